/*
 * Turns shared text into bookmarks. Each URL the pattern finds becomes one bookmark named after
 * itself, and all are created in a single API call. Notification 1 shows uploading, then finished
 * or failed. When exactly one item comes back, its link is copied to the clipboard, and any
 * successful creation queues a sync of bookmark and text items. Text without a URL creates nothing
 * but still ends as finished.
 */
package de.welletra.cloupload.upload;

import android.app.IntentService;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.cloudapp.api.CloudApp;
import com.cloudapp.api.CloudAppException;
import com.cloudapp.api.model.CloudAppItem;

import de.welletra.cloupload.DatabaseHandler;
import de.welletra.cloupload.Global;
import de.welletra.cloupload.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UploadTextIntentService extends IntentService {

	/**
	 * Key under which the share activity passes the shared text.
	 */
	public static final String EXTRA_TEXT = "de.welletra.clupload.upload.text";
	
	Context context;
	NotificationManager mNotifyManager;
	NotificationCompat.Builder mBuilder;
	
    private static final Pattern urlPattern =
            Pattern.compile("(?:^|[\\W])((ht|f)tp(s?):\\/\\/"
                    + "|www\\.)"
                    + "(([\\w\\-]+\\.){1,}?([\\w\\-.~]+\\/?)*"
                    + "[\\p{Alnum}.,%_=?&#\\-+()\\[\\]\\*$~@!:/{};']*)",
                    Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL);
	
	
	public UploadTextIntentService() {
		super("ClouploadTextUpload");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		
		this.context = this;
		
		String text = intent.getStringExtra(EXTRA_TEXT);
		
		CloudApp api = Global.getAPI(this);
		
		mNotifyManager =
		        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		@SuppressWarnings("deprecation")
		final NotificationCompat.Builder mBuilder =
		        new NotificationCompat.Builder(this);
		this.mBuilder = mBuilder;
		 
		mBuilder.setContentTitle(getString(R.string.uploading))
		        .setContentText(null)
		        .setSmallIcon(R.drawable.ic_stat_cloupload)
		        .setOngoing(true);
		
		mBuilder.setProgress(100, 0, false);
		mNotifyManager.notify(1, mBuilder.build());
		
		String[][] bookmarks = pullBookmarks(text);
		for (String[] bookmark: bookmarks) {
			System.out.println("Creating " + bookmark[1]);
		}
		try {
			if (bookmarks.length > 0) {
				List<CloudAppItem> items = api.createBookmarks(bookmarks);
				
				// Only a single item is copied; when several come back, the clipboard is left
				// alone.
				if (items.size() == 1) {
		            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		            ClipData clip = ClipData.newPlainText(items.get(0).getName(), items.get(0).getPreferredUrl(this));
		            clipboard.setPrimaryClip(clip);
		            
		            mBuilder.setContentText(items.get(0).getPreferredUrl(this));
					// This replaces the URL set on the line above, so the notification shows the
					// clipboard message.
					mBuilder.setContentText(getString(R.string.link_copied_to_clipboard));
				}
				
				Global.queueSyncTask(new DatabaseHandler(context), new CloudAppItem.Type[] { CloudAppItem.Type.BOOKMARK, CloudAppItem.Type.TEXT });
			}
			
			
			mBuilder.setProgress(0, 0, false);
			mBuilder.setContentTitle(getString(R.string.upload_finished));
			mBuilder.setOngoing(false);
			// Only the single-bookmark case keeps the message set above; every other count clears
			// the text.
			if (bookmarks.length != 1) {
				mBuilder.setContentText(null);
			}
			mBuilder.setTicker(getString(R.string.upload_finished));
			mNotifyManager.notify(1, mBuilder.build());

		} catch (CloudAppException e) {
			Log.e("CLUP", e.getMessage());
			e.getCause().printStackTrace();
			
			mBuilder.setProgress(0, 0, false);
			mBuilder.setContentTitle(getString(R.string.upload_failed));
			mBuilder.setOngoing(false);
			mBuilder.setContentText(getString(R.string.upload_failed));
			mBuilder.setTicker(getString(R.string.upload_failed));
			mNotifyManager.notify(1, mBuilder.build());
		}

	}

	// Extracts all URLs from the text as {url, name} pairs
	private String[][] pullBookmarks(String string) {
		
		List<String> bookmarks = new ArrayList<String>();
		
        Matcher matcher = urlPattern.matcher(string);
        while (matcher.find()) {
            // Starting at group 1 drops the non-word character the pattern may consume before the
            // URL.
            int matchStart = matcher.start(1);
            int matchEnd = matcher.end();
            bookmarks.add(string.substring(matchStart, matchEnd));            
        }
		// Each row is {url, url}, so the URL also serves as the bookmark's name; no URL gives an
		// empty array.
		String[][] returnList = new String[bookmarks.size()][2];
		int i = 0;
		for (String s : bookmarks) {
			returnList[i] = new String[] {s, s};
			i++;
		}
		return returnList;
	}

}
