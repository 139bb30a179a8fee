/*
 * Holds one wallet change entry with an Integer id, a changeTime string, a double total and
 * changeDesc text.
 */
package com.calnelia.husongagents.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 虎嗖记录
 */
public class HuWalletRecord implements Serializable {
	private static final long serialVersionUID = 1L;
	
	@Expose
	public Integer id;
	
	@Expose
	public String changeTime;
	
	@Expose
	public double total;
	
	@Expose
	public String changeDesc;

}
