/*
 * Named entity part that collects attribute models in the order they are added.
 */
package de.calnelix.er.models;

import de.calnelix.er.models.entitymodels.LogicalAttributeModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EntityPartModel implements Serializable {

	private String fEntityName;
	private List fAttributes = new ArrayList();

	public EntityPartModel(String entityName) {
		fEntityName = entityName;
	}

	public String getEntityName() {
		return fEntityName;
	}

	public void addAttribute(LogicalAttributeModel attribute) {
		fAttributes.add(attribute);
	}

	/**
	 * Returns the live list, so a caller's changes alter this model.
	 */
	public List getAttributes() {
		return fAttributes;
	}
}
