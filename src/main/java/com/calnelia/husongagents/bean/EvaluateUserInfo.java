/*
 * Holds a user's userid, telephone, nickname, headerpath and sex as a Gson-mapped bean.
 */
package com.calnelia.husongagents.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class EvaluateUserInfo implements Serializable {

    @Expose
    public Integer userid;

    @Expose
    public String telephone;

    @Expose
    public String nickname;

    @Expose
    public String headerpath;

    @Expose
    public Integer sex;
    /**
     * Initialised to 0, so an absent stars value reads as 0, not null.
     */
    @Expose
    public float stars = 0;
}
