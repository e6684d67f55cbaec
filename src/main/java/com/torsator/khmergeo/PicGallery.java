/*
 * Shows an image gallery for the location saved in shared preferences. onCreate reads the location
 * name and id, sets the title, binds the views and starts SendDataTask. The task shows a progress
 * dialog and requests the list in the background. On the UI thread it parses the JSON array reply
 * into a PicAdapter and adds a click listener that copies the chosen title, description and bitmap
 * into the detail views. The dialog is hidden after parsing and again in onDestroy.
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
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PicGallery extends Activity {
	private final String TAG="Error";
	
	TextView txtTitle;
	TextView txtDesc;
	private PicAdapter imgAdapt;
	private ImageView picView;
	/**
	 * Overwritten in onCreate from preferences, using the same 12 as the fallback.
	 */
	public int locId=12;
	
	/**
	 * This instance's dialog. It is created only when null and reset to null on dismissal, at the
	 * latest in onDestroy, so the next show creates a fresh one.
	 */
	private ProgressDialog progressDialog;
	private Gallery picGallery;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gallery);
		
		// assign shared preference
		SharedPreferences pref=getSharedPreferences("myPref", MODE_PRIVATE);
		String loc=pref.getString("Location", "\u1797\u17d2\u1793\u17c6\u1796\u17c1\u1789");
		// Must be read before the task starts, because doInBackground builds the request from it.
		locId = pref.getInt("LocId", 12);
		setTitle("\u1794\u178e\u17d2\u178f\u17bb\u17c6\u179a\u17bc\u1794\u1797\u17b6\u1796\u1781\u17c1\u178f\u17d2\u178f "+loc);
		txtTitle = (TextView) findViewById(R.id.txtImgTitle);
		txtDesc = (TextView) findViewById(R.id.txtImgDesc);
		picView = (ImageView) findViewById(R.id.picture);
		picGallery = (Gallery) findViewById(R.id.gallery);
		picView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		
		SendDataTask task=new SendDataTask();
		task.execute();
	}
	
	private class SendDataTask extends AsyncTask<Void, Void, String>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressBar();
		}

		@Override
		protected String doInBackground(Void... params) {
			HttpClient client=new HttpClient();
			// The location id is appended as a query parameter; the raw reply string goes to
			// onPostExecute for parsing.
			String result=client.postJsonData("","http://www.atlas-app.example/Image/GetGalleryBy?location="+locId);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				// A reply that is not a JSON array throws JSONException, which is logged, and the
				// gallery is left without an adapter.
				JSONArray datas=new JSONArray(result);
				// An empty array also leaves the gallery unset, so nothing is shown and no click
				// listener is added.
				if(datas.length()>0){
					imgAdapt = new PicAdapter(PicGallery.this, datas.length());
					for(int i=0; i<datas.length(); i++){
						JSONObject jsonObject=datas.getJSONObject(i);
						// Each object must hold ImagePath, ImageTitle and ImageDesc. A missing key
						// makes getString throw, which ends the loop before setAdapter, so even
						// complete entries are not shown.
						imgAdapt.addImagePath("http://www.atlas-app.example/images/slides/"+jsonObject.getString("ImagePath"), i);
						imgAdapt.addImageTitle(jsonObject.getString("ImageTitle"), i);
						imgAdapt.addImageDesc(jsonObject.getString("ImageDesc"), i);
					}
					picGallery.setAdapter(imgAdapt);
					
					picGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View v, int position,long id) {
							// The gallery position indexes the same slot in all three adapter
							// arrays.
							txtTitle.setText(imgAdapt.getTitle(position));
							txtDesc.setText(imgAdapt.getDesc(position));
							picView.setImageBitmap(imgAdapt.getPic(position));
						}
					});
				}
			} catch (JSONException e) {
				Log.e(TAG, e.toString());
			}	
			// Reached after both the success path and a caught JSONException, so the dialog is
			// closed in either case.
			hideProgressBar();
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
		// Only the About item is handled here; every other id falls through to the default
		// handling.
		case R.id.mnAbout:
			Intent i=new Intent(this, About.class);
			startActivity(i);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	public void showProgressBar() {
		if (progressDialog == null) {
			// Indeterminate and not cancelable, so the user cannot dismiss it while the request
			// runs.
			progressDialog = ProgressDialog.show(PicGallery.this, null, "Please wait... ", true, false);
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
		// Dismissing before super.onDestroy keeps the dialog window from outliving the activity.
		hideProgressBar();
		super.onDestroy();
	}
	
}
