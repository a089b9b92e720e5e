/*
 * Downloads the URL carried in the intent's data into the public Downloads folder and reports the
 * transfer in one notification. onHandleIntent posts an ongoing notification and checks that
 * storage is mounted. It refuses a destination that already exists, then streams the response in
 * 1024-byte chunks and updates the progress bar after each chunk. On success the same notification
 * becomes tappable and opens the file with a MIME type looked up from its extension. Each failure
 * goes through onDownloadFailed, which reads the mBuilder and mNotifyManager fields, so it can
 * only run after onHandleIntent has set them.
 */
package de.welletra.cloupload.upload;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.webkit.MimeTypeMap;

import de.welletra.cloupload.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;

public class DownloadFileIntentService extends IntentService {

	/**
	 * Set from each intent's data; its string serves both as the URL to fetch and as the source of
	 * the saved file name.
	 */
	Uri fileUri;
	
	Context context;
	
	NotificationManager mNotifyManager;
	NotificationCompat.Builder mBuilder;
	/**
	 * One id for the progress, success and failure updates, so each post replaces the previous
	 * notification instead of adding another.
	 */
	int id = 1; 
	
	
	public DownloadFileIntentService() {
		super("CloudploadDownloadService");
	}
	
	@Override
	protected void onHandleIntent(Intent intent) {
		this.fileUri = intent.getData();
		this.context = this;
        mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mBuilder = new NotificationCompat.Builder(this);
        mBuilder.setContentTitle(getString(R.string.downloading))
	        .setContentText(null)
	        .setSmallIcon(R.drawable.ic_stat_cloupload)
	        .setOngoing(true);
		
        // A maximum of 100 makes the progress value a percentage.
        mBuilder.setProgress(100, 0, false);
        mNotifyManager.notify(id, mBuilder.build());
		
		if (!isExternalStorageWritable()) {
			onDownloadFailed(getString(R.string.storage_not_writable));
		} else {
			
		
		String fileName = FilenameUtils.getName(fileUri.toString());
		String extension = FilenameUtils.getExtension(fileUri.toString());
		
		File destination = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS), fileName);
		
		System.out.println(destination.getAbsolutePath());
		
		// An existing file is never overwritten; the download is reported as failed instead.
		if (destination.exists()) {
			onDownloadFailed(getString(R.string.file_already_exists));
		} else {
			InputStream input = null;
			OutputStream output = null;
			try {
				URL url = new URL(fileUri.toString());
				URLConnection connection = url.openConnection();
				connection.connect();
				int fileLength = connection.getContentLength();
		
			// The body is read from a stream opened on the URL itself; the earlier connection only
			// supplies the length.
			input = new BufferedInputStream(url.openStream());
			output = new FileOutputStream(destination.getAbsolutePath());
			 
			byte data[] = new byte[1024];
			long total = 0;
			int count;
			while ((count = input.read(data)) != -1) {
				total += count;
				// The product is a long before dividing, so precision is kept: 512 bytes of 2048
				// gives 100*512/2048 = 25.
				int percentage = (int) (100 * total / fileLength);
				
			    output.write(data, 0, count);
			    
			    mBuilder.setContentText(fileUri.toString());
			    
			    // An unknown length (-1) shows a bar without a percentage.
			    mBuilder.setProgress(100, percentage, fileLength < 0);
			    
			    mNotifyManager.notify(id, mBuilder.build());
			}
		
			 
			// Streams are closed here only on success; the catch block closes them on failure.
			output.flush();
			output.close();
			input.close();
			} catch (IOException e) {
				// A partial file would refuse every retry as already existing.
				IOUtils.closeQuietly(output);
				IOUtils.closeQuietly(input);
				destination.delete();
				onDownloadFailed(e.getMessage());
				return;
			}
			Log.d("CLDL", Uri.fromFile(destination).toString());
			Intent open = new Intent();
			open.setAction(Intent.ACTION_VIEW);
			open.setDataAndType(Uri.fromFile(destination), MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension));
			
			// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
			// intent, so a tap opens the most recent download.
			PendingIntent pi = PendingIntent.getActivity(context, 0,
			        open,
			        PendingIntent.FLAG_UPDATE_CURRENT);
			mBuilder.setOngoing(false)
					.setContentTitle(getString(R.string.download_finished))
					.setContentText(destination.getName())
					.setContentIntent(pi)
					.setProgress(0, 0, false);
			mNotifyManager.notify(id, mBuilder.build());
		}
		}
        
	}
	
	/**
	 * Turns the shared notification into a dismissible failure message showing the given reason,
	 * with the progress bar removed.
	 */
	public void onDownloadFailed(String reason) {
		mBuilder.setOngoing(false)
				.setContentTitle(getString(R.string.download_failed))
				.setContentText(reason)
				.setProgress(0, 0, false);
		mNotifyManager.notify(id, mBuilder.build());
	}
	
	/* Checks if external storage is available for read and write */
	public boolean isExternalStorageWritable() {
	    String state = Environment.getExternalStorageState();
	    // Only MEDIA_MOUNTED counts as writable; a read-only mount or a missing card returns
	    // false.
	    if (Environment.MEDIA_MOUNTED.equals(state)) {
	        return true;
	    }
	    return false;
	}
	

}
