/*
 * Connection wrapper that runs read queries, each on a fresh Statement.
 */
package de.calnelix.db;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class ROConnection extends ConnectionWrapper
{
   public ROConnection(Connection pConnection)
   {
      super(pConnection);
   }

   /**
    * Closing the result set closes its statement too.
    */
   public ResultSet executeQuery(String pQuery) throws SQLException
   {
      Statement lStatement = fConnection.createStatement();
      // The statement is kept nowhere else, so only closing the returned ResultSet releases it.
      lStatement.closeOnCompletion();
      return (lStatement.executeQuery(pQuery));
   }
}
