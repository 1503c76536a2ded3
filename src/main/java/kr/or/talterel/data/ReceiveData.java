/*
 * Reply wrapper holding an api name, a result string and an optional array of info strings. These
 * are set through the constructors or reflectively.
 */
package kr.or.talterel.data;

import com.google.gson.JsonPrimitive;

public class ReceiveData {
    private String api;
    private String result;
    private String[] info;

    public String getApi(){ return this.api; }
    /**
     * Bounds-checked lookup that returns an empty string instead of throwing when info is null or
     * the index is at or past its length. For example, index 2 on a two-element array gives "".
     */
    public String getInfo(int index){
        if(this.info != null && this.info.length > index){
            return info[index];
        }
        else{
            return "";
        }
    }
    /**
     * Uses no instance state and just returns the primitive's string form.
     */
    public String getJsonString(JsonPrimitive jsonPrimitive)
    {
        return jsonPrimitive.getAsString();
    }
    public String getResult(){ return this.result; }
    /**
     * Returns the array field itself, so callers share it with this object.
     */
    public String[] getInfo(){ return this.info; }
    public ReceiveData(){}
    public ReceiveData(String api, String result) {
        this.api = api;
        this.result = result;
    }

    public ReceiveData(String api, String result, String[] info) {
        this.api = api;
        this.result = result;
        this.info = info;
    }
}
