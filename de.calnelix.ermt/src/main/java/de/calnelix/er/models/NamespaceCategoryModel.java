/*
 * Wraps one NamespaceModel, fixed at construction, and hands it back unchanged.
 */
package de.calnelix.er.models;

public class NamespaceCategoryModel {

	private NamespaceModel fNamespace;

	public NamespaceCategoryModel(NamespaceModel namespace) {
		fNamespace = namespace;
	}

	public NamespaceModel getNamespace() {
		return fNamespace;
	}
}
