package com.dordavik.manager.entity;

import java.io.Serializable;

/**
 * A place of a task: its address and its coordinates as text. Serializable because DuringTaskEntity
 * carries it.
 */
public class SpotEntity implements Serializable {
	private String address;
	/**
	 * Coordinates are strings, not numbers; parse them before use and expect null when the field
	 * is absent.
	 */
	private String latitude;
	private String longitude;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
}
