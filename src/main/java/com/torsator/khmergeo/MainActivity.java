/*
 * Entry screen listing locations. onCreate checks connectivity; with a connection it shows an ad
 * and starts SendDataTask, which posts a serialized Location to the location service on a worker
 * thread. In onPostExecute the task fills the static arrays, builds rowItems and binds them to the
 * list. Without a connection it shows an alert and fetches nothing. Tapping a row writes that
 * location's id, name, description, coordinates and zoom to the "myPref" preferences, which
 * Attraction and Geo read, and opens Attraction.
 */
package com.torsator.khmergeo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.purplebrain.adbuddiz.sdk.AdBuddiz;
import com.torsator.khmergeo.model.Location;
import com.torsator.khmergeo.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity implements AdapterView.OnItemClickListener {
	ListView listView;
	private final String TAG = "Error";
	/**
	 * Set only after a non-empty response; onItemClick indexes it by the tapped position.
	 */
	List<LocationList> rowItems;
	ConnectionDetector cd;	
	Boolean isInternetPresent = false;
	
	/**
	 * Parallel arrays with one entry per location at the same index, replaced together on each
	 * non-empty response and kept in static fields across instances.
	 */
	public static String[] titles;
	public static String[] descs;
	public static String[] images;
	public static Integer[] ids;
	public static String[] latitudes;
	public static String[] longitudes;
	public static int[] zooms;
	
	private ProgressDialog progressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
		
		Boolean isInternetPresent = cd.isConnectingToInternet();
		// The fetch starts only here, so a screen opened offline stays empty until the activity is
		// created again.
		if (isInternetPresent) {
			AdBuddiz.setPublisherKey("YOUR_ADBUDDIZ_PUBLISHER_KEY");
			AdBuddiz.cacheAds(MainActivity.this); // this = current Activity
			AdBuddiz.showAd(this); // this = current Activity
			// Get data from link
			SendDataTask task = new SendDataTask();
			Location location = new Location();
			task.execute(location);
		} else {
			cd.showAlertDialog(MainActivity.this, "No Internet Connection",
					"You don't have internet connection.", false);
		}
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

	// this allows items to be listened for selection (MainActivity)
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,	long id) {
		SharedPreferences pref = this.getSharedPreferences("myPref", MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		
		editor.putInt("LocId", rowItems.get(position).getLocId());
		// toString returns the title, so "Location" holds the display name that Attraction and Geo
		// use as their title.
		editor.putString("Location", rowItems.get(position).toString());
		editor.putString("LocationDesc", rowItems.get(position).getLocDesc());
		
		// Coordinates are saved as the strings received; Geo parses them with Double.parseDouble.
		editor.putString("Latitude", rowItems.get(position).getLatitude());
		editor.putString("Longitude", rowItems.get(position).getLongitude());
		editor.putInt("Zoom", rowItems.get(position).getZoom());
		// commit writes synchronously, so the keys are stored before Attraction's onCreate reads
		// "LocId".
		editor.commit();
		
		Intent i = new Intent(this, Attraction.class);
		startActivity(i);
	}

	private class SendDataTask extends AsyncTask<Location, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressBar();
		}

		@Override
		protected String doInBackground(Location... params) {
			HttpClient client = new HttpClient();
			String result = client.postJsonData(JsonUtil.toJSon(params[0]),	"http://www.tourguide.example/Location/GetLoc");
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				JSONArray datas = new JSONArray(result);
				// An empty array leaves the list without an adapter and the static arrays from any
				// earlier response unchanged.
				if (datas.length() > 0) {
					ids = new Integer[datas.length()];
					images = new String[datas.length()];
					titles = new String[datas.length()];
					descs = new String[datas.length()];
					
					latitudes = new String[datas.length()];
					longitudes = new String[datas.length()];
					zooms = new int[datas.length()];

					for (int i = 0; i < datas.length(); i++) {
						JSONObject jsonObject = datas.getJSONObject(i);

						ids[i] = jsonObject.getInt("LocationID");
						// Removes "~/" from the image path before joining it to the site root, as
						// Attraction does for articles.
						images[i] = "http://www.tourguide.example/"	+ jsonObject.getString("LocationImage").replace("~/", "");
						titles[i] = jsonObject.getString("LocationKHName");
						descs[i] = jsonObject.getString("LocationKHDesc");	
						
						latitudes[i] = jsonObject.getString("LocationLatitude");
						longitudes[i] = jsonObject.getString("LocationLongitude");
						// A missing or non-numeric field throws JSONException, which skips the
						// list update but still reaches hideProgressBar.
						zooms[i] = jsonObject.getInt("LocationZoom");
					}

					// initiate rowItems in location
					rowItems = new ArrayList<LocationList>();
					for (int i = 0; i < titles.length; i++) {
						LocationList item = new LocationList(ids[i], images[i], titles[i], descs[i],
								latitudes[i], longitudes[i], zooms[i]);
						rowItems.add(item);
					}

					listView = (ListView) findViewById(R.id.lstLoc);
					LocationListAdapter adapter = new LocationListAdapter(MainActivity.this, R.layout.locationlist, rowItems);
					listView.setAdapter(adapter);
					listView.setOnItemClickListener(MainActivity.this);
				}
			} catch (JSONException ex) {				
				Log.e(TAG, ex.toString());	
			}
			// Runs after success or a caught parse error, closing the dialog opened in
			// onPreExecute.
			hideProgressBar();
			return;
		}
	}

	public void showProgressBar() {
		// Only one dialog at a time. hideProgressBar clears the field so the next task can show
		// one.
		if (progressDialog == null) {
			progressDialog = ProgressDialog.show(this, null,
					"Please wait... ", true, false);
		}
	}

	public void hideProgressBar() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	protected void onDestroy() {
		// Dismisses a still-showing dialog so it is not left on a destroyed window.
		hideProgressBar();
		super.onDestroy();
	}
}
