/*
 * Holds the timing, distance, prices and trip status of one order update; unlike the other
 * entities here, it does not implement Serializable.
 */
package com.dordavik.manager.entity;

/**
 * Only driverPrice and tripStatus have getters and no field has a setter, so the other fields are
 * read back only through toString.
 */
public class UpdateLocationEntity {
	private String beginTime;
	private String endTime;
	private String id;
	private String orderNo;
	private int tripStatus;
	private int companyId;
	private int second;// 用时 秒
	private Double meter;// 里程 米
	private Double totalPrice;
	private Double driverPrice;
	private Double price;

	@Override
	public String toString() {
		return "UpdateLocationEntity{" + "beginTime='" + beginTime + "', endTime='" + endTime + "', id='" + id
				+ "', orderNo='" + orderNo + "', tripStatus=" + tripStatus + ", companyId=" + companyId + ", second="
				+ second + ", meter=" + meter + ", totalPrice=" + totalPrice + ", driverPrice=" + driverPrice
				+ ", price=" + price + "}";
	}

	public Double getDriverPrice() {
		return driverPrice;
	}
	
	public int getTripStatus() {
		return tripStatus;
	}
}
