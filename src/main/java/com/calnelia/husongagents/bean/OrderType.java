/*
 * Pairs an int startid with a name; an absent startid reads as 0.
 */
package com.calnelia.husongagents.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 订单类型
 */
public class OrderType implements Serializable {
	private static final long serialVersionUID = 1L;

	@Expose
	public int startid;

	@Expose
	public String name;

}
