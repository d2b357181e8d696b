/*
 * Routes plugin log calls through a background thread into log4j. The constructor stores the
 * plugin id and the Eclipse log in static fields, loads the log4j XML configuration from the
 * bundle and starts the consumer thread, so it has to run before the static logging methods are
 * used. Each static debug, info, warn or error call wraps its message in an IStatus and appends it
 * to a shared queue. The thread takes items in order, looks up a log4j logger by class name and
 * writes at the matching level. Error calls also create a problem marker on the workspace root.
 */
package de.calnelix.er.utils;

import de.calnelix.er.EntityRelationshipPlugin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.xml.DOMConfigurator;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.Bundle;

public class Logger
{
	/**
	 * Resolved under the bundle's /conf/ folder by configure.
	 */
	public static final String LOG4J_PROPERTIES_FILE = "log4j.xml";
	/**
	 * Static but set by the constructor, so every static logging method uses the plugin id from
	 * the most recent construction.
	 */
	private static String fPluginId = null;
	private static ILog fLog = null;
	private Bundle fBundle = null;
	/**
	 * FIFO queue guarded by its own monitor: producers add and notify, the logger thread waits and
	 * removes from the front.
	 */
	private static ArrayList fList = new ArrayList(); 
	/**
	 * Cache from class name to log4j logger; in this code only the logger thread reads and writes
	 * it.
	 */
	private static Map fClassNames = new HashMap();
	
	private LoggerThread fLoggerThread = null;

	
	/**
	 * configure runs before the thread starts, so the first queued item, "Logger started.", is
	 * written with the loaded configuration; if configure throws, construction stops and no thread
	 * is started.
	 */
	public Logger( final String pluginId, final Bundle bundle, final ILog log )
	{
		fPluginId = pluginId;
		fLog = log;
		fBundle = bundle;
		configure();

		fLoggerThread = new LoggerThread();
		fLoggerThread.start();
		
		info( getClass().getName(), "Logger started." );
	}

	
	private void configure()
	{
		try
		{
			// FileLocator.resolve turns the bundle entry URL into a file URL whose path is passed
			// on; 300000 ms means the file is checked for changes every five minutes.
			DOMConfigurator.configureAndWatch( FileLocator.resolve(fBundle.getEntry("/conf/" + LOG4J_PROPERTIES_FILE)).getFile(), 300000 );
		}
		catch ( Exception e )
		{
			final String t = "Error while initializing log properties." + e.toString();
			final IStatus status = new Status( IStatus.ERROR, "Logger", IStatus.ERROR, t, e );
			// log4j is not usable yet, so the failure goes to the Eclipse log before being
			// rethrown.
			fLog.log(status);
			
			throw new RuntimeException( "Error while initializing log properties.", e );
		}
	}

	
	private static void addToLoggerList(final LogItem li)
	{
		synchronized( fList )
		{
			fList.add(li);
			// Wakes the logger thread if it is blocked in wait inside run.
			fList.notifyAll();
		}
	}

	
	public static void debug(final String className, final String message)
	{
		debug(className, fPluginId, message, null);
	}


	public static void debug(final String className, final String message, final Throwable t)
	{
		// Debug messages use severity OK, which logMessage maps to log4j debug.
		final Status status = new Status( IStatus.OK, fPluginId, IStatus.OK, message, t );
		addToLoggerList(new LogItem(className, status));
	}


	public static void debug(final String className, final String pluginId, final String message, final Throwable t)
	{
		final Status status = new Status( IStatus.OK, pluginId, IStatus.OK, message, t );
		addToLoggerList(new LogItem(className, status));
	}


	public static void error(final String className, final String message)
	{
		error(className, message, null);
	}


	public static void error(final String className, final String message, final Throwable t)
	{
		final Status status = new Status( IStatus.ERROR, fPluginId, IStatus.OK, message, t );
		addToLoggerList(new LogItem(className, status));
		
		// A marker is created on every error call, alongside the queued log entry.
		setErrorMarker( message );
	}

	
	private static void setErrorMarker( final String message )
	{
		try
		{
			// Any exception from marker creation is swallowed, so logging an error never throws
			// from here.
			IMarker marker = EntityRelationshipPlugin.getWorkspace().getRoot().createMarker("de.calnelix.ermt.problemmarker");
			marker.setAttribute("Advice", message);
			marker.setAttribute(IMarker.MESSAGE, message);
			marker.setAttribute(IMarker.SEVERITY, IMarker.SEVERITY_ERROR);
		}
		catch (Exception e)
		{
			// marker creation failures are ignored
		}		
	}	
	
	
	public static void info(final String className, final String message)
	{
		info(className, message, null);
	}


