/*
 * Lets the Pusher client authorize private channel subscriptions by asking the CloudApp API,
 * through the stored auth URL, to authorize the given channel and socket. CloudApp errors are
 * rethrown as AuthorizationFailureException.
 */
package de.welletra.cloupload;

import com.cloudapp.api.CloudApp;
import com.cloudapp.api.CloudAppException;
import com.pusher.client.AuthorizationFailureException;
import com.pusher.client.Authorizer;

public class CloudAppPusherAuthorizer implements Authorizer {
    protected CloudApp api;
    protected String authURL, socketID;
    public CloudAppPusherAuthorizer(CloudApp api, String authURL, String socketID) {
	this.api = api;
	this.authURL = authURL;
	this.socketID = socketID;
    }
    @Override
    public String authorize(String channelName, String socketID) {
	try {
	    return api.executePusherAuthroization(authURL, channelName, socketID).toString();
	} catch (CloudAppException e) {
	    throw new AuthorizationFailureException(e.getMessage(), e);
	}
    }

}
