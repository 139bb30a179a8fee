/*
 * Splits cities into waitList and openList, each holding CityList entries; a list absent from the
 * JSON stays null rather than empty.
 */
package com.calnelia.husongagents.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class CityBean implements Serializable {
	private static final long serialVersionUID = 1L;

	@Expose
	public List<CityList> waitList;

	@Expose
	public List<CityList> openList;
}
