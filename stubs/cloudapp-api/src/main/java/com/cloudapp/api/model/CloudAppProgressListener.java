/*
 * Stand-in for the CloudApp Java API client library (see com.cloudapp.api.CloudApp).
 */
package com.cloudapp.api.model;

public interface CloudAppProgressListener {
	void transferred(long transferred, long total);
}
