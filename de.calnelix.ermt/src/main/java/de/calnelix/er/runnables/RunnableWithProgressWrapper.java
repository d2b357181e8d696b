/*
 * IRunnableWithProgress adapter whose run does no work of its own but calls the reader.
 */
package de.calnelix.er.runnables;

import de.calnelix.er.modelreader.BaseColumnReader;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;

/**
 * Hands a column reader to JFace's progress dialogs.
 */
public class RunnableWithProgressWrapper implements IRunnableWithProgress {

	private BaseColumnReader fReader;

	public RunnableWithProgressWrapper(BaseColumnReader reader) {
		fReader = reader;
	}

	public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
		// Passes itself as well as the monitor, so the reader sees which wrapper runs it; the
		// reader's exceptions reach the caller unchanged.
		fReader.run(this, monitor);
	}
}
