package ch.bruker.pcu;

/**
 * This is only to keep the priorities coherent over all Threads.
 * The higher the numeric value, the more the priority.
 */
public enum ThreadPriority {
	/**
	 * Values stay within the Java thread priority range of 1 to 10, and several threads
	 * deliberately share a level, such as 8 and 7.
	 */
	FIRST_NODE_WATCHDOG_TRIGGER (9),
	NODE_EVENT_HANDLER (8),
	BFB_MANAGER_REGULAR_CHECK (8),
	BFB_PACKAGE_RECEIVER (8),
	IN_QUEUE (8),
	OUT_QUEUE (7),
	PCU_CONTROLLER (7),
	JAVA_PWM_CONTROLLER (6),
	LOGGERS (4),
	RPC_RECEIVER (3),
	RPC_CLIENT_CONNECTION (2),
	DEBUG_THREADS (1);
	
	/**
	 * This is meant to be passed to Thread.setPriority.
	 */
	public final int priority;
	private ThreadPriority (int proirity) {
		this.priority = proirity;
	}
}
