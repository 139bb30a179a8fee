/*
 * A reply envelope with both a list payload in datas and a single payload in data, each typed by
 * T, so one class serves either shape.
 */
package com.calnelia.husongagents.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 服务器端返回的数据
 */
public class Messages<T> implements Serializable {

	public Integer sum;
	public Integer code;

	public String message;
	private static final long serialVersionUID = -7988428557313482345L;
	public List<T> datas;

	public T data;

}
