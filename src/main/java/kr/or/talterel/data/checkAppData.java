/*
 * Holds an app status check reply. getResult exposes the success field and getAction the stop
 * field, alongside an int remaining count and a message.
 */
package kr.or.talterel.data;

public class checkAppData {
    private String success;
    private String stop;
    private int remain;
    private String message;
    public String getResult(){ return this.success; }
    public String getAction(){
        return stop;
    }
    public int getRemain(){ return this.remain; }
    public String getMessage() {
        return message;
    }

}
