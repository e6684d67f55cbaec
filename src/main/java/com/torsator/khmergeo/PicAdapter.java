/*
 * Shows a list of remote images in a gallery, with a title and description for each. Paths, titles
 * and descriptions sit in three parallel arrays whose length is fixed by the constructor. Callers
 * fill each index through the add methods before attaching the adapter. getView then gives each
 * position a new image view and leaves the loading to the image loader. The getters read the same
 * index, so a gallery position lines up with all three arrays.
 */
package com.torsator.khmergeo;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

public class PicAdapter extends BaseAdapter{
	
	private Context galleryContext;
	private String[] imagePaths;
	private String[] imageTitles;
	private String[] imageDescs;
	
	Bitmap placeholder;
	ImageLoader imageLoader;
	int defaultItemBackground;
	
	public PicAdapter(Context c, int size){
		galleryContext = c;
		imageLoader = new ImageLoader(galleryContext);
		// Sized once; an index outside 0 to size-1 in any add or get method throws
		// ArrayIndexOutOfBoundsException.
		imagePaths = new String[size];
		imageTitles = new String[size];
		imageDescs = new String[size];
		
		placeholder = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
		
		// Reads the themed gallery item background, falling back to 0 when the attribute is unset;
		// the TypedArray must not be used after recycle.
		TypedArray styleAttrs = galleryContext.obtainStyledAttributes(R.styleable.PicGallery);
		defaultItemBackground = styleAttrs.getResourceId(R.styleable.PicGallery_android_galleryItemBackground, 0);
		styleAttrs.recycle();
	}

	// No resources are available here, so the placeholder decodes to null.
	private Resources getResources() {
		return null;
	}

	@Override
	public int getCount() {
		// The count is the constructor size, not how many slots were filled: with size 5 and three
		// paths set, positions 3 and 4 pass null to the loader.
		return imagePaths.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position rather than the image data; callers fetch data through the
		// title, description and picture getters.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so every call allocates a new view.
		ImageView imageView = new ImageView(galleryContext);
		
		imageLoader.DisplayImage(imagePaths[position], imageView);
		
		// Fixed 300 by 200 pixel cell regardless of image size; FIT_CENTER keeps the aspect ratio
		// inside it.
		imageView.setLayoutParams(new Gallery.LayoutParams(300, 200));
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageView.setBackgroundResource(defaultItemBackground);
		return imageView;
	}
	
	public void addImagePath(String path, int index){
		imagePaths[index] = path;
	}

	public void addImageTitle(String title, int index){
		imageTitles[index] = title;
	}
	
	public void addImageDesc(String desc, int index){
		imageDescs[index] = desc;
	}
	
	public Bitmap getPic(int posn){
		// Resolves the bitmap through the loader by the stored path at this position.
		return imageLoader.getBitmap(imagePaths[posn]);
		
	}
	
	public String getTitle(int posn){
		return imageTitles[posn];
	}
	
	public String getDesc(int posn){
		return imageDescs[posn];
	}
}
