/*
 * Attribute of an entity part with a description, a mandatory flag and a data type, all null until
 * set.
 */
package de.calnelix.er.models.entitymodels;

import de.calnelix.er.datatypes.DataType;
import de.calnelix.er.models.EntityPartModel;

public class LogicalAttributeModel extends BaseAttributeModel {

	private EntityPartModel fEntityPartModel;
	private String fDescription;
	/**
	 * A Boolean rather than a boolean, so it stays null until setMandatory is called.
	 */
	private Boolean fMandatory;
	/**
	 * May be null, since DataTypeFactory returns null for any database but Oracle.
	 */
	private DataType fDataType;

	public LogicalAttributeModel(EntityPartModel entityPartModel) {
		fEntityPartModel = entityPartModel;
	}

	public String getDescription() {
		return fDescription;
	}

	public void setDescription(String description) {
		fDescription = description;
	}

	public Boolean isMandatory() {
		return fMandatory;
	}

	public void setMandatory(Boolean mandatory) {
		fMandatory = mandatory;
	}

	public DataType getDataType() {
		return fDataType;
	}

	public void setDataType(DataType dataType) {
		fDataType = dataType;
	}
}
