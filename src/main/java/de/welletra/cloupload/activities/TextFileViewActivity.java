/*
 * Shows a remote text file as plain text or syntax-highlighted text, and refuses content over
 * MAX_CONTENTS_SIZE_KB. applyFile stores the item, sets the title, shows a loading status and
 * fetches the content URL as a string through Ion, together with the response so the callback can
 * read the headers. The callback rejects failed or oversized loads. Otherwise it highlights the
 * text when the URL has an extension, then renders it.
 */
package de.welletra.cloupload.activities;

import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.cloudapp.api.CloudAppException;
import com.cloudapp.api.model.CloudAppItem;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;

import de.welletra.cloupload.ClouploadApp;
import de.welletra.cloupload.PrettifyHighlighter;
import de.welletra.cloupload.R;

import org.apache.commons.io.FilenameUtils;

public class TextFileViewActivity extends FileViewActivity {
	/**
	 * The limit is in units of 1024, compared against the Content-length header or, when that is
	 * absent, the length of the text.
	 */
	public static final int MAX_CONTENTS_SIZE_KB = 64;
	
	protected TextView mContent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_text_file);
		setValues();
		mContent = (TextView) findViewById(R.id.content);
		
		ClouploadApp application = (ClouploadApp) getApplication();
		application.trackScreen("/Files/TextFileView");
	
	}
	
	@Override
	protected void applyFile(CloudAppItem item) throws CloudAppException {
		this.currentItem = item;
		this.url = Uri.parse(item.getContentUrl());
		this.ab.setTitle(item.getName());
		// The extension is taken from the content URL; a URL without one gives no language, and
		// the text is shown without highlighting.
		final String fileExtension = FilenameUtils.getExtension(item.getContentUrl());
		showStatus(getString(R.string.loading_content), true);
		Ion.with(this.context).load(item.getContentUrl()).asString().withResponse().setCallback(new FutureCallback<Response<String>>() {

			@Override
			public void onCompleted(Exception e, Response<String> result) {
				// A failed load reports its exception here or in the response.
				if (e != null || result.getException() != null) {
					showStatus(getString(R.string.error_opening_file), false);
					return;
				}
				// Without a Content-Length (a chunked answer), the size of the loaded text counts.
				String length = result.getHeaders().get("Content-length");
				// The ternary mixes int and double, so the division is done in double: a header of
				// 70000 gives about 68.4, which is refused, while 65536 gives exactly 64, which is
				// allowed.
				if ((length == null ? result.getResult().length() : Double.parseDouble(length)) / 1024 > MAX_CONTENTS_SIZE_KB) {
					hideStatus();
					showStatus(getString(R.string.contents_too_big), false);
				} else {
					String language = getLanguageByExtension(fileExtension);
					if (language != null) {						
						PrettifyHighlighter highlighter = new PrettifyHighlighter();
						String highlighted = highlighter.highlight(language, result.getResult());
						// The highlighter returns HTML, where plain newlines would collapse, so
						// they become <br /> tags before Html.fromHtml renders the text.
						highlighted = highlighted.replace("\n", "<br />");
						mContent.setText(Html.fromHtml(highlighted));
					} else
						mContent.setText(result.getResult());
					hideStatus();
				}
			}
		});
		
	}
	
	/**
	 * Returns the extension itself as the language name, or null for a missing or empty one, which
	 * makes the caller show the raw text.
	 */
	protected String getLanguageByExtension(String ext) {
		if (ext == null || ext.isEmpty())
			return null;
		return ext;
	}
}
