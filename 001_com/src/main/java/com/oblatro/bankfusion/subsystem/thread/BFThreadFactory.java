package com.oblatro.bankfusion.subsystem.thread;

import com.fennomex.bankfusion.utils.Tracer;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Creates the threads that the server's subsystems run their listeners and connections on, each with a name of
 * its own.
 */
public final class BFThreadFactory {

	public static final String cvsRevision = "$Revision: 1.1 $";

	static {
		Tracer.register(cvsRevision);
	}

	private static final BFThreadFactory INSTANCE = new BFThreadFactory();

	private final AtomicInteger count = new AtomicInteger();

	private BFThreadFactory() {
	}

	public static BFThreadFactory getInstance() {
		return INSTANCE;
	}

	/**
	 * @return a new, unstarted thread that runs the runnable
	 */
	public Thread getNewThread(Runnable runnable) {
		return new Thread(runnable, "BFThread-" + count.incrementAndGet());
	}
}
