package de.calnelix.er.utils;

import org.eclipse.core.runtime.IStatus;

/**
 * One queued log line: the class it is logged for and its status.
 */
public class LogItem
{
	private final String fClassName;
	private final IStatus fStatus;

	/**
	 * Both fields are final. The class name selects the log4j logger when the item is written.
	 */
	public LogItem( final String className, final IStatus status )
	{
		fClassName = className;
		fStatus = status;
	}

	public String getClassName()
	{
		return fClassName;
	}

	public IStatus getStatus()
	{
		return fStatus;
	}
}
