/*
 * Holds a DataTypeAttribute and renders it as a declaration; fAttribute and its type name must not
 * be null when toString runs.
 */
package de.calnelix.er.datatypes;

import java.io.Serializable;

/**
 * An Oracle column type; toString gives its declaration, e.g. VARCHAR2(20 CHAR) or NUMBER(8,2).
 */
public class DataType implements Serializable {

	private DataTypeAttribute fAttribute;

	public DataType(DataTypeAttribute attribute) {
		fAttribute = attribute;
	}

	public DataTypeAttribute getAttribute() {
		return fAttribute;
	}

	public String toString() {
		String name = fAttribute.getTypeName();
		if (name.equals("CHAR") || name.equals("VARCHAR2")) {
			// A charUsed of "C" adds CHAR, so length 3 gives CHAR(3 CHAR); any other value gives
			// CHAR(3).
			return name + "(" + fAttribute.getCharLength() + ("C".equals(fAttribute.getCharUsed()) ? " CHAR)" : ")");
		}
		if (name.equals("NCHAR") || name.equals("NVARCHAR2")) {
			return name + "(" + fAttribute.getCharLength() + ")";
		}
		// Precision 0 falls through to the bare name NUMBER. Scale 0 drops the comma, so precision
		// 5 gives NUMBER(5).
		if (name.equals("NUMBER") && fAttribute.getPrecision() != 0) {
			return name + "(" + fAttribute.getPrecision() + (fAttribute.getScale() == 0 ? ")" : "," + fAttribute.getScale() + ")");
		}
		// RAW uses the data length, not the character length.
		if (name.equals("RAW")) {
			return name + "(" + fAttribute.getDataLength() + ")";
		}
		return name;
	}
}
