/*
 * Serializable configuration attribute that holds only a name, settable after creation.
 */
package de.calnelix.er.configuration;

import java.io.Serializable;

public class DataAttribute implements Serializable {

	private String fName = "";

	public String getName() {
		return fName;
	}

	public void setName(String name) {
		fName = name;
	}
}
