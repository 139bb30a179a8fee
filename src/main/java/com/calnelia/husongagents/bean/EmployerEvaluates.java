/*
 * Holds one evaluation record with ids, content, a point score, createtime, orderid, nickname and
 * headerpath, matched by Gson to JSON keys of the same names.
 */
package com.calnelia.husongagents.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class EmployerEvaluates implements Serializable {

	@Expose
	public Integer brokerid;

	@Expose
	public Integer evaluateid;

	@Expose
	public String content;

	/**
	 * A primitive double, so a missing point reads as 0.0.
	 */
	@Expose
	public double point;

	@Expose
	public String createtime;
	
	@Expose
	public Integer orderid;
	@Expose
	public String nickname;
	
	@Expose
	public String headerpath;
}
