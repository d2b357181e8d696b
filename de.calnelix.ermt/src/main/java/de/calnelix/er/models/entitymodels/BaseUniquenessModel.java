/*
 * Stores the column names, a value map keyed by column, attribute models and a change flag.
 * Subclasses implement the name, description, identifying and attribute handling. compare diffs
 * two models column by column.
 */
package de.calnelix.er.models.entitymodels;

import de.calnelix.er.configuration.DataAttribute;
import de.calnelix.er.models.EntityPartModel;
import de.calnelix.er.utils.ElementPath;
import de.calnelix.er.utils.IndexedMap;

import java.util.Arrays;
import java.util.List;

/**
 * A uniqueness model keeps one value per column; the description names the columns and is the
 * model's context.
 */
public abstract class BaseUniquenessModel extends EntityModelBase {

	private String[] fColumns;
	private String fContext;
	private EntityPartModel fEntityPartModel;
	protected IndexedMap fValues = new IndexedMap();
	protected IndexedMap fAttributeModels = new IndexedMap();
	protected boolean fHasChanged = false;

	public BaseUniquenessModel(String name, String description, String[] columns, EntityPartModel context) {
		fColumns = columns;
		fContext = description;
		fEntityPartModel = context;
		// setName is abstract and runs while this constructor is still executing, before any
		// subclass field initializer. An override may therefore rely only on this class's fields,
		// such as fValues.
		setName(name);
	}

	public abstract String getName();
	public abstract void setName(String name);
	public abstract String getDescription();
	public abstract void setDescription(String description);
	public abstract boolean isIdentifying();
	public abstract void setIdentifying(boolean isIdentifying);
	public abstract DataAttribute getPhysicalDataAttribute();
	public abstract void setPhysicalDataAttribute(DataAttribute physicalDataAttribute);
	public abstract void removeAttributeById(String attributeId);
	public abstract void mergeAttributes(List values);

	public String getContext() {
		return fContext;
	}

	public Object getColumnValue(String column) {
		return fValues.get(column);
	}

	public void setColumnValue(Object value, String column) {
		fValues.put(column, value);
		// Any put sets the flag, even one that stores the value already there.
		fHasChanged = true;
	}

	public int getColumnIndex(String column) {
		// Returns -1 for a column not in fColumns.
		return Arrays.asList(fColumns).indexOf(column);
	}

	public void removeAllAttributes() {
		// Column values and fHasChanged are left as they are.
		fAttributeModels.clear();
	}

	/**
	 * Puts "<own value> -> <newest value>" under the column's path for each column whose text
	 * differs from the newest model's.
	 */
	public void compare(ElementPath path, IndexedMap problems, EntityModelBase newestModel) {
		for (int i = 0; i < fColumns.length; i++) {
			String own = String.valueOf(getColumnValue(fColumns[i]));
			// newestModel must be a BaseUniquenessModel or the cast throws. String.valueOf turns
			// null into "null", so two missing values count as equal.
			String newest = String.valueOf(((BaseUniquenessModel) newestModel).getColumnValue(fColumns[i]));
			if (!own.equals(newest)) {
				problems.put(new ElementPath(path, fColumns[i]), own + " -> " + newest);
			}
		}
	}
}
