/*
 * Creates a fixed-size thread pool; poolSize must be positive, and the caller must shut it down.
 */
package com.oblatro.bankfusion.subsystem.dbloader.common.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPool {

	public static ExecutorService getThreadExecutor(int poolSize) {
		return Executors.newFixedThreadPool(poolSize);
	}

}
