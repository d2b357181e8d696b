/*
 * Keeps a single shared pool of database sessions, keyed by host URL plus user name, that callers
 * borrow and give back. bindConnection reuses a pooled RWConnection with the same key whose lock
 * it can take, or else opens a new one through DriverManager, locks it and adds it.
 * unbindConnection unlocks it again, and the lock is what marks a connection as in use.
 * timeoutConnections starts a background thread that closes unlocked connections left idle too
 * long, and shutdownPool closes every entry; these three list walkers synchronize on the class
 * object.
 */
package de.calnelix.db;

import de.calnelix.er.utils.Logger;

import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

public class DBConnectionPool
{
   /**
    * Property keys under which bindConnection passes the user name and password to
    * DriverManager.getConnection.
    */
   private static final String USER = "user";
   private static final String PWD = "password";

   /**
    * One-shot worker started by each timeoutConnections call; it walks the pool once and then
    * ends.
    */
   private class ConnectionObserverThread extends Thread
   {
      /**
       * When true, run closes every connection it can lock, whatever its idle time.
       */
      private boolean fForceConnectionShutdown = false;

      public ConnectionObserverThread()
      {
         this(false);
      }

      public ConnectionObserverThread(boolean pForceConnectionShutdown)
      {
         super();
         fForceConnectionShutdown = pForceConnectionShutdown;
      }

      @Override
      public void run()
      {
         // Idle limit in minutes; 5 becomes 5 * 60 * 1000 = 300000 ms in the test below.
         int lIdleMinutes = 5;
         int lCnt = 0;
         int lClosed = 0;
         ConnectionKeeper lConn = null;
         // Takes the lock of bindConnection and shutdownPool, so no two of them walk or change the
         // list at once.
         synchronized (DBConnectionPool.class)
         {
            Iterator lIter = fConnections.iterator();
            while (lIter.hasNext())
            {
               lConn = ((ConnectionKeeper) lIter.next());
               if (lConn == null)
                  continue;
               lCnt++;
               try
               {
                  // A successful tryLock means no caller holds the connection; connections still
                  // bound are skipped and left for a later run.
                  if (lConn.getConnection().tryLock())
                  {
                     // Example: last accessed at 1000000 ms and a limit of 300000 ms, so the
                     // connection is closed once the current time passes 1300000 ms.
                     if ((fForceConnectionShutdown) || (lConn.getLastAccessed().getTime() + (lIdleMinutes * 60 * 1000L)) < Calendar.getInstance().getTime().getTime())
                     {
                        lConn.getConnection().close();
                        lConn = null;
                        // Removing through the iterator keeps the ongoing walk valid, which
                        // removing from the list directly would not.
                        lIter.remove();
                        lClosed++;
                        // No need to unlock, object is released by the gc.
                     }
                     else
                        lConn.getConnection().unLock();
                  }
               }
               catch (SQLException e)
               {
                  lConn.getConnection().unLock();
                  Logger.error(this.getClass().getName(), e.toString());
               }
            }
         }
      }
   }

   /**
    * Pairs a pooled wrapper with the time it was created or last handed out by bindConnection.
    */
   private class ConnectionKeeper
   {
      private ConnectionWrapper fConnection = null;
      private Date fLastAccessed = null;

      public ConnectionKeeper(ConnectionWrapper pConnection)
      {
         super();
         fConnection = pConnection;
         fLastAccessed = Calendar.getInstance().getTime();
      }

      public ConnectionWrapper getConnection()
      {
         return fConnection;
      }

      public Date getLastAccessed()
      {
         return fLastAccessed;
      }

      public void setAccessed()
      {
         fLastAccessed = Calendar.getInstance().getTime();
      }
   }

   /**
    * Created on first use by getInstance.
    */
   private static DBConnectionPool instance = null;

   /**
    * Holds ConnectionKeeper entries; only bindConnection adds them, while the observer thread and
    * shutdownPool remove them while holding the class lock.
    */
   private List fConnections = Collections
         .synchronizedList(new ArrayList());

   private DBConnectionPool()
   {
      super();
   }

   /**
    * The null check is repeated inside the class lock so that callers racing on the first call
    * create only one pool.
    */
   public static DBConnectionPool getInstance()
   {
      if (instance == null)
         synchronized (DBConnectionPool.class)
         {
            if (instance == null)
               instance = new DBConnectionPool();
         }
      return (instance);
   }

