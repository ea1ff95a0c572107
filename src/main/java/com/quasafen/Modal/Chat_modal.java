package com.quasafen.Modal;

/**
 * One chat message: its text, its CreatedOn text ("yyyy-MM-dd HH:mm:ss") and its type, 0 for a
 * message sent by this user and 1 for a received one.
 */
public class Chat_modal {

    private String Message,Date;
    private int Type;

    public Chat_modal(String message, String date, int type) {
        Message = message;
        Date = date;
        Type = type;
    }

    public String getMessage() {
        return Message;
    }

    public String getDate() {
        return Date;
    }

    public int getType() {
        return Type;
    }
}
