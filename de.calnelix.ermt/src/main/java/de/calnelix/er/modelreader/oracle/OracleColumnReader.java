/*
 * Reads the column list of one Oracle table from the data dictionary and adds each column to the
 * entity part model as a logical attribute. run binds a pooled connection and builds the query
 * from three fixed fragments with the quoted owner and table names between them. It then walks the
 * rows in column order and collects each column's default text, nullability and type figures,
 * which the data type factory turns into a data type. Failures are logged and kept via
 * setLastError, and the finally block closes the result set and returns the connection to the
 * pool.
 */
package de.calnelix.er.modelreader.oracle;

import de.calnelix.db.DBConnectionPool;
import de.calnelix.db.ROConnection;
import de.calnelix.er.datatypes.DataTypeAttribute;
import de.calnelix.er.datatypes.DataTypeFactory;
import de.calnelix.er.modelreader.BaseColumnReader;
import de.calnelix.er.models.EntityPartModel;
import de.calnelix.er.models.ParentModel;
import de.calnelix.er.models.entitymodels.LogicalAttributeModel;
import de.calnelix.er.runnables.RunnableWithProgressWrapper;
import de.calnelix.er.utils.Logger;
import de.calnelix.er.wizards.db.DBDataSourceModel;

import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import org.eclipse.core.runtime.IProgressMonitor;

public class OracleColumnReader extends BaseColumnReader {
	
	/**
	 * The text stops just after the opening quote of the owner literal, so the owner name must be
	 * appended next. NVL turns missing lengths, precision and scale into 0 and missing comments
	 * into an empty string.
	 */
	public static final String SQL_COLUMNS_1 = "SELECT A.COLUMN_NAME AS COLUMN_NAME, NVL(COMMENTS, '') AS COMMENTS, COLUMN_ID, DATA_TYPE, NVL(DATA_LENGTH, 0) AS DATA_LENGTH,  "
		+ "NVL(DATA_PRECISION, 0) AS DATA_PRECISION, NVL(DATA_SCALE, 0) AS DATA_SCALE,  DATA_DEFAULT,  " +
		"NULLABLE, NVL(CHAR_LENGTH, 0) as CHAR_LENGTH, NVL(CHAR_USED, '') AS CHAR_USED " +
		"FROM ALL_TAB_COLUMNS A, ALL_COL_COMMENTS B  WHERE A.OWNER = B.OWNER AND A.TABLE_NAME = B.TABLE_NAME AND A.COLUMN_NAME = B.COLUMN_NAME AND " +
		"A.OWNER = '";
	public static final String SQL_COLUMNS_2 = "' AND A.TABLE_NAME = '";
	public static final String SQL_COLUMNS_3 = "' ORDER BY A.COLUMN_ID";
	
	/**
	 * One-based position of DATA_DEFAULT in the select list: COLUMN_NAME 1, COMMENTS 2, COLUMN_ID
	 * 3, DATA_TYPE 4, DATA_LENGTH 5, DATA_PRECISION 6, DATA_SCALE 7, DATA_DEFAULT 8. It must
	 * change if the select list changes.
	 */
	private static final int DATA_DEFAULT_COLUMN = 8;

	public OracleColumnReader(DBDataSourceModel model,
			ParentModel parentModel, EntityPartModel entityPartModel) {
		super(model, parentModel, entityPartModel);
	}
	
	/**
	 * Doubles single quotes so the value can be placed inside an SQL string literal.
	 */
	private static String quote (String value)
	{
		// For example O'HARA becomes O''HARA, which keeps the literal closed at the right quote.
		return value == null ? null : value.replace("'", "''");
	}
	