   /**
    * Pool key is the plain concatenation, e.g. "url" and "user" give "urluser".
    */
   public String getConnectionHash(String pHstName, String pUserName)
   {
      return (pHstName + pUserName);
   }

   /* Es dürfen, bei r/w-Connections, nicht mehrere Verbindungen zur selben Datenbank
    * existieren, da die Sperren für einen Datensatz für alle Connections zuständig sind.
    * Existieren nun mehrere Connections, zur selben Datenqank, könnte jede eine Sperre
    * für denselben Datensatz halten. Dies ist verhindert dadurch, dass der Pool bei der
    * Anforderung einer Connection prüft, ob bereits eine existiert.
    */
   public RWConnection bindConnection(String pHstName, String pUserName, String pPassword) throws Exception
   {
      ConnectionKeeper lConn = null;
      RWConnection lRes = null;
      String lCompare = getConnectionHash(pHstName, pUserName);
      Properties lInfo = new Properties();

      synchronized (DBConnectionPool.class)
      {
         Iterator lIter = fConnections.iterator();
         while (lIter.hasNext())
         {
            lConn = (ConnectionKeeper) lIter.next();
            // Every pooled wrapper is an RWConnection, since bindConnection is the only place that
            // adds entries.
            RWConnection lRWConn = (RWConnection) lConn.getConnection();
            // A matching entry that is already locked is passed over; if all matches are locked,
            // the code below opens another connection.
            if ((lRWConn.getConnectionHash().compareTo(lCompare) == 0) && (lRWConn.tryLock())) // Connection found and locked. 
            {
               // Refreshing the timestamp keeps the observer thread from closing a connection that
               // was just reused.
               lConn.setAccessed();
               return (lRWConn);
            }
         }
         lConn = null;
         lInfo.put(USER, pUserName);
         lInfo.put(PWD, pPassword);
         try
         {
            lRes = new RWConnection(DriverManager.getConnection(pHstName, lInfo));
            lRes.setConnectionHash(lCompare);
            // The new wrapper is returned already locked, so the caller owns it until
            // unbindConnection.
            if (!lRes.tryLock())
               throw new InternalError("Unable to lock newly created db session. Be worried!");
            lRes.setHstName(pHstName);
            lRes.setUserName(pUserName);
            lRes.setUserPwd(pPassword);
            // Added while locked, so the observer thread cannot close it before the caller unbinds
            // it.
            fConnections.add(new ConnectionKeeper(lRes));
            Logger.debug(this.getClass().getName(), "New connection created: " + lRes.toString() + ": " + lRes.getConnectionAsString());
            return (lRes);
         }
         catch (Exception e)
         {
            Logger.error(this.getClass().getName(), "Unable to connect. Url: " + pHstName + ", user: " + pUserName + ": " + e.toString());
            // On failure nothing is added to the pool and the exception goes on to the caller.
            throw (e);
         }
      }
   }

   /**
    * Unlocking makes the connection reusable by bindConnection and closable by the observer once
    * idle; null is ignored.
    */
   public void unbindConnection(ROConnection pConn)
   {
      if (pConn != null)
         pConn.unLock();
   }

   public synchronized void timeoutConnections()
   {
      timeoutConnections(false);
   }

   /**
    * Returns at once; the closing happens later in the started thread, under the class lock rather
    * than this instance's monitor.
    */
   public synchronized void timeoutConnections(boolean pForceConnectionShutdown)
   {
      new ConnectionObserverThread(pForceConnectionShutdown).start();
   }

   /**
    * Closes every entry, including those still bound to callers; an entry whose close throws is
    * logged and stays in the list.
    */
   public void shutdownPool()
   {
      ConnectionKeeper lConn = null;
      synchronized (DBConnectionPool.class)
      {
         Iterator lIter = fConnections.iterator();
         while (lIter.hasNext())
         {
            lConn = ((ConnectionKeeper) lIter.next());
            if (lConn == null)
               continue;
            try
            {
               Logger.debug(this.getClass().getName(), "Closing connection: " + lConn.getConnection().toString() + ": " + lConn.getConnection().getConnectionAsString());
               lConn.getConnection().close();
               lConn = null;
               lIter.remove();
            }
            catch (SQLException e)
            {
               Logger.error(this.getClass().getName(), e.toString());
            }
         }
      }
   }
}
