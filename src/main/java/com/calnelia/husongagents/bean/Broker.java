/*
 * Holds a broker's account and identity-verification profile as a Gson-mapped bean. Through
 * MessageInfo it also carries the code, sum, message and datas envelope fields.
 */
package com.calnelia.husongagents.bean;

import com.google.gson.annotations.Expose;

public class Broker extends MessageInfo {
	@Expose
	public String idNum;

	@Expose
	public String realName;

	@Expose
	public String authenTel;

	/**
	 * These int flags read as 0 when the JSON omits them, while the Integer fields below stay
	 * null, so unboxing those needs a null check.
	 */
	@Expose
	public int isAuthen;

	@Expose
	public int isTrained;

	@Expose
	public int isTested;

	@Expose
	public String status;

	@Expose
	public Integer ruleid;

	@Expose
	public String username;

	@Expose
	public Integer popid;

	@Expose
	public Integer sex;

	@Expose
	public String telephone;

	@Expose
	public String password;

	@Expose
	public String headerpath;

	@Expose
	public String isvAccountId;

	/**
	 * A primitive long, so a missing openAccountId reads as 0.
	 */
	@Expose
	public long openAccountId;

	@Expose
	public String negativeIdPath;

	@Expose
	public String positiveIdPath;

	@Expose
	public String handIdPath;
}
