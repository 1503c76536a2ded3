/*
 * Pairs a result string with an array of NotiTypeData records; neither field is assigned in this
 * class.
 */
package kr.or.talterel.data;

public class ReceiveNotiTypeData {
    private String result;
    private NotiTypeData[] data;

    public NotiTypeData[] getArrNotiTypeData(){ return this.data; }
    public String getResult(){ return this.result; }
}
