/*
 * Checks Row's access by column name and by index, its IRow.NULL for unknown indexes, and setting
 * a column again.
 */
package de.calnelix.db;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;

public class RowTest
{
   @Test
   public void setReadByNameAndIndex()
   {
      Row lRow = new Row();
      lRow.set("ID", 7, "NUMBER", 0);
      lRow.set("NAME", "Smith", 1);
      assertEquals(7, lRow.get("ID"));
      assertEquals(1, lRow.getIndex("NAME"));
      assertEquals("NUMBER", lRow.getType("ID"));
      // set without a type stores an empty type.
      assertEquals("", lRow.getType("NAME"));
      assertEquals("Smith", lRow.getAt(1));
      assertEquals("ID", lRow.getColumnNameAt(0));
      assertEquals(new TreeSet<>(Arrays.asList("ID", "NAME")), new TreeSet<>(lRow.getColumnNames()));
      assertEquals(2, lRow.getCount());
      // An index with no column gives IRow.NULL for both the value and the name.
      assertEquals(IRow.NULL, lRow.getAt(5));
      assertEquals(IRow.NULL, lRow.getColumnNameAt(5));

      lRow.set("ID", "x", "VARCHAR2", 2);
      // Setting an existing name again moves it to the new index: the count stays 2, index 0
      // empties, and the type is replaced.
      assertEquals(2, lRow.getCount());
      assertEquals("x", lRow.getAt(2));
      assertEquals(IRow.NULL, lRow.getAt(0));
      assertEquals("VARCHAR2", lRow.getType("ID"));
   }
}
