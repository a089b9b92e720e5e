/*
 * Builds one grid cell per CloudAppItem. getView picks a thumbnail layout for image items and an
 * icon layout for every other type, then fills the title and creation-date text views that both
 * layouts carry. Image cells load their thumbnail asynchronously through Ion, resized and
 * center-cropped to the column width at a 16:9 ratio. Other cells show a type icon inside a
 * background sized to that same ratio. Both builders read the column width from the parent, so the
 * parent must be a GridView.
 */
package de.welletra.cloupload;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cloudapp.api.CloudAppException;
import com.cloudapp.api.model.CloudAppItem;
import com.koushikdutta.ion.Ion;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class FilesGridAdapter extends ArrayAdapter<CloudAppItem> {
	/**
	 * The same list handed to the superclass; getView reads each item from it by position.
	 */
	private List<CloudAppItem> items;
	private Context context;

	private LayoutInflater li;

	public FilesGridAdapter(Context context, int textViewResourceId,
			List<CloudAppItem> objects) {
		super(context, textViewResourceId, objects);

		this.items = objects;
		this.context = context;
		li = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		// Produces day.month.year with zero padding, such as 05.03.2014, and is created anew on
		// each call.
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy",
				Locale.US);

		try {
			CloudAppItem item = items.get(position);

			// Types are compared by enum name: IMAGE takes the thumbnail layout, and any other
			// type takes the icon layout.
			if (item.getItemType().name().equals(CloudAppItem.Type.IMAGE.name()))
				v = getViewForTypeImage(v, parent, item);
			else
				v = getViewForTypeOther(v, parent, item);

			TextView title = (TextView) v.findViewById(R.id.title);
			TextView creationDate = (TextView) v
					.findViewById(R.id.creationDate);

			title.setText(item.getName());
			creationDate.setText(dateFormat.format(item.getCreatedAt()));
		} catch (CloudAppException e) {
			Log.e("CLUP", e.getMessage());
		}

		return v;
	}

	protected View getViewForTypeImage(View v, ViewGroup parent, CloudAppItem item)
			throws CloudAppException {
		
		v = li.inflate(R.layout.grid_file_image, null);
		ImageView imageView = (ImageView) v.findViewById(R.id.image);

		// Casting here assumes the adapter backs a GridView; any other parent throws
		// ClassCastException.
		int colWidth = ((GridView) parent).getColumnWidth();
		
		// thumbnail cropped to a 16:9 cell
		if (imageView != null)
			Ion.with(imageView)
					.resize(colWidth, (int) (colWidth * 0.5625))
					.centerCrop().load(item.getThumbnailUrl());

		return v;
	}

	protected View getViewForTypeOther(View v, ViewGroup parent, CloudAppItem item)
			throws CloudAppException {
		v = li.inflate(R.layout.grid_file_other, null);
		ImageView imageView = (ImageView) v.findViewById(R.id.icon);
		
		LinearLayout root = (LinearLayout) v.findViewById(R.id.icon_background);
		int colWidth = ((GridView) parent).getColumnWidth();
		
		if (root != null) {
			// 0.5625 is 9/16, so a 320-pixel column gives a 180-pixel-high background, the same
			// height as image thumbnails.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					colWidth, (int) (colWidth * 0.5625));
			root.setLayoutParams(params);
		}

		// The generic icon stays for any type that none of the branches below matches.
		int icon = R.drawable.ic_type_other;
		if (item.getItemType().name().equals(CloudAppItem.Type.AUDIO.name()))
			icon = R.drawable.ic_type_audio;
		else if (item.getItemType().name().equals(CloudAppItem.Type.ARCHIVE.name()))
			icon = R.drawable.ic_type_archives;
		else if (item.getItemType().name().equals(CloudAppItem.Type.BOOKMARK.name()))
			icon = R.drawable.ic_type_bookmarks;
		else if (item.getItemType().name().equals(CloudAppItem.Type.TEXT.name()))
			icon = R.drawable.ic_type_text;
		else if (item.getItemType().name().equals(CloudAppItem.Type.VIDEO.name()))
			icon = R.drawable.ic_type_video;

		// The icon is 18 pixels shorter than the 16:9 cell: for a 320-pixel column, 180 - 18 =
		// 162.
		imageView.getLayoutParams().height = ((int)(colWidth * 0.5625)) - 18;
		imageView.setImageDrawable(context.getResources().getDrawable(icon));

		return v;
	}
}
