/*
 * Checks the Oracle declarations DataType builds for character, number, raw and other types. It
 * also checks that another database gives null and logs an error.
 */
package de.calnelix.er.datatypes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import de.calnelix.er.utils.LoggerTest;

import java.io.StringWriter;

import org.junit.jupiter.api.Test;

public class DataTypeTest
{
   /**
    * Builds the type through the factory for Oracle with an empty default and returns its
    * declaration.
    */
   static String declaration(String pType, long pLength, long pPrecision, long pScale, long pCharLength, String pCharUsed)
   {
      return DataTypeFactory.createDataType("Oracle", "A", new DataTypeAttribute(pType, pLength, pPrecision, pScale, pCharLength, pCharUsed, "")).toString();
   }

   @Test
   public void oracleDeclarationsAndOtherDatabases() throws Exception
   {
      assertEquals("VARCHAR2(20)", declaration("VARCHAR2", 20, 0, 0, 20, "B"));
      // Data length 80 is ignored; the char length 20 and charUsed "C" decide the result.
      assertEquals("VARCHAR2(20 CHAR)", declaration("VARCHAR2", 80, 0, 0, 20, "C"));
      assertEquals("CHAR(3 CHAR)", declaration("CHAR", 12, 0, 0, 3, "C"));
      // NVARCHAR2 ignores charUsed, so no CHAR is added.
      assertEquals("NVARCHAR2(10)", declaration("NVARCHAR2", 20, 0, 0, 10, "C"));
      // Precision 0 leaves NUMBER bare.
      assertEquals("NUMBER", declaration("NUMBER", 22, 0, 0, 0, ""));
      assertEquals("NUMBER(5)", declaration("NUMBER", 22, 5, 0, 0, ""));
      assertEquals("NUMBER(8,2)", declaration("NUMBER", 22, 8, 2, 0, ""));
      assertEquals("RAW(16)", declaration("RAW", 16, 0, 0, 0, ""));
      assertEquals("DATE", declaration("DATE", 7, 0, 0, 0, ""));

      StringWriter lLog = LoggerTest.capture(DataTypeFactory.class.getName());
      // MySQL is not supported, so the factory returns null.
      assertNull(DataTypeFactory.createDataType("MySQL", "PRICE", new DataTypeAttribute("INT", 4, 0, 0, 0, "", "")));
      LoggerTest.assertLogged(lLog, "ERROR Unsupported database MySQL for attribute PRICE");
   }
}
