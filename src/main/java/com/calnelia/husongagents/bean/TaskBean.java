/*
 * Holds one order in a task listing: ids, type and status codes, createtime, the send and get
 * addresses, tip, descption, telephone and voicepath.
 */
package com.calnelia.husongagents.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 查询所有的订单
 */
public class TaskBean implements Serializable {

	@Expose
	public Integer orderid;

	@Expose
	public Integer orderbrokerid;

	@Expose
	public Integer ordertypeid;

	@Expose
	public Integer type;

	@Expose
	public Integer status;

	@Expose
	public String createtime;

	@Expose
	public String sendaddress;

	@Expose
	public String getaddress;

	/**
	 * A primitive double, so an order without a tip reads as 0.0, while the Integer fields above
	 * read as null instead.
	 */
	@Expose
	public double tip;

	@Expose
	public String descption;

	@Expose
	public String telephone;

	@Expose
	public String voicepath;

}
