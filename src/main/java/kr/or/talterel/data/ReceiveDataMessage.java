/*
 * Reply wrapper with a result, a yn flag and a message text. The one-argument constructor leaves
 * yn and message null, and the no-argument one leaves all three null.
 */
package kr.or.talterel.data;

import com.google.gson.JsonPrimitive;

public class ReceiveDataMessage {
    private String result;
    private String yn;
    private String message;

    /**
     * Independent of this object's fields; it only converts the given primitive to a string.
     */
    public String getJsonString(JsonPrimitive jsonPrimitive)
    {
        return jsonPrimitive.getAsString();
    }

    public String getMessage(){
        return this.message;
    }
    public String getResult(){ return this.result; }
    public String getYN(){ return this.yn; }
    public ReceiveDataMessage(){}
    public ReceiveDataMessage(String result) {
        this.result = result;
    }

    public ReceiveDataMessage(String result, String yn, String message) {
        this.result = result;
        this.yn = yn;
        this.message = message;
    }
}
