/*
 * Mutable holder for a location's id, name, description and image. Each field has a pair of
 * overloaded methods named after it: the no-argument form reads it and the one-argument form
 * writes it. JsonUtil reads all four.
 */
package com.torsator.khmergeo.model;

public class Location {
	private int _Loc_ID;
	private String _Loc_Kh_Name;
	private String _Loc_Kh_Desc;
	private String _Loc_Image;
	
	public int Loc_ID() {
		return _Loc_ID;
	}

	public void Loc_ID(int value) {
		_Loc_ID = value;
	}

	public String Loc_Kh_Desc() {
		return _Loc_Kh_Desc;
	}

	public void Loc_Kh_Desc(String value) {
		_Loc_Kh_Desc = value;
	}

	public String Loc_Kh_Name() {
		return _Loc_Kh_Name;
	}

	public void Loc_Kh_Name(String value) {
		_Loc_Kh_Name = value;
	}
	
	public String Loc_Image() {
		return _Loc_Image;
	}

	public void Loc_Image(String value) {
		_Loc_Image = value;
	}
}
