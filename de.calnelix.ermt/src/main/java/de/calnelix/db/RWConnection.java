/*
 * Subclass of ROConnection that declares no members beyond its constructor.
 */
package de.calnelix.db;

import java.sql.Connection;

public class RWConnection extends ROConnection
{
   public RWConnection(Connection pConnection)
   {
      super(pConnection);
   }
}
