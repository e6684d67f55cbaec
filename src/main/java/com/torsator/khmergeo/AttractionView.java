/*
 * Shows one article in full. onCreate reads the location name for the title and the "ArtId" that
 * Attraction.onItemClick saved, then SendDataTask fetches that article by id on a worker thread.
 * onPostExecute fills the title, abstract, plain-text content and image from the first element of
 * the returned JSON array. A progress dialog covers the fetch and is closed after parsing or in
 * onDestroy.
 */
package com.torsator.khmergeo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttractionView extends Activity {
	TextView txtTitle, txtDesc, txtContent;
	ImageView img;
	ImageLoader imageLoader;
	int ArtId;
	
	/**
	 * This instance's dialog; set back to null when dismissed, at the latest in onDestroy.
	 */
	private ProgressDialog progressDialog;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.attraction_view);
        
        SharedPreferences pref = this.getSharedPreferences("myPref", MODE_PRIVATE);
        String loc = pref.getString("Location", "");
        // Falls back to id 1 when no article was ever tapped.
        ArtId = pref.getInt("ArtId", 1);
        setTitle(loc);
        
        imageLoader = new ImageLoader(getApplicationContext());
        txtTitle = (TextView) findViewById(R.id.txtAttTitle);
        txtDesc = (TextView) findViewById(R.id.txtAttDesc);
        txtContent = (TextView) findViewById(R.id.txtAttContent);
        img = (ImageView) findViewById(R.id.imgAtt);
        
        SendDataTask task = new SendDataTask();
	    // Started once per onCreate, so a recreated activity, such as after rotation, fetches
	    // again.
	    task.execute();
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

	private class SendDataTask extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressBar();
	    }
        @Override 
        protected String doInBackground(Void... params) {
        	HttpClient client = new HttpClient();
        	// ArtId is read from the field when the worker runs; the posted body is empty and the
        	// id travels in the path.
        	String result = client.postJsonData("", "http://tourguide.example/Article/GetArticleById/"+ ArtId);
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {         	
            	JSONArray datas = new JSONArray(result);
            	// An empty array leaves the views with their layout contents; only the first
            	// element is used when several come back.
            	if(datas.length() > 0) {
            		JSONObject jsonObject = datas.getJSONObject(0);            			
                	
            		txtTitle.setText(jsonObject.getString("ArticleName"));
            		txtDesc.setText(jsonObject.getString("ArticleAbstract"));
            		// Html.fromHtml turns the HTML into styled text, toString drops the styling,
            		// and U+FFFC object replacement characters become spaces before trimming.
            		txtContent.setText(Html.fromHtml(jsonObject.getString("ArticleContent")).toString().replace('\uFFFC',' ').trim());
            		imageLoader.DisplayImage("http://www.tourguide.example/" + jsonObject.getString("ArticleImage").replace("~/", ""), img);
				}
			} catch (JSONException ex) {
				// A parse error leaves the views unfilled but still falls through to
				// hideProgressBar.
				ex.printStackTrace();							
			}
            
            hideProgressBar();
            return;
        } 
    } 
	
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
        hideProgressBar();
        super.onDestroy();
    }
}
