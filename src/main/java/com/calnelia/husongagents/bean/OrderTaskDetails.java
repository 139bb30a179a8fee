/*
 * Combines an order's full details with the reply's code, message and datas fields in one object.
 * The details cover the from and to names, phones and addresses, tip, fee, discount and red
 * amounts, advert fields, media paths, and the isEvaluated and needCancel flags.
 */
package com.calnelia.husongagents.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/**
 * 订单详细信息
 */
public class OrderTaskDetails<T> implements Serializable {
	public static final long serialVersionUID = 1L;

	@Expose
	public Integer orderid;

	@Expose
	public String createtime;

	@Expose
	public Integer ordertypeid;

	@Expose
	public String fromName;

	@Expose
	public String fromTelephone;

	@Expose
	public String fromAddress;

	@Expose
	public String toName;

	@Expose
	public String toTelephone;

	@Expose
	public String toAddress;

	@Expose
	public Integer isEvaluated;

	@Expose
	public Integer needCancel;

	@Expose
	public Integer adverttype;

	@Expose
	public String descption;

	@Expose
	public String address;

	@Expose
	public String picpath;

	@Expose
	public Integer type;

	@Expose
	public Integer status;

	@Expose
	public double tip;

	@Expose
	public String voicepath;

	@Expose
	public String headerpath;

	@Expose
	public String username;

	@Expose
	public String telephone;

	@Expose
	public List<String> picpaths;

	@Expose
	public double fee;

	@Expose
	public Integer advertId;

	@Expose
	public double discount;

	@Expose
	public double red;

	/**
	 * code, message and datas sit in the same JSON object as the order fields, so Gson fills all
	 * of them from one flat reply, and datas takes the type T.
	 */
	@Expose
	public Integer code;

	@Expose
	public String message;

	@Expose
	public T datas;

}
