package de.calnelix.er.utils;

import de.calnelix.er.EntityRelationshipPlugin;

import java.util.regex.Pattern;

import org.eclipse.jface.preference.IPreferenceStore;

public class StaticHelpers
{
   public static final String DELIMITER = "Delimiter";

   /**
    * Stores ";" as the delimiter when the preference store has none.
    */
   public static String loadDelimiter()
   {
      IPreferenceStore lStore = EntityRelationshipPlugin.getDefault().getPreferenceStore();
      // The store is read on every call. Only a missing entry gets the default.
      if (!lStore.contains(DELIMITER))
         lStore.putValue(DELIMITER, ";");
      return (lStore.getString(DELIMITER));
   }

   /**
    * A uniqueness description names its columns joined by the delimiter, e.g. "Name;Identifying".
    */
   public static String[] getUniquenessColumns(String pDescription)
   {
      // Pattern.quote makes the delimiter literal, so "|" or "." split as plain characters. split
      // drops trailing empty parts, so "Name;" gives one column.
      return (pDescription.split(Pattern.quote(loadDelimiter())));
   }

   public static String getUniquenessNameColumn(String pDescription)
   {
      return (getUniquenessColumns(pDescription)[0]);
   }

   public static String getUniquenessIdentifyingColumn(String pDescription)
   {
      // Throws ArrayIndexOutOfBoundsException when the description has fewer than two columns.
      return (getUniquenessColumns(pDescription)[1]);
   }
}
