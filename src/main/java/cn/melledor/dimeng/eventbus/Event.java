package cn.melledor.dimeng.eventbus;

/**
 * Event of eventBus
 * 
 */
public class Event<T> {
	/**
	 * extraData:data
	 * eventType:the type of EventBus
	 */
	private T extraData;
	private EventType eventType;

	/**
	 * @param type
	 *            the event type
	 * @param data
	 *            extraData
	 */
	public Event(EventType type, T data) {
		this.eventType = type;
		this.extraData = data;
	}

	/**
	 * @param type
	 *            the event type
	 */
	public Event(EventType type) {
		// Leaves extraData null, so getExtraData returns null for events built with only a type.
		this.eventType = type;
	}

	public T getExtraData() {
		return extraData;
	}

	public void setExtraData(T extraData) {
		this.extraData = extraData;
	}

	public EventType getEventType() {
		return eventType;
	}

	/**
	 * Both setters let the event be changed after it has been posted.
	 */
	public void setEventType(EventType eventType) {
		this.eventType = eventType;
	}
	@Override
	public String toString() {
		return "Event [extraData=" + extraData + ", eventType=" + eventType + "]";
	}
	
}
