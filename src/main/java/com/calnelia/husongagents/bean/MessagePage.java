/*
 * A paged reply envelope that adds total and pagenum to code, message and datas, and keeps sum as
 * a double, unlike MessageInfo's Integer sum.
 */
package com.calnelia.husongagents.bean;

import java.io.Serializable;

/**
 * 服务器端返回的数据
 */
public class MessagePage<T> implements Serializable {

	private static final long serialVersionUID = -7988428557313482345L;

	public Integer code;
	public double sum;
	public Integer total;
	public Integer pagenum;
	public String message;
	public T datas;

}
