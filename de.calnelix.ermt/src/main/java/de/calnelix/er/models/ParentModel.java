/*
 * Links an entity part's parent to the namespace category given at construction; no setter
 * replaces it.
 */
package de.calnelix.er.models;

public class ParentModel {

	private NamespaceCategoryModel fNamespaceCategoryModel;

	public ParentModel(NamespaceCategoryModel namespaceCategoryModel) {
		fNamespaceCategoryModel = namespaceCategoryModel;
	}

	public NamespaceCategoryModel getNamespaceCategoryModel() {
		return fNamespaceCategoryModel;
	}
}
