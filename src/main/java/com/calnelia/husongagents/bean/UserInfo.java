/*
 * Holds a user's account and verification profile with Broker's fields plus createtime and
 * updatetime. It stands alone rather than extending MessageInfo, and its status is an Integer
 * where Broker's is a String.
 */
package com.calnelia.husongagents.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class UserInfo implements Serializable {
	@Expose
	public static final long serialVersionUID = 1L;

	@Expose
	public String updatetime;

	@Expose
	public String createtime;

	@Expose
	public String idNum;

	@Expose
	public String realName;

	@Expose
	public String authenTel;

	/**
	 * These int flags read as 0 when absent, while Integer fields such as status and ruleid stay
	 * null, so unboxing those needs a null check.
	 */
	@Expose
	public int isAuthen;

	@Expose
	public int isTrained;

	@Expose
	public int isTested;

	@Expose
	public Integer status;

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
	 * A primitive long, so an absent openAccountId reads as 0.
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
