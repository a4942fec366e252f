/*
 * Contract for the items the queue worker sends as a POST: URL, body and parameters.
 */
package com.bralaro.queue;

import java.util.Hashtable;

public interface QueuedRequest {
	
	public Hashtable getParams();
	public String getUrl();
	public String getBody();

}
