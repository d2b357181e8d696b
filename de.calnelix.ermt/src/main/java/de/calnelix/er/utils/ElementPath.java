package de.calnelix.er.utils;

/**
 * The path of a model element: its names joined by "/".
 */
public class ElementPath
{
   private String fPath = null;

   public ElementPath(String pName)
   {
      fPath = pName;
   }

   public ElementPath(ElementPath pParent, String pName)
   {
      // The parent is joined through its toString, e.g. "Orders" and "Id" give "Orders/Id". A null
      // parent gives "null/Id".
      fPath = pParent + "/" + pName;
   }

   public String toString()
   {
      return (fPath);
   }
}
