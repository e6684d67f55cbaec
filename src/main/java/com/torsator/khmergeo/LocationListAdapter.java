/*
 * Binds LocationList rows to the locationlist layout, showing each row's image through an
 * ImageLoader and its title and description in text views. getView inflates a row only when no
 * recycled view is given and stores the row's child views in a ViewHolder tag, so recycled rows
 * skip the lookups.
 */
package com.torsator.khmergeo;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class LocationListAdapter extends ArrayAdapter<LocationList> {

	Context context;
	/**
	 * Holds only the holder from the latest getView call; each call sets it before use.
	 */
	ViewHolder holder = null;
	Bitmap image;
	public ImageLoader imageLoader;

	public LocationListAdapter(Context context, int resourceId,
			List<LocationList> items) {
		super(context, resourceId, items);
		this.context = context;
		// Each adapter, one per refresh, gets its own loader built on the application context.
		imageLoader = new ImageLoader(context.getApplicationContext());
	}

	private class ViewHolder {
		ImageView imgLoc;
		TextView txtLocTitle, txtLocDesc;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LocationList rowItem = getItem(position);
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.locationlist, null);
			holder = new ViewHolder();
			holder.imgLoc = (ImageView) convertView.findViewById(R.id.imgLoc);
			holder.txtLocTitle = (TextView) convertView.findViewById(R.id.txtLocTitle);
			holder.txtLocDesc = (TextView) convertView.findViewById(R.id.txtLocDesc);

			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		imageLoader.DisplayImage(rowItem.getLocImg(), holder.imgLoc);
		holder.txtLocTitle.setText(rowItem.getLocTitle());
		holder.txtLocDesc.setText(rowItem.getLocDesc());

		return convertView;
	}
}
