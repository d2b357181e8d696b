/*
 * Abstract SWT canvas that wraps a single-selection table with two titled columns, an optional
 * leading check-box column, a TableEditor for in-place editing and a popup menu with Move up and
 * Move down. The constructor builds the table at once, calling the subclass hooks getColumnTitles
 * and additionalTableInitialization before the subclass's own field initializers have run. The
 * menu items pass the selected row index to the subclass's moveUp or moveDown, and the remove
 * methods dispose the active editor before touching rows.
 */
package de.calnelix.er.components;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

public abstract class BaseTableBox extends Canvas implements SelectionListener
{
   public static final String MENU_MOVEUP = "Move up";
   public static final String MENU_MOVEDOWN = "Move down";

   /**
    * Initial size hints reported by getHeightHint and getWidthHint until the setters change them.
    */
   public final static int DEFAULT_HEIGHT = 150;
   public final static int DEFAULT_WIDTH = 400;
   public final static int TABLE_CELL_TEXT_LENGTH = 80;
   
   protected Table fTable = null;
   protected TableEditor fTableEditor;
   private int fDefaultWidth = DEFAULT_WIDTH;
   private int fDefaultHeight = DEFAULT_HEIGHT;
   protected boolean fEnableCheck = false;

   abstract protected String[] getColumnTitles();
   abstract protected void additionalTableInitialization();

   abstract protected void moveDown(int pSelectedIndex);
   abstract protected void moveUp(int pSelectedIndex);
   
   public BaseTableBox(Composite pParent, boolean pEnableCheck)
   {
      this(pParent, SWT.NONE, pEnableCheck);
   }

   public BaseTableBox(Composite pParent, int pCanvasStyle, boolean pEnableCheck)
   {
      super(pParent, pCanvasStyle);
      fEnableCheck = pEnableCheck;

      // Runs the abstract hooks from within the constructor, so subclass fields are still at their
      // defaults there.
      createControl();
   }

   private void createControl()
   {
      initializeTable();
   }

   protected void initializeTable()
   {
      // SWT.CHECK puts a check box in the first cell of each row.
      final int TABLE_STYLE = (fEnableCheck ? SWT.CHECK : 0);
      
      fTable = new Table(this, SWT.SINGLE | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL | SWT.FULL_SELECTION
            | TABLE_STYLE);
      fTable.setLinesVisible(true);
      fTable.setHeaderVisible(true);
      GridLayout layout = new GridLayout(1, true);
      setLayout(layout);
      GridData tableGridData = new GridData(GridData.FILL_BOTH);
      fTable.setLayoutData(tableGridData);
      TableColumn lColumn = null;
      // A narrow untitled column holds the check boxes, so the titled columns move one position to
      // the right.
      if(fEnableCheck)
      {
         lColumn = new TableColumn(fTable, SWT.NONE);
         lColumn.setWidth(18);
      }
      // Only the first two titles are used; an array with fewer than two throws
      // ArrayIndexOutOfBoundsException.
      String[] tableTitles = getColumnTitles();
      lColumn = new TableColumn(fTable, SWT.NONE);
      lColumn.setText(tableTitles[0]);
      lColumn.setWidth(100);
      lColumn = new TableColumn(fTable, SWT.NONE);
      lColumn.setText(tableTitles[1]);
      lColumn.setWidth(250);
      // The editor control itself is attached elsewhere; these settings stretch it across the
      // cell, at least 50 pixels wide.
      fTableEditor = new TableEditor(fTable);
      fTableEditor.horizontalAlignment = SWT.LEFT;
      fTableEditor.grabHorizontal = true;
      fTableEditor.minimumWidth = 50;
      // Called after the columns and editor exist, so the subclass can extend them.
      additionalTableInitialization();
      
      // Popup menu
      Menu lMenu = new Menu(fTable.getShell());
      MenuItem menuItem = new MenuItem(lMenu, SWT.NONE);
      menuItem.setText(MENU_MOVEUP);
      menuItem.addSelectionListener(new ButtonSelectionListener());
      menuItem = new MenuItem(lMenu, SWT.NONE);
      menuItem.setText(MENU_MOVEDOWN);
      menuItem.addSelectionListener(new ButtonSelectionListener());
      fTable.setMenu(lMenu);
   }

   /**
    * The editor is disposed first so that no editing control stays over a row that is no longer
    * selected.
    */
   public void deselect()
   {
      Control lEditor = fTableEditor.getEditor();
      if (lEditor != null)
         lEditor.dispose();
      fTable.deselectAll();
   }

   public int getHeightHint()
   {
      return (fDefaultHeight);
   }

   public int getWidthHint()
   {
      return (fDefaultWidth);
   }

   /**
    * getSelectionIndex returns -1 when nothing is selected, and then nothing is removed.
    */
   public void removeSelectedIndex()
   {
      int lSelectedIndex = fTable.getSelectionIndex();

      if (lSelectedIndex > -1)
      {
         disposeTableEditor();
         fTable.remove(lSelectedIndex);
      }
   }

   protected void disposeTableEditor()
   {
      Control lEditor = fTableEditor.getEditor();
      if (lEditor != null)
         lEditor.dispose();
   }

   public void removeAllItems()
   {
      disposeTableEditor();
      fTable.removeAll();
   }

   public void setDefaultHeight(int pHeight)
   {
      fDefaultHeight = pHeight;
   }

   public void setDefaultWidth(int pWidth)
   {
      fDefaultWidth = pWidth;
   }

   protected class ButtonSelectionListener implements SelectionListener
   {

      public void widgetDefaultSelected(SelectionEvent e)
      {
      }

      public void widgetSelected(SelectionEvent e)
      {
         // Dispatch goes by the item's text, so the labels must stay equal to MENU_MOVEUP and
         // MENU_MOVEDOWN; the index passed on is -1 when no row is selected.
         if (MENU_MOVEUP.equals(((MenuItem) e.getSource()).getText()))
         {
            moveUp(fTable.getSelectionIndex());
         }
         else if (MENU_MOVEDOWN.equals(((MenuItem) e.getSource()).getText()))
         {
            moveDown(fTable.getSelectionIndex());
         }
      }
   }

   public int getItemCount()
   {
      int lCount = 0;
      // Reports 0 while no table has been created.
      if (fTable != null)
         lCount = fTable.getItemCount();

      return lCount;
   }


}
