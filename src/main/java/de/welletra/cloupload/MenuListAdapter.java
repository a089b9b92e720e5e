/*
 * Feeds a drawer ListView from two parallel arrays: titles decide the row count and each row's
 * item, and the icon comes from the same position in icons, so icons must be at least as long as
 * titles. Rows are inflated once and then reused.
 */
package de.welletra.cloupload;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Adapter for the navigation drawer: one row per title, with the icon of the same index.
 */
public class MenuListAdapter extends BaseAdapter {
	private String[] titles;
	private int[] icons;
	private LayoutInflater li;

	public MenuListAdapter(Context context, String[] titles, int[] icons) {
		this.titles = titles;
		this.icons = icons;
		li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// The count comes from titles alone. A shorter icons array makes getView throw for the
		// extra rows.
		return titles.length;
	}

	@Override
	public Object getItem(int position) {
		return titles[position];
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so click handlers may pass the same number for both.
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		// A recycled row passed back by the list is only refilled, not inflated again.
		if (v == null)
			v = li.inflate(R.layout.drawer_list_item, parent, false);
		((TextView) v.findViewById(R.id.title)).setText(titles[position]);
		((ImageView) v.findViewById(R.id.icon)).setImageResource(icons[position]);
		return v;
	}
}
