package de.calnelix.er.datatypes;

import de.calnelix.er.utils.Logger;

public class DataTypeFactory {

	/**
	 * Only Oracle's types are known; another database logs an error and gives null.
	 */
	public static DataType createDataType(String database, String attributeName, DataTypeAttribute attribute) {
		// Exact, case-sensitive match on "Oracle"; callers must handle a null result.
		if ("Oracle".equals(database)) {
			return new DataType(attribute);
		}
		Logger.error(DataTypeFactory.class.getName(), "Unsupported database " + database + " for attribute " + attributeName);
		return null;
	}
}
