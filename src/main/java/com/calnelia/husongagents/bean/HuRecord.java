/*
 * Holds one order record as a Gson-mapped bean: order and broker ids, type and status codes, the
 * two addresses, fee and tip, descption, telephone and voicepath.
 */
package com.calnelia.husongagents.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class HuRecord implements Serializable {
	private static final long serialVersionUID = 1L;

	@Expose
	public Integer ordertypeid;

	@Expose
	public Integer type;

	@Expose
	public Integer orderbrokerid;

	@Expose
	public Integer orderid;

	@Expose
	public Integer status;

	/**
	 * An Integer, so it is null when absent; reading it as an int without a null check throws a
	 * NullPointerException on unboxing.
	 */
	@Expose
	public Integer isEvaluated;

	@Expose
	public String createtime;

	@Expose
	public String sendaddress;

	@Expose
	public String getaddress;

	/**
	 * fee and tip are primitive doubles, so absent values read as 0.0.
	 */
	@Expose
	public double fee;

	@Expose
	public double tip;

	@Expose
	public String descption;

	@Expose
	public String telephone;

	@Expose
	public String voicepath;

}
