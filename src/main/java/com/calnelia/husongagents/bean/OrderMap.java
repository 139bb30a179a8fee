/*
 * Holds one order with its ids, addresses, descption, header, picture and voice paths, type and
 * status codes, tip and fee, nickname, createtime, and a latitude and longitude position.
 */
package com.calnelia.husongagents.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class OrderMap implements Serializable {
	private static final long serialVersionUID = 1L;

	@Expose
	public Integer orderid;

	@Expose
	public Integer userid;

	@Expose
	public String address;

	@Expose
	public String sendaddress;

	@Expose
	public String getaddress;

	@Expose
	public String descption;

	@Expose
	public String headerpath;

	@Expose
	public String picpath;

	@Expose
	public Integer type;

	@Expose
	public Integer status;

	@Expose
	public Integer ordertypeid;

	@Expose
	public String voicepath;// 语音

	@Expose
	public double tip;

	@Expose
	public String nickname;

	@Expose
	public String createtime;

	/**
	 * latitude and longitude are primitive doubles, so an order without coordinates reads as 0.0,
	 * 0.0.
	 */
	@Expose
	public double latitude;

	@Expose
	public double longitude;

	@Expose
	public double fee;

	/**
	 * A list of picture paths kept alongside the single picpath string; Gson leaves it null when
	 * the key is absent.
	 */
	@Expose
	public List<String> picpathList;
}
