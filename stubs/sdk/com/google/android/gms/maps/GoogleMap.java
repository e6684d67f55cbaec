// Stand-in for the Google Maps SDK's GoogleMap (see MapFragment): it draws no map, it keeps its
// camera and markers and shows them as text in its view.
package com.google.android.gms.maps;

import android.widget.TextView;

import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
	private CameraUpdate camera;
	private final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();
	private TextView view;

	void setView(TextView view) {
		this.view = view;
		show();
	}

	public void setMyLocationEnabled(boolean enabled) {
	}

	public void moveCamera(CameraUpdate update) {
		camera = update;
		show();
	}

	public void addMarker(MarkerOptions options) {
		markers.add(options);
		show();
	}

	private void show() {
		if (view == null) {
			return;
		}
		StringBuilder text = new StringBuilder();
		if (camera != null) {
			text.append("Camera: ").append(camera.target).append(" zoom ").append(camera.zoom).append('\n');
		}
		for (MarkerOptions marker : markers) {
			text.append("Marker: ").append(marker).append('\n');
		}
		view.setText(text);
	}
}
