/*
 * Keeps a live Pusher connection so that item create, update and delete events from CloudApp are
 * mirrored into the local DatabaseHandler store, each followed by a reload broadcast. onCreate
 * starts a background looper and posts one message. ServiceHandler then fetches the account's
 * Pusher details, connects through a CloudAppPusherAuthorizer, and subscribes to the private items
 * channel when the connection reports a state change. onStartCommand shows an ongoing
 * notification, and onDestroy disconnects on the same looper. Connection, authentication and
 * database failures stop the service through stopSelf.
 */
package de.welletra.cloupload;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import com.cloudapp.api.CloudApp;
import com.cloudapp.api.CloudAppException;
import com.cloudapp.api.model.CloudAppAccount;
import com.cloudapp.api.model.CloudAppItem;
import com.cloudapp.api.model.CloudAppPusherDetails;
import com.cloudapp.impl.model.CloudAppItemImpl;
import com.pusher.client.Authorizer;
import com.pusher.client.Pusher;
import com.pusher.client.PusherOptions;
import com.pusher.client.channel.PrivateChannel;
import com.pusher.client.channel.PrivateChannelEventListener;
import com.pusher.client.connection.ConnectionEventListener;
import com.pusher.client.connection.ConnectionState;
import com.pusher.client.connection.ConnectionStateChange;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudAppPusherService extends Service {
    /**
     * Assigned in handleMessage and read by the disconnect runnable; both run on the looper
     * thread, so they never overlap.
     */
    private Pusher pusher;
    private Context context;
    private DatabaseHandler db;

    private ServiceHandler mServiceHandler;
    private Looper mServiceLooper;
    private CloudApp api;

    NotificationManager mNotifyManager;
    NotificationCompat.Builder mBuilder;

    @Override
    public void onCreate() {
	context = this;
	db = new DatabaseHandler(this);

	mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	mBuilder = new NotificationCompat.Builder(this);

	// The account lookup and connect in handleMessage run on this background-priority looper
	// rather than on the thread that calls the service's lifecycle methods.
	HandlerThread thread = new HandlerThread("pusher", Process.THREAD_PRIORITY_BACKGROUND);
	thread.start();

	mServiceLooper = thread.getLooper();
	mServiceHandler = new ServiceHandler(mServiceLooper);

	// start connecting to Pusher on the background thread
	mServiceHandler.sendEmptyMessage(0);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
	Log.i("CLUP Service", "Background Syncing starting...");

	mBuilder.setContentTitle(getString(R.string.app_name))
		.setContentText(getString(R.string.background_running))
		.setSmallIcon(R.drawable.ic_stat_cloupload)
		.setPriority(Notification.PRIORITY_MIN)
		.setWhen(0)
		.setOngoing(true);
	// onDestroy reuses notification id 2 and the same builder with ongoing cleared, so this entry
	// becomes dismissable and no second one appears.
	mNotifyManager.notify(2, mBuilder.build());
	// If we get killed, after returning from here, restart
	return START_STICKY;
    }

    @Override
    public void onDestroy() {
	// No more events once stopped: the connection ends on the looper thread, after a connect still
	// in progress there, and then the thread ends.
	mServiceHandler.post(new Runnable() {
	    public void run() {
		if (pusher != null)
		    pusher.disconnect();
	    }
	});
	// quitSafely still runs messages already queued, so a pending connect and the disconnect
	// runnable both execute before the thread ends; quit would discard them.
	mServiceLooper.quitSafely();
	mBuilder.setOngoing(false);
	mNotifyManager.notify(2, mBuilder.build());
	
	Log.i("CLUP Service", "Background Syncing stopped.");
	Toast.makeText(this, "Background Sync stopped.", Toast.LENGTH_SHORT).show();
    }

    @Override
    public IBinder onBind(Intent intent) {
	// We don't provide binding, so return null
	return null;
    }

    private final class ServiceHandler extends Handler {

	private PrivateChannel itemsChannel;
	private CloudAppPusherDetails pusherDetails;

	public ServiceHandler(Looper looper) {
	    super(looper);
	}

	/**
	 * The message content is ignored: every message builds a new Pusher and overwrites the field,
	 * and onCreate sends just one.
	 */
	@Override
	public void handleMessage(Message msg) {
	    try {
		api = Global.getAPI(getApplicationContext());
		CloudAppAccount acc = api.getAccountDetails();
		pusherDetails = acc.getPusherDetails();
		Authorizer authorizer = new CloudAppPusherAuthorizer(api, pusherDetails.getAuthURL(), pusherDetails.getAppID());

		PusherOptions options = new PusherOptions().setAuthorizer(authorizer);

		pusher = new Pusher(pusherDetails.getAPIKey(), options);		
		pusher.connect(pusherConnectionEvent, ConnectionState.ALL);
	    } catch (CloudAppException e) {
		Log.e("CLUP Pusher", "Syncing failed: " + e.getMessage());
		CloudAppPusherService.this.stopSelf();
	    }
	}

	/**
	 * Each event body is parsed as a CloudApp item. Event names other than create, update and
	 * delete change nothing but still send the reload broadcast. Malformed JSON is only logged,
	 * while a CloudAppException stops the service.
	 */
	private PrivateChannelEventListener itemsListener = new PrivateChannelEventListener() {

	    @Override
	    public void onAuthenticationFailure(String message, Exception e) {
		Log.e("CLUP Pusher", e.getMessage());
		CloudAppPusherService.this.stopSelf();
	    }

	    @Override
	    public void onEvent(String channelName, String event, String data) {
		try {
		    Log.d("CLUP Pusher", "Event " + event);
		    CloudAppItem item = new CloudAppItemImpl(new JSONObject(data));

		    if (event.equals("create"))
			db.addItem(item, null);
		    else if (event.equals("update"))
			db.updateItem(item, null);
		    else if (event.equals("delete"))
			db.deleteItemByURL(item.getUrl(), null);
		    Global.sendReloadFilesBroadcast(context);
		} catch (JSONException j) {
		    System.err.println("CloudApp Item Sync failed (JSON): " + j.getMessage());
		} catch (CloudAppException e) {
		    System.err.println("CloudApp Item Sync failed: " + e.getMessage());
		    CloudAppPusherService.this.stopSelf();
		}
	    }

	    @Override
	    public void onSubscriptionSucceeded(String channelName) {
		Log.d("CLUP Pusher", "Subscription succeeded. Listening for events.");		
	    }

	};

	private ConnectionEventListener pusherConnectionEvent = new ConnectionEventListener() {
	    @Override
	    public void onConnectionStateChange(ConnectionStateChange change) {
		System.out.println("Pusher: changed to " + change.getCurrentState());
		// Subscribes on the first state change of any kind. Once itemsChannel is set, later
		// changes skip this, but a failed subscribe leaves it null so the next change tries again.
		if (itemsChannel == null) {
		    try {
			itemsChannel = pusher.subscribePrivate(pusherDetails.getItemsChannel(), itemsListener, "create", "update", "delete");
		    } catch (CloudAppException e) {
			e.printStackTrace();
		    }
		}
	    }

	    @Override
	    public void onError(String message, String code, Exception e) {
		Log.e("CLUP Pusher", "Pusher: " + message);
		// Any Pusher error ends the service instead of reconnecting.
		CloudAppPusherService.this.stopSelf();
	    }
	};
    }

}
