// Stand-in for the modified Volley library that the client was built with: a queue of requests
// run by worker threads that start() starts; it owns the disk Cache the requests use.

package com.android.volley;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * A queue of requests, run in order of arrival by a few worker threads.
 */
public class RequestQueue {

	/** Number of worker threads started by start(). */
	private static final int THREAD_POOL_SIZE = 4;

	private final Cache mCache;
	private final BlockingQueue<Runnable> mQueue = new LinkedBlockingQueue<Runnable>();

	public RequestQueue(Cache cache) {
		mCache = cache;
	}

	/**
	 * Starts the worker threads; requests added before or after are run by them.
	 */
	public void start() {
		for (int i = 0; i < THREAD_POOL_SIZE; i++) {
			Thread worker = new Thread("Volley-" + i) {
				@Override
				public void run() {
					while (true) {
						Runnable request;
						try {
							request = mQueue.take();
						}
						catch (InterruptedException e) {
							return;
						}
						request.run();
					}
				}
			};
			worker.setDaemon(true);
			worker.start();
		}
	}

	/** Adds a request; a worker thread runs it. */
	public void add(Runnable request) {
		mQueue.add(request);
	}

	public Cache getCache() {
		return mCache;
	}
}
