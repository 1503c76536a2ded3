/*
 * Holds one chat message's text, display date, id and direction, and can be written with Java
 * serialization.
 */
package kr.or.talterel.notice;

import java.io.Serializable;

public class ChatMessage implements Serializable{

    private String content;
    private String date;
    private long id;
    private boolean fromMe;
    /**
     * Defaults to true; only the five-argument constructor can set it to false.
     */
    private boolean showTime = true;

    public ChatMessage(long id, String content, boolean fromMe, String date) {
        this.id = id;
        this.date = date;
        this.content = content;
        this.fromMe = fromMe;
    }

    public ChatMessage(long id, String content, boolean fromMe, boolean showTime, String date) {
        this.id = id;
        this.date = date;
        this.content = content;
        this.fromMe = fromMe;
        this.showTime = showTime;
    }

    public String getContent() {
        return content;
    }

    public String getDate() {
        return date;
    }

    public long getId() {
        return id;
    }

    /**
     * ChatAdapter maps true to view type 100 and false to 200.
     */
    public boolean isFromMe() {
        return fromMe;
    }

    public boolean isShowTime() {
        return showTime;
    }

}
