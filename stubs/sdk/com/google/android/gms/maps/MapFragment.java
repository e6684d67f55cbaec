// Stand-in for the Google Maps SDK's MapFragment: the served releases have no getMap() and need
// Google Play services on a device. Its view is a plain text view of the map's camera and markers.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class MapFragment extends Fragment {
	private final GoogleMap map = new GoogleMap();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		TextView view = new TextView(inflater.getContext());
		map.setView(view);
		return view;
	}

	public final GoogleMap getMap() {
		return map;
	}
}
