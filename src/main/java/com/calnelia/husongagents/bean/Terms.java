/*
 * Maps the same configid, keye/valuee, text, descption, timestamp and popid fields as Hotline,
 * adds MessageInfo's envelope fields, and fixes serialVersionUID at 1.
 */
package com.calnelia.husongagents.bean;

import com.google.gson.annotations.Expose;

public class Terms extends MessageInfo {
	private static final long serialVersionUID = 1L;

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
