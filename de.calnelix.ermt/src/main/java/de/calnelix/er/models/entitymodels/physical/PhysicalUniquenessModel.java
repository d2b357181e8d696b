/*
 * Models a physical uniqueness constraint whose name, identifying flag and physical data attribute
 * live as column values rather than in fields. The column names come from StaticHelpers, looked up
 * through the model's context. The constructor seeds the identifying column with an
 * IdentifyingModel wrapper, and the identifying accessors read and update that wrapper in place.
 * Description is not stored: it always reads as empty.
 */
package de.calnelix.er.models.entitymodels.physical;

import de.calnelix.er.configuration.DataAttribute;
import de.calnelix.er.models.EntityPartModel;
import de.calnelix.er.models.entitymodels.BaseAttributeModel;
import de.calnelix.er.models.entitymodels.BaseUniquenessModel;
import de.calnelix.er.models.entitymodels.EntityModelBase;
import de.calnelix.er.utils.ElementPath;
import de.calnelix.er.utils.IndexedMap;
import de.calnelix.er.utils.StaticHelpers;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

public class PhysicalUniquenessModel extends BaseUniquenessModel implements java.io.Serializable {

	private static final long serialVersionUID = 1000032L;
	
	public PhysicalUniquenessModel(String name, String description, EntityPartModel context)  {
		// The column list passed to the base class is derived from the description argument, while
		// later lookups derive columns from getContext().
		super(name, description, StaticHelpers.getUniquenessColumns(description), context);
		// Seeding this value matters because isIdentifying and the data-attribute accessors cast
		// it to IdentifyingModel and call it directly.
		fValues.put(StaticHelpers.getUniquenessIdentifyingColumn(description),new IdentifyingModel(false, new DataAttribute()));
		fHasChanged = true;
	}
	
	private void writeObject(java.io.ObjectOutputStream out) throws IOException {
	}

	private void readObject(java.io.ObjectInputStream in) throws IOException, ClassNotFoundException{
	}

	@Override
	public String getName() {
		// Resolves the name column's index, picks the column name at that index from the context's
		// column array, and returns that column's value as text.
		return getColumnValue( StaticHelpers.getUniquenessColumns( getContext())[ getColumnIndex( StaticHelpers.getUniquenessNameColumn( getContext()))]).toString();
	}

	@Override
	public void setName(String name) {
		setColumnValue( name, StaticHelpers.getUniquenessColumns( getContext())[ getColumnIndex( StaticHelpers.getUniquenessNameColumn( getContext()))]);
	}

	@Override
	public String getDescription() {
		return "";
	}

	@Override
	public void setDescription(String description) {
	}

	@Override
	public boolean isIdentifying() {
		// The Boolean is unboxed here, so it relies on the flag never being null; the constructor
		// starts it at false.
		return ((IdentifyingModel)getColumnValue(StaticHelpers.getUniquenessIdentifyingColumn(getContext()))).isIdentifying();
	    
	}

	@Override
	public void setIdentifying(boolean isIdentifying) {
		((IdentifyingModel)getColumnValue(StaticHelpers.getUniquenessIdentifyingColumn(getContext()))).setIdentifying(isIdentifying);
	    
	}

	@Override
	public DataAttribute getPhysicalDataAttribute() {
		return ((IdentifyingModel)getColumnValue(StaticHelpers.getUniquenessIdentifyingColumn(getContext()))).getDataAttribute();
	}

	@Override
	public void setPhysicalDataAttribute(DataAttribute physicalDataAttribute) {
		((IdentifyingModel)getColumnValue(StaticHelpers.getUniquenessIdentifyingColumn(getContext()))).setDataAttribute(physicalDataAttribute);
	}

	@Override
	public void removeAttributeById(String attributeId) {
		//do nothing
	}
	
	@Override
	public void mergeAttributes(List values) {
		// Replaces the attributes rather than adding to them; every element of values must be a
		// BaseAttributeModel, or the cast throws ClassCastException.
		removeAllAttributes();
		
		for (Iterator iterator = values.iterator(); iterator.hasNext();) {
			BaseAttributeModel aModel = (BaseAttributeModel) iterator.next();
			fAttributeModels.put(aModel.getId(), aModel);
		}
	}
	
	private class IdentifyingModel implements java.io.Serializable {
		private Boolean fIdentifying = null;
		private DataAttribute fDataAttribute=null;
		
		public IdentifyingModel(Boolean identifying, DataAttribute dataAttribute) {
			fIdentifying = identifying;
			fDataAttribute = dataAttribute;
		}
		
		public DataAttribute getDataAttribute() {
			return fDataAttribute;
		}
		
		public Boolean isIdentifying() {
			return fIdentifying;
		}

		public void setDataAttribute(DataAttribute value) {
			fDataAttribute=value;
		}
		
		public void setIdentifying(Boolean value) {
			fIdentifying = value;
		}

		/**
		 * Renders the flag, then the attribute name in brackets if it is non-empty, for example
		 * true with name ID gives "true [ ID ]".
		 */
		public String toString() {
			StringBuffer buffer = new StringBuffer();
			String text = fIdentifying.toString();
			buffer.append(text);
			text = fDataAttribute.getName();
			if(text.length()>0) {
				buffer.append(" [ ");
				buffer.append(text);
				buffer.append(" ]");
			}
			return buffer.toString();
		}
		
		private void writeObject(java.io.ObjectOutputStream out) throws IOException {
			// readObject reads the fields back in this same order, attribute first, so the two
			// methods must change together.
			out.writeObject(fDataAttribute);
			out.writeObject(fIdentifying);
		}

		private void readObject(java.io.ObjectInputStream in) throws IOException, ClassNotFoundException{
			fDataAttribute=(DataAttribute)in.readObject();
			fIdentifying=(Boolean)in.readObject();
		}
	}

	@Override
	public void compare(ElementPath path, IndexedMap problems, EntityModelBase newestModel) {
		super.compare(path, problems, newestModel);						
	}

	public void loadTemplates() {
		
	}
	
}
