/*
 * Serializable record of one ticket passenger, holding a name, a phone number, a certificate type
 * and code, and a ticket number.
 */
package com.dordavik.manager.entity;

import java.io.Serializable;

public class TicketPsgEntity implements Serializable {
	private String name;
	private String tel;
	/**
	 * Stored as a primitive int but exposed as Integer, so the getter boxes the value and
	 * setCertType(null) throws NullPointerException on unboxing; an unset value reads 0.
	 */
	private int certType;
	private String certCode;
	private String ticketNo;
	
	@Override
	public String toString() {
		// certType is printed inside quotes although it is numeric, e.g. certType='0'.
		return "TicketPsgEntity{" + "name='" + name + "', tel='" + tel + "', certType='"
				+ certType + "', certCode='" + certCode + "', ticketNo='"
				+ ticketNo + "'}";
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public Integer getCertType() {
		return certType;
	}

	public void setCertType(Integer certType) {
		this.certType = certType;
	}

	public String getCertCode() {
		return certCode;
	}

	public void setCertCode(String certCode) {
		this.certCode = certCode;
	}

	public String getTicketNo() {
		return ticketNo;
	}

	public void setTicketNo(String ticketNo) {
		this.ticketNo = ticketNo;
	}
}
