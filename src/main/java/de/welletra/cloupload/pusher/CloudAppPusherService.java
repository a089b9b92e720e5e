/*
 * Keeps the local item database in step with CloudApp while the service runs. On creation a
 * background looper thread fetches the account's Pusher details, connects with a CloudApp-backed
 * authorizer and subscribes to the private items channel. Create, update and delete events are
 * then written to the database, and a reload broadcast is sent. onStartCommand shows an ongoing
 * low-priority notification, while onDestroy queues the disconnect on the same looper thread
 * before that thread ends; authentication, connection or API failures stop the service.
 */
package de.welletra.cloupload.pusher;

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

import de.welletra.cloupload.DatabaseHandler;
import de.welletra.cloupload.Global;
import de.welletra.cloupload.R;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudAppPusherService extends Service {

	/**
	 * Runs the connection setup and the final disconnect on the "pusher" thread, so both touch
	 * pusher from one thread.
	 */
	private ServiceHandler mServiceHandler;
	private Looper mServiceLooper;

	NotificationCompat.Builder mBuilder;
	NotificationManager mNotifyManager;

	@Override
	public void onCreate() {
		this.context = this;
		this.db = new DatabaseHandler(this);

		mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		mBuilder = new NotificationCompat.Builder(this);

		HandlerThread thread = new HandlerThread("pusher", Process.THREAD_PRIORITY_BACKGROUND);

		thread.start();

		mServiceLooper = thread.getLooper();

		mServiceHandler = new ServiceHandler(mServiceLooper);
		// handleMessage ignores the message content; sending it runs the network setup once, off
		// the main thread.
		mServiceHandler.sendEmptyMessage(0);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i("CLUP Service", "Background Syncing starting...");

		mBuilder.setContentTitle(getString(R.string.app_name))
				.setContentText(getString(R.string.background_running))
				.setSmallIcon(R.drawable.ic_stat_cloupload)
				.setPriority(Notification.PRIORITY_MIN).setWhen(0)
				.setOngoing(true);
		// Id 2 is the same one cancelled in onDestroy.
		mNotifyManager.notify(2, mBuilder.build());
		// If the process is killed, the system recreates the service, so onCreate runs and
		// connects again.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		// No more events once stopped: the connection ends on the looper thread, after a connect
		// still in progress there, and then the thread ends.
		mServiceHandler.post(new Runnable() {
			public void run() {
				if (pusher != null)
					pusher.disconnect();
			}
		});
		// quitSafely still delivers messages already due, so the disconnect posted just above runs
		// before the thread stops.
		mServiceLooper.quitSafely();
		mBuilder.setOngoing(false).setContentText(
				getString(R.string.background_stopped));
		mNotifyManager.cancel(2);
		Log.i("CLUP Service", "Background Syncing stopped.");
		Toast.makeText(this, "Background Sync stopped.",
				Toast.LENGTH_SHORT).show();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Shared by the service and its handler; api and pusher are assigned in handleMessage, and
	 * pusher stays null if setup fails before it is built.
	 */
	private Context context;
	private CloudApp api;
	private DatabaseHandler db;
	private Pusher pusher;

	private final class ServiceHandler extends Handler {

		/**
		 * Stays null until the first connection state change subscribes; the check in that
		 * listener keeps it to one subscription.
		 */
		private PrivateChannel itemsChannel;
		private CloudAppPusherDetails pusherDetails;

		private PrivateChannelEventListener itemsListener = new PrivateChannelEventListener() {

			@Override
			public void onAuthenticationFailure(String message, Exception e) {
				Log.e("CLUP Pusher", e.getMessage());
				stopSelf();
			}

			@Override
			public void onEvent(String channel, String event, String data) {
				try {
					Log.d("CLUP Pusher", "Event " + event);
					// Every payload is parsed as an item before the event name is checked, so a
					// delete also needs item JSON to find the local row by its URL.
					CloudAppItem item = new CloudAppItemImpl(new JSONObject(data));
					if (event.equals("create")) {
						db.addItem(item, null);
					} else if (event.equals("update")) {
						db.updateItem(item, null);
					} else if(event.equals("delete")) {
						db.deleteItemByURL(item.getUrl(), null);
					}
					
					// Sent after each event whose payload parsed.
					Global.sendReloadFilesBroadcast(context);
				} catch (JSONException j) {
					System.err.println("CloudApp Item Sync failed (JSON): "
							+ j.getMessage());
				} catch (CloudAppException e) {
					System.err.println("CloudApp Item Sync failed: "
							+ e.getMessage());
					stopSelf();
				}

			}

			@Override
			public void onSubscriptionSucceeded(String channel) {
				Log.d("CLUP Pusher", "Subscription succeeded. Listening for events.");
			}
		};

		private ConnectionEventListener pusherConnectionEvent = new ConnectionEventListener() {

			@Override
			public void onConnectionStateChange(ConnectionStateChange change) {
				System.out.println("Pusher: changed to " + change.getCurrentState());
				// Connecting with ConnectionState.ALL calls this on every state change, so the
				// null check makes only the first change subscribe.
				if (itemsChannel == null) {
					try {
						itemsChannel = pusher.subscribePrivate(pusherDetails
								.getItemsChannel(), itemsListener, "create",
								"update", "delete");
					} catch (CloudAppException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onError(String message, String code, Exception e) {
				Log.e("CLUP Pusher", "Pusher: " + message);
				stopSelf();
			}

		};

		public ServiceHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			try {
				// The account call supplies the auth URL, app ID and API key used below to build
				// the authorizer and the client.
				api = Global.getAPI(getApplicationContext());
				CloudAppAccount acc = api.getAccountDetails();

				pusherDetails = acc.getPusherDetails();
				Authorizer authorizer = new CloudAppPusherAuthorizer(api, pusherDetails.getAuthURL(), pusherDetails.getAppID());
				PusherOptions options = new PusherOptions().setAuthorizer(authorizer);
				pusher = new Pusher(pusherDetails.getAPIKey(), options);
				pusher.connect(pusherConnectionEvent,
						ConnectionState.ALL);

			} catch (CloudAppException e) {
				Log.e("CLUP Pusher", "Syncing failed: " + e.getMessage());
				stopSelf();
			}

		}
	}

}
