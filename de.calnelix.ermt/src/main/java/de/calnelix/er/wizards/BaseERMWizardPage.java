/*
 * Abstract base for the wizard pages: it wires SWT selection and text-modify events to a two-step
 * validation and supplies static helpers for tables whose rows can be checked. Each listener calls
 * validateControls, which runs the subclass's validateControlState for the event and then
 * dialogChanged. isPageComplete reports fIsCompleted, which subclasses set. The table helpers fill
 * a table from pairs of strings, read back checked rows and change check state, and getDelimiter
 * loads a delimiter once and caches it.
 */
package de.calnelix.er.wizards;

import de.calnelix.er.utils.ERConstants;
import de.calnelix.er.utils.StaticHelpers;

import java.util.List;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.TypedEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public abstract class BaseERMWizardPage extends WizardPage implements ERConstants
{
	/**
	 * isPageComplete returns only this; nothing here sets it, so a page stays incomplete until a
	 * subclass sets it to true.
	 */
	protected boolean fIsCompleted = false;
	private String fDelimiter = null;

	
	public BaseERMWizardPage(String pageName)
	{
		super(pageName);
	}

	
	public abstract void createControl(Composite parent);
	protected abstract void dialogChanged();
	protected abstract void validateControlState(TypedEvent event);
	public abstract void readModel();
	public abstract void writeModel();
	
	
	public class LocalSelectionListener implements SelectionListener
	{
		public void widgetDefaultSelected(SelectionEvent event)
		{
			validateControls( event );
		}

		
		public void widgetSelected(SelectionEvent event)
		{
			validateControls( event );
		}
		
	}
	
	
	public class LocalModifyListener implements ModifyListener
	{
		public void modifyText(ModifyEvent event)
		{
			validateControls( event );
		}
		
	}
	

	/**
	 * Control state is validated first so that dialogChanged sees the updated controls when it
	 * recomputes page status.
	 */
	public void validateControls( TypedEvent e )
	{
		validateControlState( e );
		dialogChanged();
	}
	
	
	public boolean isPageComplete()
	{
		return fIsCompleted;
	}
	
	
	public boolean isCurrentPage()
	{
		return super.isCurrentPage();
	}

	
   	/*
   	 * 	Methods for Tables
   	 */

   	public static final void addToTable( final Table table, final String[][] tableValues )
   	{
   		addToTable( table, tableValues, null );
   	}


   	/**
   	 * Expects at least three columns, at least two values per row, and, when itemData is given, an
   	 * entry at each row index; existing rows are removed first.
   	 */
   	public static final void addToTable( final Table table, final String[][] tableValues, final List itemData )
   	{
   		// minimum widths of the two text columns
   		int tcTable = 200;
   		int tcColumn = 300;
   		
   		GC gc = new GC( table.getDisplay() );
   		// maxWidth[0] is the width for column 1 and maxWidth[1] for column 2, each starting at its
   		// minimum.
   		int[] maxWidth = { tcTable, tcColumn };

   		table.removeAll();
   		
		for ( int i = 0 ; i < tableValues.length ; i++ )
		{
			final TableItem item = new TableItem( table, SWT.NONE );

			if ( itemData != null )
				item.setData( itemData.get(i) );
			
			// Column 0 is left blank; the pair goes into columns 1 and 2.
			String[] values = { "", tableValues[ i ][ 0 ], tableValues[ i ][ 1 ] };
			item.setText(values);

			for ( int k = 1 ; k <= 2 ; k++ )
	   		{
				// Null values are not measured and do not affect the width.
				if ( values[ k ] != null )
		   		{
		   			Point p = gc.textExtent( values[k] );
		   			// For example, a column-1 text measuring 350 px raises that width to 350; if
		   			// every text is narrower, it stays 200.
		   			if ( p.x > maxWidth[ k - 1 ] ) maxWidth[ k - 1 ] = p.x; 
		   		}
	   		}
			
		}

		final TableColumn[] columns = table.getColumns();
		columns[ 1 ].setWidth( maxWidth[ 0 ] );
		columns[ 2 ].setWidth( maxWidth[ 1 ] );
		
		// Releases the native graphics context created above.
		gc.dispose();
		gc = null;
   	}


   	public static final void selectAll( Table table )
   	{
   		TableItem[] items = table.getItems();
   		
   		for ( int i = 0 ; i < items.length ; i++ )
   		{
   			items[ i ].setChecked( true );
   		}
   	}

   	
   	public static final void selectItem( Table table, String name )
   	{
   		TableItem[] items = table.getItems();
   		
   		for ( int i = 0 ; i < items.length ; i++ )
   		{
   			// Compares the column-1 text, checks only the first match and stops; a null name never
   			// matches.
   			if ( items[i].getText(1).equals(name) )
   			{
   				items[i].setChecked( true );
   				break;
   			}
   		}
   	}
   	
   	
   	public static final void deselectAll( Table table )
   	{
   		TableItem[] items = table.getItems();
   		
   		for ( int i = 0 ; i < items.length ; i++ )
   		{
   			items[ i ].setChecked( false );
   		}
   	}

   	
   	public static final void invertSelection( Table table )
   	{
   		TableItem[] items = table.getItems();
   		
   		for ( int i = 0 ; i < items.length ; i++ )
   		{
   			// Flips each row: checked becomes unchecked and unchecked becomes checked.
   			if ( items[ i ].getChecked() )
   				items[ i ].setChecked( false );
   			else
   				items[ i ].setChecked( true );
   		}
   	}

   	
   	public static final int selectedItemCount( Table table )
   	{
   		int count = 0;
   		
   		TableItem[] allItems = table.getItems();
   		
   		for ( int i = 0 ; i < allItems.length ; i++ )
   		{
   			if ( allItems[ i ].getChecked() )
   				count++;
   		}
   		
   		return count;
   	}

   	
   	public static final String[] getSelectedItemText( Table table )
   	{
   		// The array is sized to the exact number of checked rows, so k stays in bounds while check
   		// states do not change during the loop.
   		String[] result = new String[ selectedItemCount( table ) ];
   		
   		int k = 0;
   		TableItem[] items = table.getItems();
   		
   		for ( int i = 0 ; i < items.length ; i++ )
   		{
   			if ( items[ i ].getChecked() )
   			{
   				// Results follow table order and hold the column-1 text.
   				result[ k ] = items[ i ].getText( 1 );
   				k++;
   			}
   		}
   		
   		return result;
   	}

   	
   	public static final Object[] getSelectedItemData( Table table )
   	{
   		Object[] result = new Object[ selectedItemCount( table ) ];
   		
   		int k = 0;
   		TableItem[] items = table.getItems();
   		
   		for ( int i = 0 ; i < items.length ; i++ )
   		{
   			if ( items[ i ].getChecked() )
   			{
   				// Returns the objects stored by addToTable from itemData, or null for rows that
   				// got none.
   				result[ k ] = items[ i ].getData();
   				k++;
   			}
   		}
   		
   		return result;
   	}

	
	protected String getDelimiter()
	{
		// Loaded on the first call and reused after that; a null result is loaded again on the
		// next call.
		if ( fDelimiter == null )
			fDelimiter = StaticHelpers.loadDelimiter();
		
		return fDelimiter;
	}
	
}
