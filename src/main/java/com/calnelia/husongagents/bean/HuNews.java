/*
 * Holds one message entry linking orderId, fromUserId and userId, with type and userType codes,
 * message text and timestamps; every id is an Integer and stays null when absent.
 */
package com.calnelia.husongagents.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 虎嗖消息
 */
public class HuNews implements Serializable {
	private static final long serialVersionUID = 1L;
	
	@Expose
	public Integer orderId;
	
	@Expose
	public Integer fromUserId;
	
	@Expose
	public Integer messageId;
	
	@Expose
	public String createtime;
		
	@Expose
	public Integer type;
	
	@Expose
	public String message;
	
	@Expose
	public String updatetime;
	
	@Expose
	public Integer userId;
	
	@Expose
	public Integer userType;

}
