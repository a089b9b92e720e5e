/*
 * Lets the Pusher client authorize private channel subscriptions by asking the CloudApp API at the
 * account's auth URL.
 */
package de.welletra.cloupload.pusher;

import com.cloudapp.api.CloudApp;
import com.cloudapp.api.CloudAppException;
import com.pusher.client.AuthorizationFailureException;
import com.pusher.client.Authorizer;

public class CloudAppPusherAuthorizer implements Authorizer {

    protected CloudApp api;
    protected String authURL;
    protected String socketID;

    public CloudAppPusherAuthorizer(CloudApp api, String authURL, String socketID) {
        this.api = api;
        this.authURL = authURL;
        this.socketID = socketID;
    }

    @Override
    public String authorize(String channel, String id) {
        try {
            // The API's reply object is handed back in its string form.
            return api.executePusherAuthroization(authURL, channel, id).toString();
        } catch (CloudAppException e) {
            // The checked CloudAppException cannot leave authorize, so it is wrapped, keeping its
            // message and cause, in the exception type Pusher expects.
            throw new AuthorizationFailureException(e.getMessage(), e);
        }
    }

}