	public void run (RunnableWithProgressWrapper runnable, IProgressMonitor monitor) throws InvocationTargetException, InterruptedException
	{
		LogicalAttributeModel		attribute;
		DataTypeAttribute				datatypeAttribute;
		ResultSet						resultSet = null;
		String							columnValue;
		int									dataType;
		ROConnection					connection = null;
		
		try
		{
			connection = DBConnectionPool.getInstance().bindConnection(getModel().getUrl(), getModel().getUser(), getModel().getPwd());
			String	namespace = getParentModel().getNamespaceCategoryModel().getNamespace().getName();
			
			// With namespace HR and entity EMP the query ends in: A.OWNER = 'HR' AND A.TABLE_NAME
			// = 'EMP' ORDER BY A.COLUMN_ID, so the attributes are added in column order.
			StringBuilder query = new StringBuilder(SQL_COLUMNS_1).append(quote(namespace)).append(SQL_COLUMNS_2).append(quote(getEntityPartModel().getEntityName())).append(SQL_COLUMNS_3);
			resultSet = connection.executeQuery(query.toString());
			// A null result set adds no attributes and records no error.
			if (resultSet != null)
			{
				while (resultSet.next())
				{
					attribute = new LogicalAttributeModel(getEntityPartModel());
					attribute.setName(resultSet.getString("COLUMN_NAME"));
					columnValue = resultSet.getString("COMMENTS");
					attribute.setDescription(columnValue == null ? "" : columnValue);
					StringBuilder defaultBuffer = new StringBuilder();
					// The default's SQL type is read from the metadata for each row. VARCHAR is
					// read as a string and LONGVARCHAR byte by byte. Any other type leaves the
					// default empty.
					dataType = resultSet.getMetaData().getColumnType(DATA_DEFAULT_COLUMN);
					switch (dataType)
					{	
						case Types.VARCHAR:
							columnValue = resultSet.getString(DATA_DEFAULT_COLUMN);
							if (columnValue != null && columnValue.length() > 0)
							{
								defaultBuffer.append(columnValue);
							}
							break;
						case Types.LONGVARCHAR:
							try
							{
								InputStream	inputStream = resultSet.getAsciiStream(DATA_DEFAULT_COLUMN);
								if (inputStream != null)
								{
									// Each byte is appended as one char until read returns -1. An
									// IOException here goes to the outer catch and ends the whole
									// loop.
									while ((dataType = inputStream.read()) != -1)
									{
										defaultBuffer.append((char) dataType);
									}
								}
							}
							catch (SQLException e)
							{
								Logger.error(getClass().getName(), "Data type not implemented/supported. Type no: " + dataType + ", " + e.toString(), e);
							}
							break;
					}
					// Only "Y" makes the attribute optional. Any other value, null included, makes
					// it mandatory.
					if ("Y".equals(resultSet.getString("NULLABLE")))
					{
						attribute.setMandatory(false);
					}
					else
					{
						attribute.setMandatory(true);
					}
					String charUsed = resultSet.getString("CHAR_USED");
					// A missing CHAR_USED becomes an empty string. The default is the text
					// gathered above and is empty when there is none.
					datatypeAttribute = new DataTypeAttribute(resultSet.getString("DATA_TYPE"), resultSet.getLong("DATA_LENGTH"), resultSet.getLong("DATA_PRECISION"), resultSet.getLong("DATA_SCALE"), resultSet.getLong("CHAR_LENGTH"), charUsed == null ? "" : charUsed, defaultBuffer.toString());
					attribute.setDataType(DataTypeFactory.createDataType("Oracle", attribute.getName(), datatypeAttribute));
					getEntityPartModel().addAttribute(attribute);					
				}
			}
		}
		catch (Exception e)
		{
			// Attributes added before the failure stay on the entity part model.
			Logger.error(getClass().getName(), e.toString(), e);
			setLastError(e.toString());
		}
		finally
		{
			if (resultSet != null)
			{
				try
				{
					resultSet.close();
				}
				catch (SQLException e)
				{
					// intentionally left blank.
				}
			}
			if (connection != null)
			{
				try
				{
					// This runs after success and after failure, so the pooled connection is
					// always released; errors here are only logged.
					DBConnectionPool.getInstance().unbindConnection(connection);
				}
				catch (Exception e)
				{
					Logger.error(getClass().getName(), e.toString(), e);
				}
			}
		}
	}
}
