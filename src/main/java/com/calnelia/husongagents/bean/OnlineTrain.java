/*
 * Holds one training picture entry with trainPicId, picPath, creation and update times, and an
 * Integer index that is null when absent.
 */
package com.calnelia.husongagents.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 在线培训image
 */
public class OnlineTrain implements Serializable {
    @Expose
    private static final long serialVersionUID = 1L;

    @Expose
    public Integer trainPicId;

    @Expose
    public String picPath;

    @Expose
    public String createtime;

    @Expose
    public String updatetime;

    @Expose
    public Integer index;

}
