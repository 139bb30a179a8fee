/*
 * Holds one online test item with testId, answer text, createtime and updatetime, an index and a
 * correct value, each matched by Gson to a JSON key of the same name.
 */
package com.calnelia.husongagents.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 在线测试试题
 */
public class OnlineTest implements Serializable {
    @Expose
    private static final long serialVersionUID = 1L;

    @Expose
    public Integer testId;

    @Expose
    public String answer;

    @Expose
    public String createtime;

    @Expose
    public String updatetime;

    @Expose
    public Integer index;

    @Expose
    public Integer correct;

}
