/*
 * Holds one evaluation with evaluateid, a double point, content, createtime and nickname; a
 * missing point reads as 0.0 and a missing evaluateid as null.
 */
package com.calnelia.husongagents.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class EvaluationList implements Serializable {

    @Expose
    public Integer evaluateid;

    @Expose
    public double point;

    @Expose
    public String content;

    @Expose
    public String createtime;

    @Expose
    public String nickname;
}
