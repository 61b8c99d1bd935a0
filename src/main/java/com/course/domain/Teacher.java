/*
 * Holds one teacher record whose fields are set once by the constructor; the getters only read
 * them back, and nothing shown here changes them afterwards.
 */
package com.course.domain;

public class Teacher {
	/**
	 * The row id is a primitive int, so it cannot be null, unlike the Integer id in Location.
	 */
	private int tId;
	private String tName;
	private String tPhone;
	private String tEmail;
	private String tOffice;
	private String tContent;
	
	/**
	 * The arguments follow the Teacher columns: _id, TName, TPhone, TEmail, TOffice, TContent.
	 */
	public Teacher(int tId, String tName, String tPhone, String tEmail, String tOffice, String tContent) {
		this.tId = tId;
		this.tName = tName;
		this.tPhone = tPhone;
		this.tEmail = tEmail;
		this.tOffice = tOffice;
		this.tContent = tContent;
	}
	
	public int gettId() {
		return tId;
	}
	public String gettName() {
		return tName;
	}
	public String gettPhone() {
		return tPhone;
	}
	public String gettEmail() {
		return tEmail;
	}
	public String gettOffice() {
		return tOffice;
	}
}
