package com.oblatro.bankfusion.subsystem.thread;

/**
 * The server's thread service (registered as "ThreadService"), which counts the long-running threads that
 * services start.
 */
public interface IBFThreadService {

	/**
	 * Tells the service that one of the threads it counts has stopped.
	 */
	void decrementThreadCount();
}
