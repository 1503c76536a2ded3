/*
 * Carries one message record as strings, with one field per column and getters and setters named
 * in column style. ChatListAdapter reads contents, the sender and receiver ids, isSender and
 * picPath to draw a conversation row.
 */
package kr.or.talterel.notice;

public class NoticeRecord {

    String msgSrno; //message sequence
    String userSrno; //회원번호
    String appSrno; //어플리케이션 정보(app type info)
    String contents; //내용
    String sendUserId; //전송자 아이디
    String receiveUserId; //전송 대상 아이디
    /**
     * The timestamps are stored exactly as given; this class does no parsing or formatting.
     */
    String sendDttm;
    String readDttm;
    String deleteDttm;
    String sendContents;
    /**
     * "Y" marks the current user as the sender, so ChatListAdapter shows the receiver id instead
     * of the sender id.
     */
    String isSender;
    /**
     * Relative path; ChatListAdapter appends it to the server URL from AppUtil before loading it.
     */
    String picPath;       //프로필 사진

    public String getAPP_SRNO() {
        return appSrno;
    }

    public String getCONTENTS() {
        return contents;
    }

    public String getDELETE_DTTM() {
        return deleteDttm;
    }

    /**
     * Callers compare against "Y" exactly, so null or any other value means not the sender.
     */
    public String getIS_SENDER() {
        return isSender;
    }

    public String getMSG_SRNO() {
        return msgSrno;
    }

    public String getPIC_PATH() { return picPath; }

    public String getREAD_DTTM() {
        return readDttm;
    }

    public String getRECEIVE_USER_ID() {
        return receiveUserId;
    }

    public String getSEND_CONTENTS() {
        return sendContents;
    }

    public String getSEND_DTTM() {
        return sendDttm;
    }

    public String getSEND_USER_ID() {
        return sendUserId;
    }

    public String getUSER_SRNO() {
        return userSrno;
    }

    public void setAPP_SRNO(final String appSrno) {
        this.appSrno = appSrno;
    }
    public void setCONTENTS(final String contents) {
        this.contents = contents;
    }
    public void setDELETE_DTTM(final String deleteDttm) {
        this.deleteDttm = deleteDttm;
    }
    public void setIS_SENDER(final String isSender) {
        this.isSender = isSender;
    }
    public void setMSG_SRNO(final String msgSrno) {
        this.msgSrno = msgSrno;
    }

    public void setPIC_PATH(final String picPath) {
        this.picPath = picPath;
    }
    public void setREAD_DTTM(final String readDttm) {
        this.readDttm = readDttm;
    }
    public void setRECEIVE_USER_ID(final String receiveUserId) {
        this.receiveUserId = receiveUserId;
    }
    public void setSEND_CONTENTS(final String sendContents) {
        this.sendContents = sendContents;
    }
    public void setSEND_DTTM(final String sendDttm) {
        this.sendDttm = sendDttm;
    }
    public void setSEND_USER_ID(final String sendUserId) {
        this.sendUserId = sendUserId;
    }
    public void setUSER_SRNO(final String userSrno) {
        this.userSrno = userSrno;
    }

}
