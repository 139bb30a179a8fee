/*
 * Holds an employer's profile as a Gson-mapped bean, nested as the user field of EmployerBean.
 */
package com.calnelia.husongagents.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 雇主信息
 */
public class Employer implements Serializable {

    @Expose
    public String headerpath;

    @Expose
    public String updatetime;

    @Expose
    public Integer userid;

    @Expose
    public String createtime;

    @Expose
    public Integer sex;

    @Expose
    public String nickname;
    /**
     * Starts at 0, so a response without stars yields 0 rather than null.
     */
    @Expose
    public float stars = 0;
}
