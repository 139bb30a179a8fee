/*
 * Maps a version record with versionId, a versionCode string, description, url, a type string and
 * timestamps, plus MessageInfo's envelope fields; versionCode compares as text unless parsed.
 */
package com.calnelia.husongagents.bean;

import com.google.gson.annotations.Expose;

public class VersionInfo extends MessageInfo {

	private static final long serialVersionUID = 1L;

	@Expose
	public Integer versionId;

	@Expose
	public String versionCode;

	@Expose
	public String description;

	@Expose
	public String url;

	@Expose
	public String type;

	@Expose
	public String createtime;

	@Expose
	public String updatetime;

}
