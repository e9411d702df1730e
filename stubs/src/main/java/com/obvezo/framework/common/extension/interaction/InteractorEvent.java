/* Stand-in for the host application's message from the server to an interactor's listener. */
package com.obvezo.framework.common.extension.interaction;

public class InteractorEvent {

	public static enum EventType {
		messageReceived
	}

	private final EventType eventType;
	private final byte[] message;

	public InteractorEvent(EventType eventType, byte[] message) {
		this.eventType = eventType;
		this.message = message;
	}

	public EventType getEventType() {
		return eventType;
	}

	public byte[] getMessage() {
		return message;
	}
}
