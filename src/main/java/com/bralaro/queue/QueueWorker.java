/*
 * A background thread drains a RequestQueue, sending at most one request every three seconds as a
 * POST through AccountRequest while the owner's running flag is true.
 */
package com.bralaro.queue;

import com.bralaro.account.login.AccountRequest;

class QueueWorker extends Thread {

	final RequestQueue owner;

	QueueWorker(RequestQueue parent) {
		this.owner = parent;
	}

	@Override
	public void run() {
		// The worker sets the flag itself, so the loop starts even though the owner initialises it
		// to false.
		this.owner.running = true;
		while (this.owner.running) {
			// The queue is created lazily by enqueue, so it stays null until the first request
			// arrives.
			if (this.owner.queue != null && this.owner.queue.size() > 0) {
				// Request
				QueuedRequest request = (QueuedRequest) this.owner.queue
						.poll();

				AccountRequest accountRequest = AccountRequest.buildPost(request.getUrl(),
						request.getBody(),
						request.getParams());
				
				accountRequest.execute();

			}

			try {
				// The sleep also runs after a send, which caps throughput at one request per three
				// seconds.
				Thread.sleep(3000);
			}
			catch (InterruptedException e) {
			}
		}
	}
}
