package dalvovo.monitoring.model;

/**
 * ClassName : EventType.java <br/>
 *
 */
public enum EventType {
	/**
	 * Information is the default type for every event. Reordering these constants changes their
	 * ordinal values.
	 */
	Error, Information, Fatal, Warning
}
