/*
 * Pairs a result string with an array of One2OneData records; neither field is assigned within
 * this class.
 */
package kr.or.talterel.data;

public class ReceiveOne2OneData {
    private String result;
    private One2OneData[] data;
    public One2OneData[] getArrOne2OneData() {
        return this.data;
    }

    public String getResult() {
        return this.result;
    }
}
