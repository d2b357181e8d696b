/*
 * Read and write access to a row's columns by name, with each column's query index, type and
 * count.
 */
package de.calnelix.db;

import java.util.Set;

public interface IRow
{
   String NULL = "#Null#";

   Object get(String aKey);

   int getIndex(String aKey);

   void set(String aKey, Object aValue, String aType, Integer aIndex);

   Set getKeySet();

   int getCount();
}
