/*
 * Holds one shared ThreadPoolExecutor behind a singleton. getInstance creates the executor lazily
 * and creates it again after a shutdown, and execute forwards tasks to it, so getInstance must run
 * before any task is submitted.
 */
package com.ixlavik.live.util.callback;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池管理的类
 */

public final class ThreadPoolManager {
	private static ThreadPoolManager instance = new ThreadPoolManager();
	private volatile ThreadPoolExecutor executor;
	private static final TimeUnit keepAliveUnit = TimeUnit.SECONDS;
	private RejectedExecutionHandler rejectHandler;
	private BlockingQueue workQueue;

	/**
	 * 构造器
	 */
	private ThreadPoolManager() {
		this.rejectHandler = new ThreadPoolExecutor.DiscardOldestPolicy();
		this.workQueue = new ArrayBlockingQueue<Runnable>(3);
	}

	/**
	 * 获取 ThreadPoolManager 实例
	 * @return ThreadPoolManager 实例
	 */
	public static ThreadPoolManager getInstance() {
		if(instance.executor == null || instance.executor.isShutdown()) {
			synchronized(instance) {
				if(instance.executor == null || instance.executor.isShutdown()) {
					// Two core threads, at most five in all, idle extra threads kept for 60000
					// seconds and room for three queued tasks; once five run and the queue is
					// full, the oldest queued task is dropped for the new one.
					instance.executor = new ThreadPoolExecutor(2, 5, 60000L, keepAliveUnit, 
																						instance.workQueue, instance.rejectHandler);
				}
			}
		}
		return instance;
	}
	
	/**
	 * 添加线程执行
	 * @param runnable 线程对象
	 */
	public final void execute(Runnable runnable){
		executor.execute(runnable);
	}
}
