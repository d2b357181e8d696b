/*
 * Base for readers that load a table's columns into an EntityPartModel. The data source, parent
 * model and target part are fixed in the constructor, and subclasses implement run.
 */
package de.calnelix.er.modelreader;

import de.calnelix.er.models.EntityPartModel;
import de.calnelix.er.models.ParentModel;
import de.calnelix.er.runnables.RunnableWithProgressWrapper;
import de.calnelix.er.wizards.db.DBDataSourceModel;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Reads the columns of a table into an entity part; run through a RunnableWithProgressWrapper.
 */
public abstract class BaseColumnReader {

	private DBDataSourceModel fModel;
	private ParentModel fParentModel;
	private EntityPartModel fEntityPartModel;
	/**
	 * Null until a subclass sets it; callers read it after run to learn whether reading failed.
	 */
	private String fLastError;

	public BaseColumnReader(DBDataSourceModel model, ParentModel parentModel, EntityPartModel entityPartModel) {
		fModel = model;
		fParentModel = parentModel;
		fEntityPartModel = entityPartModel;
	}

	/**
	 * Receives the wrapper that calls it and that wrapper's progress monitor.
	 */
	public abstract void run(RunnableWithProgressWrapper runnable, IProgressMonitor monitor) throws InvocationTargetException, InterruptedException;

	public DBDataSourceModel getModel() {
		return fModel;
	}

	public ParentModel getParentModel() {
		return fParentModel;
	}

	public EntityPartModel getEntityPartModel() {
		return fEntityPartModel;
	}

	public String getLastError() {
		return fLastError;
	}

	public void setLastError(String lastError) {
		fLastError = lastError;
	}
}
