/*
 * Read-only record of one notification message. Its fields are never assigned in this class, so
 * each holds whatever reflective population writes, or null or zero otherwise. Only the send time
 * is reformatted; every other getter returns its field unchanged, including the raw read time.
 */
package kr.or.talterel.data;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class NotiTypeData {
    private int APP_SRNO;
    private int USER_SRNO;
    private int MSG_SRNO;
    private String SEND_USER_ID;
    private String TITLE;
    private String SEND_CONTENTS;
    private String IMAGE_PATH;
    private String LINK_URL;
    private String SEND_DTTM;
    private String READ_DTTM;

    public int getAppSrno(){return this.APP_SRNO;}
    public String getContents(){return this.SEND_CONTENTS;}
    public String getMsgImage(){return this.IMAGE_PATH;}
    public String getMsgPath(){return this.LINK_URL;}
    public int getMsgSq(){return this.MSG_SRNO;}
    /**
     * Parses SEND_DTTM as fourteen digits (year down to second) and re-renders it as month/day
     * hour:minute. Both formats use the same default time zone, so the clock time carries over
     * unchanged. A value that fails to parse prints its stack trace and yields an empty string.
     */
    public String getNewDate(){
        SimpleDateFormat readFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        SimpleDateFormat writeFormat = new SimpleDateFormat("MM/dd HH:mm");
        String strNewDate = "";
        try {
            Date targetDate = readFormat.parse(SEND_DTTM);
            strNewDate = writeFormat.format(targetDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return strNewDate;
    }
    public String getRcvDate(){return this.READ_DTTM;}
    public String getTitle(){return this.TITLE;}
    public int getUserSrno(){return this.USER_SRNO;}

}
