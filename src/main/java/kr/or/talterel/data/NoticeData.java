/*
 * Read-only record of one notice message, with the same getters as NotiTypeData but backed by
 * differently named fields. Nothing in this class assigns the fields, so unset strings read as
 * null and unset ints as zero. Only the new-message date is reformatted for display.
 */
package kr.or.talterel.data;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class NoticeData {
    private int APP_SRNO;
    private int USER_SRNO;
    private int MSG_SQ;
    private String TITLE;
    private String CONTENTS;
    private String MSG_PATH;
    private String MSG_IMAGE;
    private String NEW_DATE;
    private String RCV_DATE;

    public int getAppSrno(){return this.APP_SRNO;}
    public String getContents(){return this.CONTENTS;}
    public String getMsgImage(){return this.MSG_IMAGE;}
    public String getMsgPath(){return this.MSG_PATH;}
    public int getMsgSq(){return this.MSG_SQ;}
    /**
     * Reformats NEW_DATE from the fourteen-digit year-to-second form into MM/dd HH:mm. It returns
     * an empty string when parsing fails, while RCV_DATE is returned raw by getRcvDate.
     */
    public String getNewDate(){
        SimpleDateFormat readFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        SimpleDateFormat writeFormat = new SimpleDateFormat("MM/dd HH:mm");
        String strNewDate = "";
        try {
            Date targetDate = readFormat.parse(NEW_DATE);
            strNewDate = writeFormat.format(targetDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return strNewDate;
    }
    public String getRcvDate(){return this.RCV_DATE;}
    public String getTitle(){return this.TITLE;}
    public int getUserSrno(){return this.USER_SRNO;}

}
