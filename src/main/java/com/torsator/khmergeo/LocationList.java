/*
 * Holds one list row: id, image URL, title and description, plus latitude, longitude and zoom,
 * which MainActivity fills and Attraction sets to "0", "0" and 0.
 */
package com.torsator.khmergeo;

public class LocationList {
	
	/**
	 * Boxed, but getLocId unboxes it, so a null id would throw NullPointerException.
	 */
	private Integer _locId;
	private String _locImg;
	private String _locTitle;
	private String _locDesc;
	private int _zoom;
	/**
	 * Kept as strings; only Geo parses them, after they pass through the preferences.
	 */
	private String _latitude;
	private String _longitude;
	
	public LocationList(Integer locId, String locImg, String locTitle, String locDesc, String latitude, String longitude, int zoom){
		_locId = locId;
		_locImg = locImg;
		_locTitle = locTitle;
		_locDesc = locDesc;
		_latitude = latitude;
		_longitude = longitude;
		_zoom = zoom;		
	}
	
	public int getLocId(){
		return _locId;
	}
	
	public void setLocId(int value){
		 _locId = value;
	}
	
	public String getLocImg(){
		return _locImg;
	}
	
	public void setLocImg(String value){
		 _locImg = value;
	}
	
	public String getLocTitle(){
		return _locTitle;
	}
	
	public void setLocTitle(String value){
		 _locTitle = value;
	}
	
	public String getLocDesc(){
		return _locDesc;
	}
	
	public void setLocDesc(String value){
		 _locDesc = value;
	}
	
	public String getLatitude(){
		return _latitude;
	}
	
	public void setLatitude(String value){
		 _latitude = value;
	}
	
	public String getLongitude(){
		return _longitude;
	}
	
	public void setLongitude(String value){
		 _longitude = value;
	}
	
	public int getZoom(){
		return _zoom;
	}
	
	public void setZoom(int value){
		 _zoom = value;
	}
	
	@Override
	public String toString() {
		// MainActivity saves this title as the "Location" name shown by later screens.
		return _locTitle;
	}
}
