package com.calnelia.husongagents.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class UserIndex implements Serializable {
	private static final long serialVersionUID = 1L;

//	• telephone  手机号码
//	• username  用户名
//	• headerpath 头像地址
//	• sex 性别
//	• isAuthen 实名认证状态
//	• status  用户状态
//	• level  用户等级
//	• orderCount  完成订单量
//	• commentCount  已获得评论条数
//	• popid  角色id

	@Expose
	public String telephone;

	@Expose
	public String username;

	@Expose
	public String headerpath;

	@Expose
	public Integer sex;

	@Expose
	public Integer isAuthen;

	@Expose
	public Integer status;

	@Expose
	public Integer level;

	@Expose
	public Integer orderCount;

	@Expose
	public Integer commentCount;

	/**
	 * Held as a String here, where the other beans hold popid as Integer.
	 */
	@Expose
	public String popid;

}
