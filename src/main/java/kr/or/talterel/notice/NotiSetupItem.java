/*
 * Holds one settings row: its texts, its checked state, its layout code and the value it adds to
 * the notification type sum.
 */
package kr.or.talterel.notice;

public class NotiSetupItem {

    String title;
    String desc;
    boolean checked;
    /**
     * NotiSetupAdapter reads this directly: 1 selects the setting-row layout and any other value
     * the subtitle layout.
     */
    int viewType;
    /**
     * Added to the saved sum when the item is checked and sits at index 2 or later.
     */
    int notiType;

    public NotiSetupItem(String title, String desc, int viewType, int notiType, boolean checked) {
        this.title = title;
        this.desc = desc;
        this.viewType = viewType;
        this.notiType = notiType;
        this.checked = checked;
    }

    public boolean getChecked() {
        return checked;
    }

    public String getDesc() {
        return desc;
    }

    public int getNotiType() {
        return notiType;
    }

    public String getTitle() {
        return title;
    }

    public int getViewType() {
        return viewType;
    }

    public void setChecked(final boolean checked) {
        this.checked = checked;
    }

    public void setDesc(final String desc) {
        this.desc = desc;
    }

    public void setTitle(final String title) {
        this.title = title;
    }
}
