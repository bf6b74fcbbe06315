/*
 * Serializable bean for a trip in progress, holding a contact number, an address, and GPS spots
 * for the start, the end, the current position and an ordered list of intermediate points, each
 * behind plain accessors.
 */
package com.dordavik.manager.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class DuringTaskEntity implements Serializable {
	private String address; // 行程地址
	private String mobile;// 联系人号码
	private SpotEntity startSpot;// 起点GPS
	private SpotEntity endSpot;// 终点GPS
	/**
	 * getMidSpot returns this list itself and setMidSpot keeps the caller's list, so changes made
	 * through either reference show here.
	 */
	private ArrayList<SpotEntity> midSpot;// 中间点GPS
	private SpotEntity curSpot;// 当前点GPS

	@Override
	public String toString() {
		// Fields follow one another with no separator, e.g. address='A'mobile='B'startSpot='null'.
		return "DuringTaskEntity{" + "address='" + address + "'" + "mobile='"
				+ mobile + "'" + "startSpot='" + startSpot + "'" + "endSpot='"
				+ endSpot + "'" + "midSpot='" + midSpot + "'" + "curSpot='" + curSpot + "'" + "}";
	}

	public DuringTaskEntity() {
	}

	public SpotEntity getStartSpot() {
		return startSpot;
	}

	public void setStartSpot(SpotEntity startSpot) {
		this.startSpot = startSpot;
	}

	public SpotEntity getEndSpot() {
		return endSpot;
	}

	public void setEndSpot(SpotEntity endSpot) {
		this.endSpot = endSpot;
	}

	public ArrayList<SpotEntity> getMidSpot() {
		return midSpot;
	}

	public void setMidSpot(ArrayList<SpotEntity> midSpot) {
		this.midSpot = midSpot;
	}

	/**
	 * address has a setter but no getter, so it is only read back through toString.
	 */
	public void setAddress(String address) {
		this.address = address;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setCurSpot(SpotEntity curSpot) {
		this.curSpot = curSpot;
	}

	public SpotEntity getCurSpot() {
		return curSpot;
	}
}
