/*
 * Keeps change records in memory by change sequence, writes them to numbered log files under the
 * plugin state location, and finds any record again in memory or in those files. startup must be
 * called first. It sets the log directory and starts a worker thread that flushes pending records
 * about every 60 seconds and once more when interrupted. fSyncronizedObject guards the pending
 * list, the file index and the file counter, which the worker thread and callers share. Custom
 * serialization keeps the list, the index and the counter, so lookups can reach earlier files
 * after a restore, but startup must run again.
 */
package de.calnelix.er.models.changerecords;

import de.calnelix.er.EntityRelationshipPlugin;
import de.calnelix.er.utils.IndexedMap;
import de.calnelix.er.utils.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Iterator;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;

public class ChangeRecordManager implements Serializable {

	/**
	 * readObject resets this to false, so a restored manager drops added records until startup
	 * runs again.
	 */
	private Boolean					fIsInitialized =		false;

	/**
	 * Null until startup, so flushing and loading need startup first.
	 */
	private IPath						fPath =							null;
	private String 					fProjectName =			"";
	private String		 				fFilename =					"";
	private String					fBaseDirectory =			"crlog";
	
	private WorkerThread		fWorkerThread =			null;
	private Object					fSyncronizedObject =	new Object();
	private	IndexedMap			fRecordList =					new IndexedMap();
	/**
	 * Maps a change sequence (Long) to the file sequence (Long) of the file that holds that
	 * record.
	 */
	private	IndexedMap			fFileToRecordSequences =	new IndexedMap();
	/**
	 * The last file number used. Because createNewCRLogFile increments before use, the first file
	 * ends in -1.
	 */
	private	long						fFileSequence =				0;
	
	/**
	 * writeObject()
	 * 
	 * Writes out only the data necessary to restore the filename queue. The configuration
	 * attributes are ommited, since these never are restored.
	 * 
	 * @param stream
	 * @throws IOException
	 */
	private void writeObject (ObjectOutputStream stream) throws IOException {
		// readObject must read the fields in this same order.
		stream.writeObject(fRecordList);
		stream.writeObject(fFileToRecordSequences);
		stream.writeLong(fFileSequence);
		stream.writeObject(fBaseDirectory);
	}
	
	/**
	 * readObject()
	 * 
	 * Reads back the record list, the file index, the file sequence and the base
	 * directory. The manager is left uninitialized and gets a new lock object.
	 * 
	 * @param stream
	 * @throws IOException
	 * @throws ClassNotFoundException
	 */
	private void readObject (ObjectInputStream stream) throws IOException, ClassNotFoundException {
		fRecordList = (IndexedMap) stream.readObject();
		fFileToRecordSequences = (IndexedMap) stream.readObject();
		fFileSequence = stream.readLong();
		fBaseDirectory = (String) stream.readObject();
		fIsInitialized = false;
		// The lock is not written, so a new one is needed. A null lock would make every
		// synchronized block throw NullPointerException.
		fSyncronizedObject = new Object();
	}
	
	private void checkPreferences () {
		if (!EntityRelationshipPlugin.getDefault().getPreferenceStore().contains("ChangeRecordLogDirectory"))
		{
			EntityRelationshipPlugin.getDefault().getPreferenceStore().putValue("ChangeRecordLogDirectory", "crlog");
		}
	}
	
	private void setupLogDirectory (String projectName, String filename) throws CoreException
	{
		try
		{
			fProjectName = projectName;
			fFilename = filename;
			// For example, with the default preference and project P this is the state location
			// plus /crlog/P.
			fPath = EntityRelationshipPlugin.getDefault().getStateLocation().append("/" + EntityRelationshipPlugin.getDefault().getPreferenceStore().getString("ChangeRecordLogDirectory") + "/" + fProjectName);
			File dir = fPath.toFile();
			if (!dir.exists()) {
				dir.mkdirs();
			}
		}
		catch (Exception e)
		{
			Logger.error(getClass().getName(), e.toString(), e);
		}
	}
	
	private void storeDirtyElements () throws IOException
	{
		synchronized (fSyncronizedObject)
		{
			// When nothing is pending, no file is written and the counter does not move.
			if (fRecordList.size() > 0)
			{
				String filename = createNewCRLogFile();
				File file = fPath.append("/" + filename).toFile();
				
				if (file.exists())
				{
					Logger.warn(getClass().getName(), "Overwriting existing file: " + file.getName());
					file.delete();
				}
				file.createNewFile();
				if (file.canWrite())
				{
					// This must follow createNewCRLogFile, because each record is indexed under
					// the already incremented fFileSequence, the number in this file's name.
					saveChangeSequences(fRecordList);
					try (FileOutputStream filestream = new FileOutputStream(file); ObjectOutputStream outstream = new ObjectOutputStream(filestream))
					{
						outstream.writeObject(fRecordList);
					}
					
					// The list is cleared only after the stream closes. If writing throws, the
					// records stay pending for the next flush.
					fRecordList.clear();
				}
			}
		}
	}
	
