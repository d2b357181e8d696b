/*
 * Namespace identified by a name that is set once at construction.
 */
package de.calnelix.er.models;

public class NamespaceModel {

	private String fName;

	public NamespaceModel(String name) {
		fName = name;
	}

	public String getName() {
		return fName;
	}
}
