/* Stand-in for the host application's event from a node dialog to its peer. */
package com.obvezo.framework.ui.swing;

public class SwingUIEvent {

	public static enum EventType {
		controlValueChanged
	}

	private final EventType eventType;
	private final Object eventData;

	public SwingUIEvent(EventType eventType, Object eventData) {
		this.eventType = eventType;
		this.eventData = eventData;
	}

	public EventType getEventType() {
		return eventType;
	}

	public Object getEventData() {
		return eventData;
	}
}
