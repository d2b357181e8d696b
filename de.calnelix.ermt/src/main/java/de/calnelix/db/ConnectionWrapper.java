/*
 * Wraps one JDBC connection with a one-bit lock that callers claim with tryLock and release with
 * unLock. It also carries host, user, password and hash strings, all set after construction.
 */
package de.calnelix.db;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A pooled JDBC connection. Its lock is not reentrant: a held wrapper refuses even the thread
 * that holds it.
 */
public class ConnectionWrapper
{
   /**
    * Protected, so subclasses and code in this package can reach the raw connection.
    */
   protected Connection fConnection = null;
   /**
    * False means free. compareAndSet makes claiming atomic, so of two racing tryLock calls only
    * one gets true.
    */
   private AtomicBoolean fLocked = new AtomicBoolean(false);
   private String fConnectionHash = null;
   private String fHstName = null;
   private String fUserName = null;
   private String fUserPwd = null;

   public ConnectionWrapper(Connection pConnection)
   {
      super();
      fConnection = pConnection;
   }

   public boolean tryLock()
   {
      return (fLocked.compareAndSet(false, true));
   }

   public void unLock()
   {
      // Clearing the flag makes the next tryLock return true.
      fLocked.set(false);
   }

   public void close() throws SQLException
   {
      fConnection.close();
   }

   public String getConnectionHash()
   {
      return (fConnectionHash);
   }

   public void setConnectionHash(String pConnectionHash)
   {
      fConnectionHash = pConnectionHash;
   }

   public void setHstName(String pHstName)
   {
      fHstName = pHstName;
   }

   public void setUserName(String pUserName)
   {
      fUserName = pUserName;
   }

   public void setUserPwd(String pUserPwd)
   {
      fUserPwd = pUserPwd;
   }

   public String getConnectionAsString()
   {
      // Built from the host and user fields; either prints as null until it is set.
      return ("Url: " + fHstName + ", user: " + fUserName);
   }
}
