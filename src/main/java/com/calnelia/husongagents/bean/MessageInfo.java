/*
 * A generic reply envelope whose datas field takes the type T. Broker, Hotline, Terms and
 * VersionInfo extend it as a raw type, so for them datas is typed Object.
 */
package com.calnelia.husongagents.bean;

import java.io.Serializable;

/**
 * 服务器端返回的数据
 */
public class MessageInfo<T> implements Serializable {

	private static final long serialVersionUID = -7988428557313482345L;

	public Integer code;
	public Integer sum;
	public String message;
	public T datas;

}
