/*
 * Serializable stop on a route, holding its GIS string, id, name and reach time, all as unparsed
 * strings; its toString is what the route entities' list output shows for each stop.
 */
package com.dordavik.manager.entity;

import java.io.Serializable;

public class ViaEntity implements Serializable {
	private String gis;
	private String id;
	private String name;
	private String reachTime;

	@Override
	public String toString() {
		return "ViaEntity{" + "gis='" + gis + "', id='" + id + "', name='"
				+ name + "', reachTime='" + reachTime + "'}";
	}

	public String getGis() {
		return gis;
	}

	public void setGis(String gis) {
		this.gis = gis;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getReachTime() {
		return reachTime;
	}

	public void setReachTime(String reachTime) {
		this.reachTime = reachTime;
	}

}
