/*
 * Tests BaseTableBox through Box, a minimal subclass that records move requests. It covers column
 * titles and sizing, the extra check column, the context menu's move items, and item removal.
 */
package de.calnelix.er.components;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableItem;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

public class BaseTableBoxTest
{
   /**
    * JUnit creates a new test instance per method by default, so each test gets a fresh shell,
    * disposed after it.
    */
   private Shell fShell = new Shell();

   /**
    * Implements the abstract hooks with two titles and with moves that are only recorded as "up n"
    * or "down n".
    */
   static class Box extends BaseTableBox
   {
      List<String> fMoves = new ArrayList<>();

      Box(Shell pShell, boolean pEnableCheck)
      {
         super(pShell, pEnableCheck);
      }

      protected String[] getColumnTitles()
      {
         return new String[] { "Name", "Type" };
      }

      protected void additionalTableInitialization()
      {
      }

      protected void moveDown(int pSelectedIndex)
      {
         fMoves.add("down " + pSelectedIndex);
      }

      protected void moveUp(int pSelectedIndex)
      {
         fMoves.add("up " + pSelectedIndex);
      }

      public void widgetSelected(SelectionEvent pEvent)
      {
      }

      public void widgetDefaultSelected(SelectionEvent pEvent)
      {
      }
   }

   @AfterEach
   public void dispose()
   {
      fShell.dispose();
   }

   @Test
   public void titlesAndSize()
   {
      fShell.setLayout(new FillLayout());
      fShell.setSize(500, 300);
      Box lBox = new Box(fShell, false);
      assertEquals("Name", lBox.fTable.getColumn(0).getText());
      assertEquals("Type", lBox.fTable.getColumn(1).getText());
      fShell.layout(true, true);
      // After layout in a 500 by 300 FillLayout shell, the table has a nonzero size.
      assertTrue(lBox.fTable.getSize().x > 0 && lBox.fTable.getSize().y > 0);

      lBox = new Box(fShell, true);
      // With checks enabled, a leading column of width 18 comes before the titles, making 3
      // columns.
      assertEquals(3, lBox.fTable.getColumnCount());
      assertEquals(18, lBox.fTable.getColumn(0).getWidth());
      assertEquals("Name", lBox.fTable.getColumn(1).getText());
   }

   @Test
   public void menuMovesAndRemoval()
   {
      Box lBox = new Box(fShell, false);
      for (String lName : new String[] { "a", "b", "c" })
         new TableItem(lBox.fTable, SWT.NONE).setText(lName);
      // Menu item 0 with nothing selected yields "up -1"; item 1 with row 1 selected yields "down
      // 1".
      lBox.fTable.getMenu().getItem(0).notifyListeners(SWT.Selection, new Event());
      lBox.fTable.setSelection(1);
      lBox.fTable.getMenu().getItem(1).notifyListeners(SWT.Selection, new Event());
      assertEquals(List.of("up -1", "down 1"), lBox.fMoves);

      // Removes the selected row b, leaving a and c.
      lBox.removeSelectedIndex();
      assertEquals(2, lBox.getItemCount());
      assertEquals("c", lBox.fTable.getItem(1).getText());
      lBox.removeAllItems();
      assertEquals(0, lBox.getItemCount());
   }
}
