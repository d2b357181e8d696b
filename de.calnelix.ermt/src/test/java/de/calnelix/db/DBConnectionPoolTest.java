/*
 * Tests the shared DBConnectionPool against in-memory H2. It covers binding, reuse after unbind,
 * the timeout sweep and its wait on the pool's class lock, shutdown, and a failing connect.
 */
package de.calnelix.db;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.SQLException;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

public class DBConnectionPoolTest
{
   /**
    * DB_CLOSE_DELAY=-1 keeps the in-memory database alive after its last connection closes, so the
    * sweep's closes do not drop it.
    */
   static final String URL = "jdbc:h2:mem:pool;DB_CLOSE_DELAY=-1";

   @BeforeAll
   static void loadDriver() throws Exception
   {
      Class.forName("org.h2.Driver");
   }

   @Test
   public void bindReuseTimeoutAndShutdown() throws Exception
   {
      DBConnectionPool lPool = DBConnectionPool.getInstance();
      // A bound connection comes back already locked, so tryLock on it fails.
      RWConnection lHeld = lPool.bindConnection(URL, "sa", "");
      assertFalse(lHeld.tryLock());
      // With the first still held, a second bind gets another wrapper.
      RWConnection lFree = lPool.bindConnection(URL, "sa", "");
      assertNotSame(lHeld, lFree);
      lPool.unbindConnection(lFree);
      // After unbinding, the same wrapper is handed out again.
      assertSame(lFree, lPool.bindConnection(URL, "sa", ""));
      lPool.unbindConnection(lFree);

      lPool.timeoutConnections(true);
      // Polls up to 100 times at 50 ms, about 5 s, for the sweep to close the free connection.
      for (int i = 0; i < 100 && !lFree.fConnection.isClosed(); i++)
         Thread.sleep(50);
      // The sweep takes the closed connection out of the list right after closing it.
      Thread.sleep(100);
      assertTrue(lFree.fConnection.isClosed());
      // The held wrapper, never unbound, survives the sweep.
      assertFalse(lHeld.fConnection.isClosed());
      RWConnection lNew = lPool.bindConnection(URL, "sa", "");
      // The swept wrapper is not reused.
      assertNotSame(lFree, lNew);

      lPool.shutdownPool();
      // shutdownPool closes bound connections too.
      assertTrue(lHeld.fConnection.isClosed());
      assertTrue(lNew.fConnection.isClosed());
   }

   @Test
   public void sweepWaitsWhileAConnectionIsBound() throws Exception
   {
      DBConnectionPool lPool = DBConnectionPool.getInstance();
      RWConnection lConn = lPool.bindConnection(URL, "sa", "");
      lPool.unbindConnection(lConn);
      // Holds the lock that bindConnection holds while it walks the list.
      synchronized (DBConnectionPool.class)
      {
         // The sweep starts while this thread holds the class lock, so after 500 ms the connection
         // is expected still open.
         lPool.timeoutConnections(true);
         Thread.sleep(500);
         assertFalse(lConn.fConnection.isClosed());
      }
      // Once the lock is released, the sweep proceeds; polls again for about 5 s.
      for (int i = 0; i < 100 && !lConn.fConnection.isClosed(); i++)
         Thread.sleep(50);
      assertTrue(lConn.fConnection.isClosed());
   }

   @Test
   public void bindThatCannotConnectThrows() throws Exception
   {
      // IFEXISTS=TRUE stops H2 from creating the missing database, so the connect fails and
      // bindConnection throws SQLException.
      assertThrows(SQLException.class, () -> DBConnectionPool.getInstance().bindConnection("jdbc:h2:mem:missing;IFEXISTS=TRUE", "sa", ""));
   }
}
