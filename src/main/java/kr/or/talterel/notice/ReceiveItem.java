/*
 * Holds one received notice for ReceiveListAdapter. The title and desc fill the row's two text
 * views, and path names the image loaded into its round thumbnail. The date, goUrl and msgSq
 * fields are reached only through their accessors.
 */
package kr.or.talterel.notice;

public class ReceiveItem {

    String title;
    String desc;
    String date;
    String path;
    String goUrl;
    String msgSq;

    public ReceiveItem() {
    }

    public String getDate() {
        return date;
    }

    public String getDesc() {
        return desc;
    }

    public String getGoUrl() {
        return goUrl;
    }

    public String getMsgSq() {
        return msgSq;
    }

    public String getPath() {
        return path;
    }

    public String getTitle() {
        return title;
    }

    public void setDate(final String date) {
        this.date = date;
    }

    public void setDesc(final String desc) {
        this.desc = desc;
    }

    public void setGoUrl(final String goUrl) {
        this.goUrl = goUrl;
    }

    public void setMsgSq(final String msgSq) {
        this.msgSq = msgSq;
    }

    public void setPath(final String path) {
        this.path = path;
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    /**
     * Leaves date, goUrl and msgSq null.
     */
    public ReceiveItem(String title, String desc, String path) {
        this.title = title;
        this.desc = desc;
        this.path = path;
    }
}
