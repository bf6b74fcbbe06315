/*
 * Serializable route description holding a from place and a to place with their GIS strings, an
 * int type and a list of ViaEntity stops, exposed through getters and setters.
 */
package com.dordavik.manager.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class MapDetailEntity implements Serializable {
	private String from;
	private int type;
	private String fromGis;
	private String to;
	private String toGis;
	/**
	 * Read and written only through getViaList and setViaList, whose names differ from the field;
	 * both hand over the list reference rather than a copy.
	 */
	private ArrayList<ViaEntity> stops;

	@Override
	public String toString() {
		return "MapDetailEntity{" + "from='" + from + "', type=" + type
				+ ", fromGis='" + fromGis + "', to='" + to + "', toGis='"
				+ toGis + "', stops=" + stops + "}";
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getFromGis() {
		return fromGis;
	}

	public void setFromGis(String fromGis) {
		this.fromGis = fromGis;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public String getToGis() {
		return toGis;
	}

	public void setToGis(String toGis) {
		this.toGis = toGis;
	}

	public ArrayList<ViaEntity> getViaList() {
		return stops;
	}

	public void setViaList(ArrayList<ViaEntity> stops) {
		this.stops = stops;
	}

}
