/*
 * Serializable record of one order, holding route, vehicle, driver, passenger, timing, fee and
 * status fields plus a ticket passenger list, each behind a plain getter and setter with no
 * checks. The route stops list is reachable through two accessor pairs, getViaList/setViaList and
 * getStops/setStops, which read and write the same field. toString prints most fields for logging
 * but leaves out the schedule fields and the passenger list.
 */
package com.dordavik.manager.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderDetailEntity implements Serializable {
	/**
	 * id and orderId are separate values; both are primitive ints, so an unset one reads as 0
	 * rather than null.
	 */
	private int id;
	private int orderId;
	private String token;
	private String from;
	private String fromGis;
	private String to;
	private String toGis;
	/**
	 * Shared by getViaList/setViaList and getStops/setStops, so setting the list through one pair
	 * replaces the list the other pair returns.
	 */
	private ArrayList<ViaEntity> stops;
	/**
	 * type and level are plain ints with no range checks; whatever the setter receives is kept.
	 */
	private int type;
	private int level;
	private String brand;
	/**
	 * bridgeFee is held as a String, unlike tollFee and the other fees, so no numeric conversion
	 * happens here.
	 */
	private String bridgeFee;
	private int carId;
	private int companyId;
	/**
	 * All time values in this class are kept as strings in whatever format the setter is given;
	 * nothing here parses or compares them.
	 */
	private String createTime;
	private int driverId;
	private String driverName;
	private String driverTel;
	private String model;
	private String name;
	private String nickname;
	private String orderNo;
	private String plate;
	private String tel;
	private String unionid;
	private String updateTime;
	private String useTime;
	private String waitTime;
	/**
	 * Amounts use the Double wrapper, so an unset one is null; unboxing it, as in double d =
	 * getPrice(), throws NullPointerException.
	 */
	private Double guessFee;
	private Double guessMileage;
	private Double guessMin;
	private Double price;
	private Double startFee;
	private Double tollFee;
	private Double totalPrice;
	private Double driverRoyalty;
	private Double waitTimeFee;
	private Double fixedAmount;
	private Double driverProfit;
	/**
	 * Status fields default to 0, which cannot be told apart from a status explicitly set to 0.
	 */
	private int accessStatus;
	private int processStatus;
	private int tripStatus;
	private int charterPassengerNumber;
	private int payStatus;
	/**
	 * schCode, schDate and schTime, like psgs, are not included in the toString output.
	 */
	private String schCode;
	private String schDate;
	private String schTime;
	/**
	 * Ticket passengers; getPsgs returns this list itself and setPsgs keeps the caller's
	 * reference, so edits through either side are shared.
	 */
	private ArrayList<TicketPsgEntity> psgs;
	
	@Override
	public String toString() {
		// Prints in a fixed order starting with id and stops, using each ViaEntity's own toString
		// for the list. A fresh instance gives id=0 and stops=null, and the Double fees print as
		// null until set. The token and both phone numbers are included as given.
		return "OrderDetailEntity{" + "id=" + id + ", stops=" + stops
				+ ", carId=" + carId + ", orderId=" + orderId + ", companyId="
				+ companyId + ", driverId=" + driverId + ", accessStatus="
				+ accessStatus + ", processStatus=" + processStatus
				+ ", payStatus=" + payStatus + ", tripStatus=" + tripStatus
				+ ", type=" + type + ", level=" + level
				+ ", charterPassengerNumber="
				+ charterPassengerNumber + ", token='" + token + "', brand='"
				+ brand + "', bridgeFee='" + bridgeFee + "', createTime='"
				+ createTime + "', driverName='" + driverName + "', driverTel='"
				+ driverTel + "', from='" + from + "', fromGis='" + fromGis
				+ "', model='" + model + "', name='" + name + "', nickname='"
				+ nickname + "', orderNo='" + orderNo + "', plate='" + plate
				+ "', tel='" + tel + "', to='" + to + "', toGis='" + toGis
				+ "', unionid='" + unionid + "', updateTime='" + updateTime
				+ "', useTime='" + useTime + "', waitTime='" + waitTime
				+ "', guessFee=" + guessFee + ", guessMileage=" + guessMileage
				+ ", guessMin=" + guessMin + ", price=" + price + ", startFee="
				+ startFee + ", tollFee=" + tollFee + ", totalPrice="
				+ totalPrice + ", driverRoyalty=" + driverRoyalty
				+ ", waitTimeFee=" + waitTimeFee + ", fixedAmount="
				+ fixedAmount + ", driverProfit=" + driverProfit + "}";
	}

	/**
	 * charterPassengerNumber is a primitive int, so it reads 0 until set.
	 */
	public int getCharterPassengerNumber() {
		return charterPassengerNumber;
	}

	public void setCharterPassengerNumber(int charterPassengerNumber) {
		this.charterPassengerNumber = charterPassengerNumber;
	}

	/**
	 * driverProfit, fixedAmount, totalPrice and driverRoyalty follow the same null-until-set rule
	 * as the other Double amounts.
	 */
	public Double getDriverProfit() {
		return driverProfit;
	}

	public void setDriverProfit(Double driverProfit) {
		this.driverProfit = driverProfit;
	}

	public Double getFixedAmount() {
		return fixedAmount;
	}

	public void setFixedAmount(Double fixedAmount) {
		this.fixedAmount = fixedAmount;
	}

	public Double getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(Double totalPrice) {
		this.totalPrice = totalPrice;
	}

	public Double getDriverRoyalty() {
		return driverRoyalty;
	}

	public void setDriverRoyalty(Double driverRoyalty) {
		this.driverRoyalty = driverRoyalty;
	}

	/**
	 * Same field as getStops; the returned list is the stored one, not a copy.
	 */
	public ArrayList<ViaEntity> getViaList() {
		return stops;
	}

	/**
	 * Replaces the list that getStops also returns.
	 */
	public void setViaList(ArrayList<ViaEntity> stops) {
		this.stops = stops;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public int getOrderId() {
		return orderId;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getAccessStatus() {
		return accessStatus;
	}

	public void setAccessStatus(int accessStatus) {
		this.accessStatus = accessStatus;
	}

	public int getProcessStatus() {
		return processStatus;
	}

	public void setProcessStatus(int processStatus) {
		this.processStatus = processStatus;
	}

	public int getTripStatus() {
		return tripStatus;
	}

	public void setTripStatus(int tripStatus) {
		this.tripStatus = tripStatus;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public String getBridgeFee() {
		return bridgeFee;
	}

	public void setBridgeFee(String bridgeFee) {
		this.bridgeFee = bridgeFee;
	}

	public int getCarId() {
		return carId;
	}

	public void setCarId(int carId) {
		this.carId = carId;
	}

	public int getCompanyId() {
		return companyId;
	}

	public void setCompanyId(int companyId) {
		this.companyId = companyId;
	}

	public String getCreateTime() {
		return createTime;
	}

	/**
	 * Stored exactly as passed, including null or an empty string.
	 */
	public void setCreateTime(String createTime) {

		this.createTime = createTime;
	}

	public int getDriverId() {
		return driverId;
	}

	public void setDriverId(int driverId) {
		this.driverId = driverId;
	}

	public String getDriverName() {
		return driverName;
	}

	public void setDriverName(String driverName) {
		this.driverName = driverName;
	}

	public String getDriverTel() {
		return driverTel;
	}

	public void setDriverTel(String driverTel) {
		this.driverTel = driverTel;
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

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getPlate() {
		return plate;
	}

	public void setPlate(String plate) {
		this.plate = plate;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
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

	public String getUnionid() {
		return unionid;
	}

	public void setUnionid(String unionid) {
		this.unionid = unionid;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public String getUseTime() {
		return useTime;
	}

	public void setUseTime(String useTime) {
		this.useTime = useTime;
	}

	public String getWaitTime() {
		return waitTime;
	}

	public void setWaitTime(String waitTime) {
		this.waitTime = waitTime;
	}

	/**
	 * Returns null if never set, so callers that need a double must check first.
	 */
	public Double getGuessFee() {
		return guessFee;
	}

	public void setGuessFee(Double guessFee) {
		this.guessFee = guessFee;
	}

	public Double getGuessMileage() {
		return guessMileage;
	}

	public void setGuessMileage(Double guessMileage) {
		this.guessMileage = guessMileage;
	}

	public Double getGuessMin() {
		return guessMin;
	}

	public void setGuessMin(Double guessMin) {
		this.guessMin = guessMin;
	}

	public Double getPrice() {
		return price;
	}

	public void setPrice(Double price) {
		this.price = price;
	}

	public Double getStartFee() {
		return startFee;
	}

	public void setStartFee(Double startFee) {
		this.startFee = startFee;
	}

	public Double getTollFee() {
		return tollFee;
	}

	public void setTollFee(Double tollFee) {
		this.tollFee = tollFee;
	}

	public Double getWaitTimeFee() {
		return waitTimeFee;
	}

	public void setWaitTimeFee(Double waitTimeFee) {
		this.waitTimeFee = waitTimeFee;
	}

	public int getPayStatus() {
		return payStatus;
	}

	public void setPayStatus(int payStatus) {
		this.payStatus = payStatus;
	}

	public String getSchCode() {
		return schCode;
	}

	public void setSchCode(String schCode) {
		this.schCode = schCode;
	}

	public String getSchDate() {
		return schDate;
	}

	public void setSchDate(String schDate) {
		this.schDate = schDate;
	}

	public String getSchTime() {
		return schTime;
	}

	public void setSchTime(String schTime) {
		this.schTime = schTime;
	}

	/**
	 * Alias of getViaList over the same stops field.
	 */
	public ArrayList<ViaEntity> getStops() {
		return stops;
	}

	/**
	 * Alias of setViaList; the passed list is kept by reference, so later changes the caller makes
	 * to it show through both getters.
	 */
	public void setStops(ArrayList<ViaEntity> stops) {
		this.stops = stops;
	}

	public ArrayList<TicketPsgEntity> getPsgs() {
		return psgs;
	}

	public void setPsgs(ArrayList<TicketPsgEntity> psgs) {
		this.psgs = psgs;
	}

}
