/*
 * Opens the workbench intro and checks that it is an ERMTIntro showing a visible "Hallo" label.
 */
package de.calnelix.er;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.intro.IIntroPart;
import org.junit.jupiter.api.Test;

public class ERMTIntroTest
{
   /**
    * Depth-first search of the control tree for a visible Label whose text equals pText exactly.
    */
   static boolean holdsLabel(Control pControl, String pText)
   {
      if (pControl instanceof Label && pText.equals(((Label) pControl).getText()) && pControl.isVisible())
         return true;
      if (pControl instanceof Composite)
         for (Control lChild : ((Composite) pControl).getChildren())
            if (holdsLabel(lChild, pText))
               return true;
      return false;
   }

   @Test
   public void introShowsHallo()
   {
      IWorkbench lWorkbench = PlatformUI.getWorkbench();
      // false asks for the full intro, not standby.
      IIntroPart lIntro = lWorkbench.getIntroManager().showIntro(lWorkbench.getActiveWorkbenchWindow(), false);
      assertInstanceOf(ERMTIntro.class, lIntro);
      // Searches from the active window's shell down through all nested composites.
      assertTrue(holdsLabel(lWorkbench.getActiveWorkbenchWindow().getShell(), "Hallo"));
   }
}
