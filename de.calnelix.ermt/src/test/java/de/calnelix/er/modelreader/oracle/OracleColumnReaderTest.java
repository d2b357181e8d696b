/*
 * Reads the columns of a test table through OracleColumnReader on an in-memory H2 database. It
 * checks each attribute's name, comment, mandatory flag, declared type and default. It also checks
 * the results for a missing table and for a failed connection.
 */
package de.calnelix.er.modelreader.oracle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.calnelix.er.modelreader.BaseColumnReader;
import de.calnelix.er.models.EntityPartModel;
import de.calnelix.er.models.NamespaceCategoryModel;
import de.calnelix.er.models.NamespaceModel;
import de.calnelix.er.models.ParentModel;
import de.calnelix.er.models.entitymodels.LogicalAttributeModel;
import de.calnelix.er.runnables.RunnableWithProgressWrapper;
import de.calnelix.er.wizards.db.DBDataSourceModel;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.List;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Runs the reader against H2 in Oracle mode with the dictionary views of stubs/.
 */
public class OracleColumnReaderTest
{
   /**
    * DB_CLOSE_DELAY=-1 keeps the database built once in createTable alive for the reader's own
    * connections.
    */
   static final String URL = "jdbc:h2:mem:reader;MODE=Oracle;DB_CLOSE_DELAY=-1";

   @BeforeAll
   static void createTable() throws Exception
   {
      Class.forName("org.h2.Driver");
      try (Connection lConn = DriverManager.getConnection(URL, "sa", ""); Statement lStmt = lConn.createStatement())
      {
         // The path is relative to the working directory, so the test must run from a directory
         // beside stubs/.
         lStmt.execute("RUNSCRIPT FROM '../stubs/oracle-dictionary.sql'");
         // The schema name contains an apostrophe, which the reader must cope with for
         // readsColumnsInOrder to pass.
         lStmt.execute("CREATE SCHEMA \"SCOTT'S\"");
         // The three columns cover a default, a NOT NULL and a plain column.
         lStmt.execute("CREATE TABLE \"SCOTT'S\".EMP (NAME VARCHAR2(20) DEFAULT 'nobody', SALARY NUMBER(8,2) NOT NULL, HIRED DATE)");
         lStmt.execute("COMMENT ON COLUMN \"SCOTT'S\".EMP.NAME IS 'Full name'");
      }
   }

   static BaseColumnReader read(String pUrl, String pTable) throws Exception
   {
      OracleColumnReader lReader = new OracleColumnReader(new DBDataSourceModel(pUrl, "sa", ""),
            new ParentModel(new NamespaceCategoryModel(new NamespaceModel("SCOTT'S"))), new EntityPartModel(pTable));
      // Runs the reader synchronously on this thread with a monitor that ignores progress.
      new RunnableWithProgressWrapper(lReader).run(new NullProgressMonitor());
      return lReader;
   }

   static String describe(Object pAttribute)
   {
      LogicalAttributeModel lAttribute = (LogicalAttributeModel) pAttribute;
      // Joins the name, description, mandatory flag, declaration and default with "|"; a null part
      // would print as "null".
      return lAttribute.getName() + "|" + lAttribute.getDescription() + "|" + lAttribute.isMandatory() + "|"
            + lAttribute.getDataType() + "|" + lAttribute.getDataType().getAttribute().getDefaultValue();
   }

   @Test
   public void readsColumnsInOrder() throws Exception
   {
      BaseColumnReader lReader = read(URL, "EMP");
      assertNull(lReader.getLastError());
      List lAttributes = lReader.getEntityPartModel().getAttributes();
      assertEquals(3, lAttributes.size());
      // The default comes back as SQL text with its quotes, and only NAME has a comment.
      assertEquals("NAME|Full name|false|VARCHAR2(20)|'nobody'", describe(lAttributes.get(0)));
      // Columns without a comment or default give empty strings, not null.
      assertEquals("SALARY||true|NUMBER(8,2)|", describe(lAttributes.get(1)));
      assertEquals("HIRED||false|DATE|", describe(lAttributes.get(2)));
   }

   @Test
   public void missingTableAndFailedConnection() throws Exception
   {
      BaseColumnReader lReader = read(URL, "NONE");
      // A missing table is no error; it simply yields no attributes.
      assertNull(lReader.getLastError());
      assertTrue(lReader.getEntityPartModel().getAttributes().isEmpty());

      lReader = read("jdbc:h2:mem:none;IFEXISTS=TRUE", "EMP");
      // A failed connection sets lastError and adds nothing.
      assertNotNull(lReader.getLastError());
      assertTrue(lReader.getEntityPartModel().getAttributes().isEmpty());
   }
}
