/*
 * Carries the error, error_code and error_info strings of an error reply; PhoneNumber nests it as
 * its error field.
 */
package com.calnelia.husongagents.bean;

import com.google.gson.annotations.Expose;

public class ErrorInfo {

    @Expose
    public String error;

    @Expose
    public String error_code;

    @Expose
    public String error_info;
}
