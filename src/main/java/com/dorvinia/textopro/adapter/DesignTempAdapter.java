/*
 * Supplies rows for a list-style view from a list of Quotes. Each row shows the drawable whose
 * name the quote's get_template() returns. That drawable is looked up by name and decoded every
 * time a row is requested, and a recycled row view is reused instead of inflating a new one.
 */
package com.dorvinia.textopro.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dorvinia.textopro.CrashlyticsTracker;
import com.dorvinia.textopro.R;
import com.dorvinia.textopro.db.Quotes;

import java.util.List;

public class DesignTempAdapter extends BaseAdapter {
	/**
	 * getView casts elements to Quotes, so every element must be a Quotes instance.
	 */
	List recentitems;
	LayoutInflater inflate;
	Context context;

	public DesignTempAdapter(Activity mainActivity2, List recentitem) {
		recentitems = recentitem;
		inflate = (LayoutInflater) mainActivity2
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		context = mainActivity2;
	}

	@Override
	public int getCount() {
		return recentitems.size();
	}

	@Override
	public Object getItem(int position) {
		return recentitems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	Quotes item;

	@Override
	public View getView(int position, View rowView, ViewGroup parent) {
		item = (Quotes) recentitems.get(position);
		// A non-null rowView is a recycled row that already contains the image view, so only new
		// rows are inflated.
		if (rowView == null) {
			LayoutInflater temp = (LayoutInflater) context
					.getSystemService(context.LAYOUT_INFLATER_SERVICE);
			rowView = temp.inflate(R.layout.item_image, null);
		}

		ViewHolder holder = new ViewHolder();

		holder.imageView = (ImageView) rowView.findViewById(R.id.imageView);
		final String resourceName = item.get_template();
		// The name is resolved at runtime, and getIdentifier returns 0 when no drawable has that
		// exact name.
		final int resourceId = context.getResources().getIdentifier(
				resourceName, "drawable", context.getPackageName());

		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
				resourceId);
		try {
			holder.imageView.setImageBitmap(bitmap);
		} catch (OutOfMemoryError e) {
			CrashlyticsTracker.report(e, "Exception");
		}

		return rowView;
	}

	public static class ViewHolder {
		public ImageView imageView;
	}
}
