/*
 * Record of one one-to-one message: sender and receiver ids, a flag for whether the current user
 * sent it, content, picture path, title, and send, read and delete times. Fields are never
 * assigned here, so unset ints read as zero. The three numeric ids are exposed as strings through
 * String.valueOf, so a missing id reads as "0" rather than null. Only the send time is
 * reformatted.
 */
package kr.or.talterel.data;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class One2OneData {
    private String IS_SENDER;  //본인이 보낸것 인지 여부
    private String SEND_USER_ID;  //보낸사람 아이디
    private String RECEIVE_USER_ID;  //받은사람 아이디
    private String PIC_PATH;
    private String SEND_CONTENTS;
    private String SEND_DTTM;
    private String READ_DTTM;
    private String DELETE_DTTM;
    private String TITLE;
    private int USER_SRNO;
    private int MSG_SRNO;
    private int APP_SRNO;

    public String getAppSrno() {
        return String.valueOf(this.APP_SRNO);
    }

    public String getContents(){return this.SEND_CONTENTS;}
    public String getDeleteDttm(){
        return this.DELETE_DTTM;
    }
    public String getIsSender(){return this.IS_SENDER;}

    public String getMsgSrno() {
        return String.valueOf(this.MSG_SRNO);
    }
    public String getPicPath(){
        return this.PIC_PATH;
    }
    public String getReadDttm(){
        return this.READ_DTTM;
    }
    public String getReceiveUserID(){
        return this.RECEIVE_USER_ID;
    }
    /**
     * Turns SEND_DTTM from yyyyMMddHHmmss into MM/dd HH:mm. On a parse failure it prints the stack
     * trace and returns an empty string, while the read and delete times come back raw.
     */
    public String getSendDttm(){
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
    public String getSendUserID(){return this.SEND_USER_ID;}
    public String getTitle(){return this.TITLE;}
    public String getUserSrno(){
        return String.valueOf(this.USER_SRNO);
    }

}
