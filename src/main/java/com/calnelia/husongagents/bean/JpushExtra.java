/*
 * Carries a longitude and latitude pair; both default to 0.0 when absent, which a caller cannot
 * tell apart from a real zero.
 */
package com.calnelia.husongagents.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class JpushExtra implements Serializable {

    @Expose
    public double lng;//经度
    @Expose
    public double lat;//纬度
}
