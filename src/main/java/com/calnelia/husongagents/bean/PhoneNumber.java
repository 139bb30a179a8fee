/*
 * Holds a CODE string and a nested ErrorInfo; Gson matches keys case-sensitively, so the JSON key
 * must be CODE in capitals.
 */
package com.calnelia.husongagents.bean;

import java.io.Serializable;

/**
 * 服务器端返回的数据
 */
public class PhoneNumber implements Serializable {

    private static final long serialVersionUID = -7988428557313482345L;
    public String CODE;
    public ErrorInfo error;
}
