/*
 * Maps a record keyed by configid with a keye/valuee string pair, text, descption, timestamps and
 * popid, and inherits MessageInfo's envelope fields; Terms declares the same fields.
 */
package com.calnelia.husongagents.bean;

import com.google.gson.annotations.Expose;

public class Hotline extends MessageInfo {
	@Expose
	public Integer configid;

	@Expose
	public String keye;

	@Expose
	public String valuee;

	@Expose
	public String text;

	@Expose
	public String descption;

	@Expose
	public String createtime;

	@Expose
	public String updatetime;

	@Expose
	public Integer popid;

}
