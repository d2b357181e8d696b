/*
 * Checks that the plugin's Logger writes messages into log4j under the logger name it is given,
 * that restarting the bundle gives a new plugin instance whose Logger reports its start, and that
 * an error also leaves a problem marker on the workspace root. capture hooks a StringWriter onto a
 * named log4j logger, and assertLogged waits until an expected line shows up there.
 */
package de.calnelix.er.utils;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.calnelix.er.EntityRelationshipPlugin;

import java.io.StringWriter;

import org.apache.log4j.PatternLayout;
import org.apache.log4j.WriterAppender;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.osgi.framework.Bundle;
import org.junit.jupiter.api.Test;

public class LoggerTest
{
   /**
    * Collects what log4j writes under pName as "LEVEL message" lines.
    */
   public static StringWriter capture(String pName)
   {
      StringWriter lWriter = new StringWriter();
      // The layout "%p %m%n" turns each event into "LEVEL message" plus a line break, which is the
      // form the assertions match.
      org.apache.log4j.Logger.getLogger(pName).addAppender(new WriterAppender(new PatternLayout("%p %m%n"), lWriter));
      return lWriter;
   }

   public static void assertLogged(StringWriter pWriter, String pLine) throws InterruptedException
   {
      // Polls up to 100 times at 50 ms, about 5 seconds in all, so text that reaches the writer
      // later still counts.
      for (int i = 0; i < 100 && !pWriter.toString().contains(pLine); i++)
         Thread.sleep(50);
      // The captured text is the failure message, so a failed run shows what was actually logged.
      assertTrue(pWriter.toString().contains(pLine), pWriter.toString());
   }

   @Test
   public void pluginStartedAndInfoReachesLog4j() throws Exception
   {
      assertNotNull(EntityRelationshipPlugin.getDefault());
      StringWriter lLog = capture("test.info");
      Logger.info("test.info", "hello");
      assertLogged(lLog, "INFO hello\n");
   }

   @Test
   public void pluginStartCreatesLogger() throws Exception
   {
      StringWriter lLog = capture(Logger.class.getName());
      EntityRelationshipPlugin lOld = EntityRelationshipPlugin.getDefault();
      Bundle lBundle = lOld.getBundle();
      // Stopping and then starting the bundle should make a new default instance, and the Logger
      // then logs "Logger started." under its own class name.
      lBundle.stop();
      lBundle.start();
      assertNotSame(lOld, EntityRelationshipPlugin.getDefault());
      assertLogged(lLog, "INFO Logger started.\n");
   }

   @Test
   public void levelsAndErrorMarker() throws Exception
   {
      StringWriter lLog = capture("test.levels");
      Logger.debug("test.levels", "d");
      Logger.warn("test.levels", "w");
      Logger.error("test.levels", "broken");
      // The three lines must appear together and in this order, so DEBUG output has to be enabled
      // for this logger name.
      assertLogged(lLog, "DEBUG d\nWARN w\nERROR broken\n");

      boolean lFound = false;
      // Only markers of exactly this type, without subtypes, on the root itself (DEPTH_ZERO) are
      // searched.
      for (IMarker lMarker : EntityRelationshipPlugin.getWorkspace().getRoot().findMarkers("de.calnelix.ermt.problemmarker", false, IResource.DEPTH_ZERO))
         lFound |= "broken".equals(lMarker.getAttribute("Advice")) && "broken".equals(lMarker.getAttribute(IMarker.MESSAGE)) && lMarker.isSubtypeOf(IMarker.PROBLEM);
      assertTrue(lFound);
   }
}
