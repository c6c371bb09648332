/*
 * Holds one push payload as four strings. A caller reads eventType to pick the screen and hands
 * eventParam to it, while title and message are plain text alongside them.
 */
package com.zenvonex.teld.app.bean;

/**
 * The payload of a push message: eventType selects the screen, eventParam is its argument.
 */
public class GeTuiPushModel {

    /**
     * Null when absent from the payload. When matching against a constant with equals, call equals
     * on the constant, not on this field.
     */
    private String eventType;
    private String eventParam;
    private String title;
    private String message;

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public String getEventParam() {
        return eventParam;
    }

    public void setEventParam(String eventParam) {
        this.eventParam = eventParam;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