	public static void info(final String className, final String message, final Throwable t)
	{
		final Status status = new Status( IStatus.INFO, fPluginId, IStatus.OK, message, t );
		addToLoggerList(new LogItem(className, status));
	}


	public static void warn(final String className, final String message)
	{
		warn(className, message, null);
	}


	public static void warn(final String className, final String message, final Throwable t)
	{
		final Status status = new Status( IStatus.WARNING, fPluginId, IStatus.OK, message, t );
		addToLoggerList(new LogItem(className, status));
	}

	
	private class LoggerThread extends Thread
	{
		LoggerThread()
		{
			super( "LoggerThread" );
		}
		
		
		/**
		 * The loop ends only through interruption.
		 */
		public void run()
		{
			boolean interrupted = false;
			
			while (!interrupted)
			{
				try
				{
					LogItem li = null;

					synchronized ( fList )
					{
						// When the queue is empty the thread waits; after waking, li is still
						// null, so the item is picked up on the next pass, which also covers
						// wakeups with nothing queued.
						if (fList.size() > 0)
						{
							li = (LogItem) fList.remove(0);
						}
						else
							fList.wait();
					}
					
					if ( li != null )
					{
						org.apache.log4j.Logger logger = null;
						
						synchronized ( fClassNames )
						{
							if ( fClassNames.containsKey( li.getClassName() ) )
								logger = (org.apache.log4j.Logger) fClassNames.get( li.getClassName() );							
						}
						
						// On a cache miss the logger is created outside the lock; log4j returns
						// the same instance for a name, so a repeated put stores the same object.
						if ( logger == null )
						{
							logger = org.apache.log4j.Logger.getLogger( li.getClassName() );
							
							synchronized ( fClassNames )
							{
								fClassNames.put( li.getClassName(), logger );							
							}
						}
						
						logMessage( logger, li.getStatus() );
					}						
				}
				catch ( InterruptedException e)
				{
					// Interruption while waiting ends the loop after the exit message below.
					interrupted = true;					
				}
				catch ( Exception e )
				{
					System.out.println( e.toString() );
					e.printStackTrace(System.out);
					
					try 
					{
						// Pauses half a second after an unexpected error so a repeating failure
						// does not print stack traces in a tight loop.
						Thread.sleep(500);
					} 
					catch (InterruptedException e1) 
					{
						interrupted = true;
					}
				}
				
				if ( interrupted )
				{
					final Status status = new Status( IStatus.INFO, fPluginId, IStatus.OK, "LoggerThread exits gracefully.", null );
					// Written directly, not queued, because this thread is the one that drains the
					// queue and is about to stop.
					logMessage( org.apache.log4j.Logger.getLogger(LoggerThread.class), status );
				}

			}
			
		}
		
		
		private void logMessage( final org.apache.log4j.Logger logger, final IStatus status )
		{
			switch ( status.getSeverity() )
			{
				case IStatus.OK:
					logger.debug(status.getMessage(), status.getException());
					break;
			    case IStatus.INFO:
			    	logger.info(status.getMessage(), status.getException());
			      break;
			    case IStatus.WARNING:
			    	logger.warn(status.getMessage(), status.getException());
			      break;
			    case IStatus.ERROR:
			    	logger.error(status.getMessage(), status.getException());
			      break;
			    // Any other severity, such as CANCEL, is written at fatal level.
			    default:
			    	logger.fatal(status.getMessage(), status.getException());
				    break;
			}
		}
	}


	/**
	 * When the Logger is garbage collected the thread is interrupted; shutdown can also be called
	 * explicitly to stop it sooner.
	 */
	@Override
	protected void finalize() throws Throwable
	{
		shutdown();
	}
	

	public void shutdown()
	{
		fLoggerThread.interrupt();
	}

}
