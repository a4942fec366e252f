/*
 * Holds pending requests and owns the thread that sends them; create() builds the queue and starts
 * its worker, and enqueue then adds requests that the worker takes in first-in, first-out order.
 */
package com.bralaro.queue;

import java.util.concurrent.LinkedBlockingQueue;

public class RequestQueue {

	/**
	 * The constructor only builds the worker; create() starts it.
	 */
	private RequestQueue() {
		this.worker = createWorker();
	}

	public static RequestQueue create() {
		RequestQueue queue = new RequestQueue();

		queue.worker.start();
		return queue;
	}

	LinkedBlockingQueue queue;
	
	boolean running = false;

	private Thread worker;

	public void enqueue(QueuedRequest request) {
		// The queue is created on the first enqueue.
		if (this.queue == null)
			this.queue = new LinkedBlockingQueue();

		this.queue.offer(request);
	}

	public Thread createWorker() {
		return new QueueWorker(this);
	}
}
