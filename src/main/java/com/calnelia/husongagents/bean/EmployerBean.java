/*
 * Pairs one Employer with a list of EmployerEvaluates; both stay null when the JSON omits them.
 */
package com.calnelia.husongagents.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class EmployerBean implements Serializable {
	
	@Expose
	public Employer user;

	@Expose
	public List<EmployerEvaluates> evaluates;
	


}
