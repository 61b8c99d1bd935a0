/*
 * Carries one row of the Setting table: the start date sSt, the week count and sCourseM, with
 * plain getters and setters.
 */
package com.course.domain;

import java.util.Date;

public class Setting {
	private Integer sId;
	private Date sSt;
	private Integer sWeekCount;
	private Integer sCourseM;
	
	/**
	 * sId stays null until setsId is called.
	 */
	public Setting(Date sSt, Integer sWeekCount, Integer sCourseM) {
		this.sSt = sSt;
		this.sWeekCount = sWeekCount;
		this.sCourseM = sCourseM;
	}
	
	public Integer getsId() {
		return sId;
	}
	public void setsId(Integer sId) {
		this.sId = sId;
	}
	public Date getsSt() {
		return sSt;
	}
	public void setsSt(Date sSt) {
		this.sSt = sSt;
	}
	public Integer getsWeekCount() {
		return sWeekCount;
	}
	public void setsWeekCount(Integer sWeekCount) {
		this.sWeekCount = sWeekCount;
	}
	public Integer getsCourseM() {
		return sCourseM;
	}
	public void setsCourseM(Integer sCourseM) {
		this.sCourseM = sCourseM;
	}
	
	
}
