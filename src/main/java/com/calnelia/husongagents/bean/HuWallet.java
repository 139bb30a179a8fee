/*
 * Holds wallet figures as primitive doubles: balance, inWithdraw, buyTotal, allTotal and
 * todayTotal, each 0.0 when the JSON omits it.
 */
package com.calnelia.husongagents.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 虎嗖钱包
 */
public class HuWallet implements Serializable {
	private static final long serialVersionUID = 1L;

	@Expose
	public double balance;

	@Expose
	public double inWithdraw;

	@Expose
	public double buyTotal;

	@Expose
	public double allTotal;
	
	@Expose
	public double todayTotal;
}
