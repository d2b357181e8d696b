/*
 * Stores one result row in three Hashtables keyed by column name: values, query indexes and type
 * strings. set writes all three together; lookup by position scans the index table.
 */
package de.calnelix.db;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

/**
 * Row holds some informations about a table row:
 * <li>column name
 * <li>value of a column (Integer, Double, String, Date etc.)
 * <li>the type of the column
 * <li>the index in the query result 
 */
public class Row implements Serializable, IRow
{
   /**
    * All three tables share the same keys; Hashtable rejects null, so set with a null value, type
    * or index throws NullPointerException.
    */
   private Hashtable fColumns = null;
   private Hashtable fIndex = null;
   private Hashtable fTypes = null;

   public Row()
   {
      fColumns = new Hashtable();
      fIndex = new Hashtable();
      fTypes = new Hashtable();
   }

   public Object get(String aKey)
   {
      return fColumns.get(aKey);
   }

   public int getIndex(String aKey)
   {
      // For an unknown key the lookup yields null and intValue throws NullPointerException.
      return ((Integer) fIndex.get(aKey)).intValue();
   }

   public String getType(String aKey)
   {
      return (String) fTypes.get(aKey);
   }

   /**
    * Stores an empty string as the type.
    */
   public void set(String aKey, Object aValue, Integer aIndex)
   {
      set(aKey, aValue, "", aIndex);
   }

   public void set(String aKey, Object aValue, String aType, Integer aIndex)
   {
      fColumns.put(aKey, aValue);
      fIndex.put(aKey, aIndex);
      fTypes.put(aKey, aType);
   }

   public Set getKeySet()
   {
      return (fColumns.keySet());
   }

   public int getCount()
   {
      return (fColumns.size());
   }

   /**
    * Columns appear in Hashtable iteration order, not in index order.
    */
   public String toString()
   {
      String lName = "";
      String lS = "Row:";
      Set lNames = getKeySet();
      Iterator lIter = lNames.iterator();
      while (lIter.hasNext())
      {
         lName = (String) lIter.next();
         lS += "\n\t" + lName + ": " + get(lName) + " [" + getIndex(lName) + " - " + getType(lName) + "]";
      }
      return (lS);
   }

   public ArrayList getColumnNames()
   {
      return (new ArrayList(fColumns.keySet()));
   }

   /**
    * Linear scan over all columns; returns the NULL marker when no column has the index, and the
    * first match found if two share it.
    */
   public Object getAt(int aColumnIndex)
   {
      Object lRes = NULL;
      Iterator lIter = fIndex.keySet().iterator();
      while (lIter.hasNext())
      {
         Object lKey = lIter.next();
         if (((Integer) fIndex.get(lKey)).intValue() == aColumnIndex)
         {
            lRes = fColumns.get(lKey);
            break;
         }
      }

      return lRes;
   }

   /**
    * Same scan as getAt, returning the column name or the NULL marker.
    */
   public String getColumnNameAt(int aColumnIndex)
   {
      String lRes = NULL;
      Iterator lIter = fIndex.keySet().iterator();
      while (lIter.hasNext())
      {
         Object lKey = lIter.next();
         if (((Integer) fIndex.get(lKey)).intValue() == aColumnIndex)
         {
            lRes = (String) lKey;
            break;
         }
      }

      return lRes;
   }

}
