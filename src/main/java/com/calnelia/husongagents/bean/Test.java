/*
 * A plain Gson bean with five strings and two ints; it is not Serializable, and a missing num1 or
 * num2 reads as 0.
 */
package com.calnelia.husongagents.bean;

import com.google.gson.annotations.Expose;

public class Test {
	
	@Expose
	public String text1;
	
	@Expose
	public String text2;
	
	@Expose
	public String text3;
	
	@Expose
	public String text4;
	
	@Expose
	public String text5;
	
	@Expose
	public int num1;
	
	@Expose
	public int num2;

}
