package de.calnelix.er.utils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * A map that keeps its keys in the order they were first put.
 */
public class IndexedMap extends LinkedHashMap
{
   public List orderedKeys()
   {
      // Returns a copy, so later changes to the map leave the list as it was.
      return (new ArrayList(keySet()));
   }
}
