/*
 * Holds a column type's dictionary values; only the constructor fills them, and there are no
 * setters.
 */
package de.calnelix.er.datatypes;

import java.io.Serializable;

/**
 * A column's type as the database's dictionary describes it.
 */
public class DataTypeAttribute implements Serializable {

	private String fTypeName;
	/**
	 * DataType reads this only for RAW.
	 */
	private long fDataLength;
	/**
	 * DataType prints a NUMBER precision only when this is nonzero.
	 */
	private long fPrecision;
	private long fScale;
	private long fCharLength;
	/**
	 * DataType appends CHAR to CHAR and VARCHAR2 only when this equals "C".
	 */
	private String fCharUsed;
	/**
	 * Stored as given; DataType does not use it.
	 */
	private String fDefaultValue;

	public DataTypeAttribute(String typeName, long dataLength, long precision, long scale, long charLength, String charUsed, String defaultValue) {
		fTypeName = typeName;
		fDataLength = dataLength;
		fPrecision = precision;
		fScale = scale;
		fCharLength = charLength;
		fCharUsed = charUsed;
		fDefaultValue = defaultValue;
	}

	public String getTypeName() {
		return fTypeName;
	}

	public long getDataLength() {
		return fDataLength;
	}

	public long getPrecision() {
		return fPrecision;
	}

	public long getScale() {
		return fScale;
	}

	public long getCharLength() {
		return fCharLength;
	}

	public String getCharUsed() {
		return fCharUsed;
	}

	public String getDefaultValue() {
		return fDefaultValue;
	}
}
