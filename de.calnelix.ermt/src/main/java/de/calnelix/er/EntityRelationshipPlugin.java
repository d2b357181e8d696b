/*
 * Plug-in activator that publishes the running instance through a static field and gives access to
 * the workspace.
 */
package de.calnelix.er;

import de.calnelix.er.utils.Logger;

import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The plug-in's activator; its start creates the Logger.
 */
public class EntityRelationshipPlugin extends AbstractUIPlugin
{
   public static final String PLUGIN_ID = "de.calnelix.ermt";

   /**
    * Set in start and cleared in stop, so getDefault returns null outside that span.
    */
   private static EntityRelationshipPlugin fPlugin = null;
   private Logger fLogger = null;

   @Override
   public void start(BundleContext pContext) throws Exception
   {
      super.start(pContext);
      fPlugin = this;
      fLogger = new Logger(PLUGIN_ID, getBundle(), getLog());
   }

   @Override
   public void stop(BundleContext pContext) throws Exception
   {
      // The logger is shut down before fPlugin is cleared and before the superclass stops.
      fLogger.shutdown();
      fPlugin = null;
      super.stop(pContext);
   }

   public static EntityRelationshipPlugin getDefault()
   {
      return fPlugin;
   }

   public static IWorkspace getWorkspace()
   {
      return ResourcesPlugin.getWorkspace();
   }
}
