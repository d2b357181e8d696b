/*
 * Intro page for an Eclipse workbench that shows a single label reading "Hallo" in a centered
 * container; the focus and standby hooks do nothing.
 */
package de.calnelix.er;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.part.IntroPart;

public class ERMTIntro extends IntroPart
{
   /**
    * Create contents of the view part.
    * @param parent
    */
   @Override
   public void createPartControl(Composite parent)
   {
      Composite container = new Composite(parent, SWT.NONE);
      container.setLayout(new GridLayout());
      // Grabbing both directions with CENTER alignment keeps the container in the middle when the
      // parent uses a GridLayout.
      container.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, true));

      Label lHallo = new Label(container, SWT.NONE);
      lHallo.setText("Hallo");

   }

   @Override
   public void setFocus()
   {
   }

   @Override
   public void standbyStateChanged(boolean standby)
   {
      
   }
}
