/*
 * Builds the property sheet for an artefact inside an SWT shell and checks that its table shows
 * four rows, with the namespace in the first. It then drives the access modifier and deprecation
 * combos and the table's in-place text editor, and checks that each edit reaches the artefact and
 * calls the change callback.
 */
package com.oblatro.bankfusion.workbenchcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.atomic.AtomicInteger;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

/**
 * The artefact scope property sheet in an SWT shell (under Xvfb in CI): its rows, and edits written through.
 */
public class BFPropertySheetTest {

    @Test
    public void editsInTheSheetChangeTheArtefact() {
        final BankFusionArtefact artefact = WorkBenchCoreFactory.eINSTANCE.createBankFusionArtefact();
        artefact.setNamespace("ns1");
        artefact.setAccessModifier("private");
        final AtomicInteger changes = new AtomicInteger();
        final Display display = Display.getDefault();
        final Shell shell = new Shell(display);
        try {
            final BFPropertySheet sheet = new BFPropertySheet(artefact, changes::incrementAndGet);
            sheet.createControl(shell);
            // The sheet's control is a Composite whose first child is the table.
            final Table table = (Table) ((org.eclipse.swt.widgets.Composite) sheet.getControl()).getChildren()[0];
            assertEquals(4, table.getItemCount());
            assertEquals("ns1", table.getItem(0).getText(1));

            // In SWT, select() alone sends no Selection event, so the listeners are notified
            // explicitly.
            sheet.accesmodcombo.select(2);
            sheet.accesmodcombo.notifyListeners(SWT.Selection, null);
            sheet.depcomcombo.select(1);
            sheet.depcomcombo.notifyListeners(SWT.Selection, null);
            // The in-place editor is a Text child of the table, and setText fires its modify
            // handling.
            for (org.eclipse.swt.widgets.Control control : table.getChildren()) {
                if (control instanceof Text) {
                    ((Text) control).setText("superseded");
                }
            }

            assertEquals("public", artefact.getAccessModifier());
            assertTrue(artefact.getDeprecated());
            assertEquals("superseded", artefact.getDeprecationComments());
            assertEquals("superseded", table.getItem(2).getText(1));
            // There are three changes: two combo selections and one text edit.
            assertEquals(3, changes.get());
        } finally {
            // Disposing in finally frees the widgets even when an assertion fails.
            shell.dispose();
        }
    }
}
