/*
 * Describes one city with its name, letter, openstatus and opencityid; the Integer fields stay
 * null when the JSON leaves them out.
 */
package com.calnelia.husongagents.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 城市列表
 */
public class CityList implements Serializable {
	private static final long serialVersionUID = 1L;

	@Expose
	public String name;

	@Expose
	public String letter;

	@Expose
	public Integer openstatus;

	@Expose
	public Integer opencityid;

}
