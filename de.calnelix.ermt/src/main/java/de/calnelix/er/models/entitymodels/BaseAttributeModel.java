/*
 * Entity model with a mutable name, null until setName is called.
 */
package de.calnelix.er.models.entitymodels;

public abstract class BaseAttributeModel extends EntityModelBase {

	private String fName;

	public String getName() {
		return fName;
	}

	public void setName(String name) {
		fName = name;
	}
}
