/*
 * Mutable holder for an article's id, title, abstract and image. Each field has a pair of
 * overloaded methods named after it: the no-argument form reads it and the one-argument form
 * writes it. JsonUtil reads all four.
 */
package com.torsator.khmergeo.model;

public class Article {

	private int _Art_Id;
	private String _Art_Title;
	private String _Art_Abstract;
	private String _Art_Image;

	public int Art_Id() {
		return _Art_Id;
	}

	public void Art_Id(int value) {
		_Art_Id = value;
	}

	public String Art_Title() {
		return _Art_Title;
	}

	public void Art_Title(String value) {
		_Art_Title = value;
	}

	public String Art_Abstract() {
		return _Art_Abstract;
	}

	public void Art_Abstract(String value) {
		_Art_Abstract = value;
	}

	public String Art_Image() {
		return _Art_Image;
	}

	public void Art_Image(String value) {
		_Art_Image = value;
	}
}
