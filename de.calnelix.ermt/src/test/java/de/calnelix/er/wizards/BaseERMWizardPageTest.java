/*
 * Tests BaseERMWizardPage through a small subclass, Page, hosted in a real WizardDialog. Page
 * builds a text field, a check button and a three-column check table. It records each call to its
 * validation and change hooks in fCalls, so the first test can check their order and the
 * completion flag they set. The second test drives the static table helpers on Page's table:
 * filling rows with data, setting column widths, selecting by text, inverting, selecting all and
 * clearing. open builds a fresh dialog before each test, and close shuts it afterwards.
 */
package de.calnelix.er.wizards;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.TypedEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

public class BaseERMWizardPageTest
{
   private Page fPage = new Page();
   private WizardDialog fDialog;

   static class Page extends BaseERMWizardPage
   {
      List<String> fCalls = new ArrayList<>();
      Text fText;
      Button fButton;
      Table fTable;

      Page()
      {
         super("page");
      }

      public void createControl(Composite pParent)
      {
         Composite lComposite = new Composite(pParent, SWT.NONE);
         lComposite.setLayout(new FillLayout());
         fText = new Text(lComposite, SWT.NONE);
         // The test expects these base-class listeners to call validateControlState with the event
         // and then dialogChanged.
         fText.addModifyListener(new LocalModifyListener());
         fButton = new Button(lComposite, SWT.CHECK);
         fButton.addSelectionListener(new LocalSelectionListener());
         fTable = new Table(lComposite, SWT.CHECK);
         for (int i = 0; i < 3; i++)
            new TableColumn(fTable, SWT.NONE);
         setControl(lComposite);
      }

      protected void dialogChanged()
      {
         fCalls.add("dialogChanged");
      }

      protected void validateControlState(TypedEvent pEvent)
      {
         fCalls.add("validate " + pEvent.getClass().getSimpleName());
         // fIsCompleted is inherited; after the first event the test expects isPageComplete to
         // return true.
         fIsCompleted = true;
      }

      public void readModel()
      {
      }

      public void writeModel()
      {
      }
   }

   @BeforeEach
   public void open()
   {
      Wizard lWizard = new Wizard()
      {
         public boolean performFinish()
         {
            return true;
         }
      };
      lWizard.addPage(fPage);
      fDialog = new WizardDialog(new Shell(), lWizard);
      // create() runs createControl, so fText, fButton and fTable exist before any test uses them.
      fDialog.create();
   }

   @AfterEach
   public void close()
   {
      fDialog.close();
   }

   @Test
   public void eventsValidateBeforeDialogChanged()
   {
      assertFalse(fPage.isPageComplete());
      // setText fires the modify listener right away; the bare Event on the next line reaches the
      // selection listener as a SelectionEvent.
      fPage.fText.setText("x");
      fPage.fButton.notifyListeners(SWT.Selection, new Event());
      assertEquals(List.of("validate ModifyEvent", "dialogChanged", "validate SelectionEvent", "dialogChanged"), fPage.fCalls);
      assertTrue(fPage.isPageComplete());
      assertEquals(";", fPage.getDelimiter());
   }

   @Test
   public void tableHelpers()
   {
      Table lTable = fPage.fTable;
      String lLong = "a very long name that is wider than two hundred pixels in any font";
      // Each string row fills columns from index 1, so "second" lands in column 2, and the list
      // gives each row's data in order.
      BaseERMWizardPage.addToTable(lTable, new String[][] { { "A", "first" }, { lLong, "second" }, { "A", "third" } }, List.of(1, 2, 3));
      assertEquals(3, lTable.getItemCount());
      assertEquals("second", lTable.getItem(1).getText(2));
      assertTrue(lTable.getColumn(1).getWidth() > 200);
      // Column 1 is expected to widen past 200 for long text, while column 2 is expected to be
      // exactly 300.
      assertEquals(300, lTable.getColumn(2).getWidth());

      // The later results hold only if this call replaces the rows rather than adding to them,
      // with data 1, 2, 3 for A, B, A.
      BaseERMWizardPage.addToTable(lTable, new String[][] { { "A", "first" }, { "B", "second" }, { "A", "third" } }, List.of(1, 2, 3));
      // With only short texts, column 1 is expected to go back to 200.
      assertEquals(200, lTable.getColumn(1).getWidth());
      BaseERMWizardPage.selectItem(lTable, "A");
      // Only the first item whose text is "A" is expected to be selected, so the data is just 1.
      assertArrayEquals(new Object[] { 1 }, BaseERMWizardPage.getSelectedItemData(lTable));
      BaseERMWizardPage.invertSelection(lTable);
      // Inverting the selection leaves items 2 and 3, whose column-1 texts are "B" and "A".
      assertArrayEquals(new String[] { "B", "A" }, BaseERMWizardPage.getSelectedItemText(lTable));
      assertArrayEquals(new Object[] { 2, 3 }, BaseERMWizardPage.getSelectedItemData(lTable));
      BaseERMWizardPage.selectAll(lTable);
      assertEquals(3, BaseERMWizardPage.selectedItemCount(lTable));
      BaseERMWizardPage.deselectAll(lTable);
      assertEquals(0, BaseERMWizardPage.selectedItemCount(lTable));
   }
}