	private IndexedMap loadElements (Long fileSequence) throws IOException, ClassNotFoundException
	{
		IndexedMap result = null;
		String filename = createCRLogFile(fileSequence.longValue());
		File file = fPath.append("/" + filename).toFile();
		
		// This makes an empty file when the file is missing. Reading an empty file makes
		// ObjectInputStream throw EOFException, which getChangeRecord logs and returns null.
		file.createNewFile();
		if (file.canRead())
		{
			try (FileInputStream filestream = new FileInputStream(file); ObjectInputStream instream = new ObjectInputStream(filestream))
			{
				result = (IndexedMap) instream.readObject();
			}
		}
		return result;
	}
	
	private void saveChangeSequences (IndexedMap recordList) {		
		for (Iterator iter = (recordList.orderedKeys()).iterator(); iter.hasNext(); ) {
			BaseChangeRecord	record = (BaseChangeRecord)recordList.get(iter.next());
			
			fFileToRecordSequences.put(new Long(record.getChangeSequence()), new Long(fFileSequence));
		}
	}
	
	private String createNewCRLogFile ()
	{
		return createCRLogFile(++fFileSequence);
	}
	
	private String createCRLogFile (long sequence)
	{
		StringBuffer result = new StringBuffer(fFilename);
		
		result.append("-");
		result.append(sequence);
		return result.toString();
	}
	
	private BaseChangeRecord loadChangeRecord (Long fileSequence, Long changeSequence) throws IOException, ClassNotFoundException
	{
		BaseChangeRecord result = null;
		
		IndexedMap tmpList = loadElements(fileSequence);
		if (tmpList != null)
		{
			if (tmpList.containsKey(changeSequence))
			{
				result = (BaseChangeRecord) tmpList.get(changeSequence);
			}
		}
		
		return result;
	}
	
	public BaseChangeRecord getChangeRecord (Long changeSequence)
	{
		BaseChangeRecord result = null;
		
		synchronized (fSyncronizedObject)
		{
			try
			{
				// Pending records are checked first, then the index. Each file lookup reads the
				// whole file. The result is null for unknown sequences or on error.
				if (fRecordList.containsKey(changeSequence))
				{
					result = (BaseChangeRecord) fRecordList.get(changeSequence);
				}
				else
				{
					if (fFileToRecordSequences.containsKey(changeSequence))
					{
						result = loadChangeRecord((Long)fFileToRecordSequences.get(changeSequence), changeSequence);
					}
				}
			}
			catch (Exception e)
			{
				Logger.error(getClass().getName(), e.toString(), e);
			}
		}
		return result;
	}
	
	public void startup (String projectName, String filename) {
		try
		{
			// Later calls do nothing and start no second thread. If setup throws first, the
			// manager stays uninitialized.
			if (!fIsInitialized)
			{
				checkPreferences();
				setupLogDirectory(projectName, filename);
				// create worker thread and start it.
				fWorkerThread = new WorkerThread();
				fWorkerThread.start();
					
				fIsInitialized = true;
			}
		}
		catch (Exception e)
		{
			Logger.error(getClass().getName(), e.toString(), e);
		}
	}
	
	public void shutdown () {
		if (fWorkerThread != null) {
			// This only interrupts the thread and does not wait. The final flush happens on the
			// worker thread.
			fWorkerThread.interrupt();
		}
	}
	
	public void addChangeRecord (BaseChangeRecord record) {
		// Before startup, or after a restore, records are silently dropped.
		if (fIsInitialized) {
			synchronized (fSyncronizedObject) {
				fRecordList.put(new Long(record.getChangeSequence()), record);
			}
		}
	}
	
	/**
	 * Wakes about every 60 seconds to write pending records, and writes once more when
	 * interrupted.
	 */
	private class WorkerThread extends Thread {
		
		WorkerThread () {
			super("ChangeRecordManager-WorkerThread");
		}
		
		/**
		 * run ()
		 * 
		 * Run lets the worker thread sleep for the specified amount of time
		 * until the next run has to be executed.
		 */
		public void run () {
			boolean finished = false;
			
			while (!finished) {
				try {
					// try to store all dirty elements, then let the thread sleep.
					storeDirtyElements();
					sleep(60000L);
				}
				catch (InterruptedException e) {
					// An interrupt that arrives during a flush leaves the interrupt flag set, so
					// the next sleep throws at once and still ends the loop.
					finished = true;
				}
				catch (Exception e) {
					System.out.println(e.toString());
					e.printStackTrace(System.out);
					// After any other failure it waits half a second and tries again instead of
					// waiting the full minute.
					try {
						sleep(500);
					}
					catch (InterruptedException e2) {
						finished = true;
					}
				}
			}
			// Store all ChangeRecords to file before quitting.
			try {
				// Records added since the last flush are written before the thread ends.
				storeDirtyElements();
			}
			catch (IOException e) {
				Logger.error(getClass().getName(), e.toString(), e);
			}
			Logger.info(getClass().getName(), "WorkerThread exiting gracefully.");
		}
	}
	
  /**
   * finalize()
   *
   * finalize stops the worker thread
   */
  protected void finalize() throws Throwable {
  	// The thread is only interrupted, so the final flush runs on the worker thread.
  	shutdown();
  }
}
