/*
 * Same shape as ReceiveDataMessage plus a user id. Any field not passed to the chosen constructor
 * stays null, so after the one-argument constructor only getResult returns a value.
 */
package kr.or.talterel.data;

import com.google.gson.JsonPrimitive;

public class ReceiveNewDataMessage {
    private String result;
    private String yn;
    private String message;
    private String user_id;

    /**
     * Uses none of the fields; it only converts the given primitive to its string form.
     */
    public String getJsonString(JsonPrimitive jsonPrimitive)
    {
        return jsonPrimitive.getAsString();
    }

    public String getMessage(){
        return this.message;
    }
    public String getResult(){ return this.result; }
    public String getUserId(){ return this.user_id; }
    public String getYN(){ return this.yn; }
    public ReceiveNewDataMessage(){}
    public ReceiveNewDataMessage(String result) {
        this.result = result;
    }

    public ReceiveNewDataMessage(String result, String yn, String message, String user_id) {
        this.result = result;
        this.yn = yn;
        this.message = message;
        this.user_id = user_id;
    }
}
