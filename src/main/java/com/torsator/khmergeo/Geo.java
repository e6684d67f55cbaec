/*
 * Shows the chosen location on a Google map with one marker. All values come from the "myPref"
 * keys MainActivity.onItemClick writes; if none were written, the camera goes to 0,0 at zoom 0
 * with the default name and description.
 */
package com.torsator.khmergeo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class Geo extends Activity {
	
	@SuppressLint("NewApi")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.geo);
        
        SharedPreferences pref = this.getSharedPreferences("myPref", MODE_PRIVATE);
        String loc = pref.getString("Location", "ភ្នំពេញ");
        String desc = pref.getString("LocationDesc", "ទីតាំងភូមិសាស្ត្រខ្មែរ");
        
        // Coordinates are stored as strings and parsed here; the default "0" gives 0.0, and a
        // non-numeric stored value throws NumberFormatException.
        double latitude = Double.parseDouble(pref.getString("Latitude", "0"));
        double longitude = Double.parseDouble(pref.getString("Longitude", "0"));
        int zoom = pref.getInt("Zoom", 0);
        
        setTitle("ទីតាំងភូមិសាស្ត្រ "+ loc);
        
        // map with a marker at the saved location
        GoogleMap googleMap = ((MapFragment)getFragmentManager().findFragmentById(R.id.map)).getMap();
        LatLng latlng = new LatLng(latitude, longitude);
        
        // Turns on the my-location layer, which needs location permission at run time.
        googleMap.setMyLocationEnabled(true);        
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng, zoom));        
        // The marker's title and snippet reuse the location name and description, so tapping it
        // shows both.
        googleMap.addMarker(new MarkerOptions().title(loc).snippet(desc).position(latlng));
    }
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	switch (item.getItemId()) {
	        case R.id.mnAbout:
	        	Intent i = new Intent(this, About.class);
				startActivity(i);  
				return true;
	        default:
	            break;
    	}

	    return super.onOptionsItemSelected(item);

    }
}
