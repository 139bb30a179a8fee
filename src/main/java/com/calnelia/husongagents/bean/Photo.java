/*
 * Holds a Long ID, a SmallPath and a Path; Gson matches these keys case-sensitively.
 */
package com.calnelia.husongagents.bean;

import java.io.Serializable;

public class Photo implements Serializable {
	private static final long serialVersionUID = -2575796121350032054L;

	public Long ID;
	public String SmallPath;
	public String Path;

}
