/*
 * Pairs a result string with an array of NoticeData records; neither field is assigned in this
 * class.
 */
package kr.or.talterel.data;

public class ReceiveNoticeData {
    private String result;
    private NoticeData[] data;

    public NoticeData[] getArrNoticeData(){ return this.data; }
    public String getResult(){ return this.result; }
}
