package com.course.domain;

public class Location {
	private Integer lId;
	private String lName;
	
	/**
	 * The fields match the Location columns _id and LName.
	 */
	public Location(Integer lId, String lName) {
		this.lId = lId;
		this.lName = lName;
	}
	
	public Integer getlId() {
		return lId;
	}
	public String getlName() {
		return lName;
	}
}
