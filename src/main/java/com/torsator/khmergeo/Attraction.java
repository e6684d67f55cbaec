/*
 * Lists articles for the location saved in the "myPref" preferences, shows one random slide image,
 * and opens AttractionView for a tapped row.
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import com.torsator.khmergeo.model.Article;
import com.torsator.khmergeo.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Attraction extends Activity implements AdapterView.OnItemClickListener{
	ListView listView;
	private final String TAG = "Error";
	/**
	 * Rebuilt on each non-empty response; onItemClick indexes it by the tapped position, so it
	 * must match the adapter set on the list.
	 */
	List<LocationList> rowItems;	
	/**
	 * Static, so they keep the last non-empty response across instances; index i of each array
	 * describes the same article.
	 */
	public static String[] titles;
	public static String[] descs;
	public static String[] images;
	public static Integer[] ids;
	ImageView imgAtt;
	ImageLoader imageLoader; 
	public int locId = 12;
	/**
	 * Query value sent with the article request; the buttons set it to 4, 3 or 5 before starting a
	 * new task.
	 */
	public int link = 4;
	
	/**
	 * Each instance has its own dialog, dismissed at the latest in onDestroy; null means no dialog
	 * is showing.
	 */
	private ProgressDialog progressDialog;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.attraction);
        
        SharedPreferences pref = this.getSharedPreferences("myPref", MODE_PRIVATE);
        String loc = pref.getString("Location", "ភ្នំពេញ");
        // Key written by MainActivity.onItemClick; 12 is used when no location row has been tapped
        // yet.
        locId = pref.getInt("LocId", 12);
        setTitle(loc);
        
        imageLoader = new ImageLoader(getApplicationContext());
        imgAtt = (ImageView) findViewById(R.id.imgAtt);
        
        SendDataTask task = new SendDataTask();
		Article article = new Article();
	    task.execute(article);
	    
	    ImageButton imgAttract = (ImageButton) findViewById(R.id.imgAttract);
	    imgAttract.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Each tap starts a fresh task because an AsyncTask instance can run only once; a
				// tap while a task is still running starts a second one that shares the single
				// progress dialog.
				link = 4;
				SendDataTask task = new SendDataTask();
	     		Article article = new Article();
	     	    task.execute(article);
			}
		});
	    
	    ImageButton imgEvent = (ImageButton) findViewById(R.id.imgEvent);
	    imgEvent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				link = 3;
				SendDataTask task = new SendDataTask();
	     		Article article = new Article();
	     	    task.execute(article);
			}
		});
	    
	    ImageButton imgLibrary = (ImageButton) findViewById(R.id.imgLibrary);
	    imgLibrary.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				link = 5;
				SendDataTask task = new SendDataTask();
	     		Article article = new Article();
	     	    task.execute(article);
			}
		});
	    
	    ImageButton imgGallery = (ImageButton) findViewById(R.id.imgGallery);
	    imgGallery.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent i = new Intent(Attraction.this, PicGallery.class);
				startActivity(i);
			}
		});
	    
	    ImageButton imgGeo = (ImageButton) findViewById(R.id.imgMap);
	    imgGeo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent i = new Intent(Attraction.this, Geo.class);
				startActivity(i);
			}
		});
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
	
	//this allows items to be listened for selection
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,	long id) {
		SharedPreferences pref = this.getSharedPreferences("myPref", MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		
		// The row's locId slot holds the article id here, not a location id; AttractionView reads
		// it back as "ArtId".
		editor.putInt("ArtId", rowItems.get(position).getLocId());
		editor.commit();
		
		Intent i = new Intent(this, AttractionView.class);
		startActivity(i);
	}
	
	private class SendDataTask extends AsyncTask<Article, Void, String> {
		/**
		 * Raw slide JSON, written on the worker thread in doInBackground and read on the UI thread
		 * in onPostExecute.
		 */
		private String imagePath;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressBar();
	    }
		
        @Override 
        protected String doInBackground(Article... params) {
        	HttpClient client = new HttpClient();
        	// Both query values are read from the activity fields when this line runs on the
        	// worker thread, not when the task was created.
        	String result = client.postJsonData(JsonUtil.toJSon(params[0]), "http://tourguide.example/Article/GetArticleBy?location="+ locId + "&link=" + link);
        	imagePath = client.postJsonData("", "http://www.tourguide.example/Image/GetSlideBy?location=" + locId);
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {            	
            	// The slide is parsed in its own try, so invalid slide JSON doesn't skip the list
            	// update.
            	try {
            		JSONArray imgs = new JSONArray(imagePath);
            		if(imgs.length() > 0) {
            			Random r = new Random();
            			// nextInt(n) returns 0 to n-1, so with 3 slides i is 0, 1 or 2 and always
            			// a valid index.
            			int i = r.nextInt(imgs.length());
            			JSONObject jsonImg = imgs.getJSONObject(i);
            			imageLoader.DisplayImage("http://www.tourguide.example/images/slides/" + jsonImg.getString("ImagePath"), imgAtt);
            		}
            	} catch (JSONException ex) {
            		Log.e(TAG, ex.toString());
            	}
            	
            	// A JSONException here or in the loop jumps to the outer catch and skips the list
            	// update; arrays already reassigned stay partly filled.
            	JSONArray datas = new JSONArray(result);
            	// An empty result clears the list, and leaves the static arrays unchanged.
            	if(datas.length() > 0) {            		
            		ids = new Integer[datas.length()];
            		images = new String[datas.length()];
            		titles = new String[datas.length()];
            		descs = new String[datas.length()];
            		
            		for(int i = 0; i < datas.length(); i++) {
            			JSONObject jsonObject = datas.getJSONObject(i);            			
                    	
            			ids[i] = jsonObject.getInt("ArticleId");
            			// Strips the "~/" prefix, so a path like ~/img/a.jpg becomes img/a.jpg
            			// under the site root.
            			images[i] = "http://www.tourguide.example/" + jsonObject.getString("ArticleImage").replace("~/", "");            			
            			titles[i] = jsonObject.getString("ArticleName");
            			descs[i] = jsonObject.getString("ArticleAbstract");   			
                    }       		      		
            	
            		// initiate rowItems
					rowItems = new ArrayList<LocationList>();
					for (int i = 0; i < titles.length; i++) {
						// Article rows reuse LocationList with coordinates "0", "0" and zoom 0,
						// which only location rows use.
						LocationList item = new LocationList(ids[i], images[i], titles[i], descs[i], "0", "0", 0);
						rowItems.add(item);
					}
					
					listView = (ListView) findViewById(R.id.lvAttract);
					LocationListAdapter adapter = new LocationListAdapter(Attraction.this, R.layout.locationlist, rowItems);
					listView.setAdapter(adapter);
					listView.setOnItemClickListener(Attraction.this);
				} else {
					((ListView) findViewById(R.id.lvAttract)).setAdapter(null);
				}
			} catch (JSONException ex) {
				Log.e(TAG, ex.toString());							
			}
            
            // Reached after either catch, so the dialog closes even on malformed JSON.
            hideProgressBar();
            return;
        } 
    } 
	
	/**
	 * Creates a dialog only when none is held, so overlapping tasks share one dialog and the first
	 * task to finish closes it.
	 */
	public void showProgressBar(){
        if(progressDialog == null){
            progressDialog = ProgressDialog.show(this, null, "Please wait... ", true, false);
        }
    }

   public void hideProgressBar(){
        if(progressDialog != null && progressDialog.isShowing()){
        	progressDialog.dismiss();
            progressDialog = null;
        }
    }   

    @Override
    protected void onDestroy() {
        // Dismisses a dialog still showing when the activity goes away, so it is not left on a
        // destroyed window.
        hideProgressBar();
        super.onDestroy();
    }
}
