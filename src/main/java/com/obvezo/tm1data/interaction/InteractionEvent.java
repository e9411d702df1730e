/*
 * Carries one request's name, lifecycle stage and optional message to listeners; all three are set
 * once in the constructor and only read afterwards.
 */
package com.obvezo.tm1data.interaction;

public class InteractionEvent {
    public static enum EventType {
        begin, failed, end, emptyUrl
    }

    private String requestname;

    private EventType type;

    /**
     * Null for begin and end events.
     */
    private String message;

    public InteractionEvent(String requestName, EventType type, String message) {
        this.requestname = requestName;
        this.type = type;
        this.message = message;
    }

    public String getRequestName() {
        return requestname;
    }

    public EventType getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }
}
