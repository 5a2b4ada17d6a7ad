/*
 * Stand-in for the Eclipse workbench that hosts the artefact scope property sheet (see README, "Stand-ins"):
 * it does the host's part only.
 */
package com.oblatro.bankfusion.workbenchcore.example;

import com.fennomex.bankfusion.bpdesigner.BpdesignerPlugin;
import com.oblatro.bankfusion.workbenchcore.BFPropertySheet;
import com.oblatro.bankfusion.workbenchcore.BankFusionArtefact;
import com.oblatro.bankfusion.workbenchcore.WorkBenchCoreFactory;
import com.oblatro.bankfusion.workbenchcore.WorkBenchCorePackage;
import com.oblatro.bankfusion.workbenchcore.artefact.util.ArtefactUtil;

import java.io.File;

import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceFactoryImpl;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Opens the scope property sheet of an artefact file (made new if it does not exist) in a window, and saves
 * the edits when the window closes. Usage: ArtefactScopeEditor &lt;file, e.g. OpenAccount.bfg&gt; [current
 * namespace]
 */
public final class ArtefactScopeEditor {

    private ArtefactScopeEditor() {
    }

    public static void main(String[] args) {
        final File file = new File(args[0]);
        BpdesignerPlugin.setCurrentNameSpace(args.length > 1 ? args[1] : null);
        // what the workbench's plugin registry does: the model's package and the XMI resource factory
        EPackage.Registry.INSTANCE.put(WorkBenchCorePackage.eNS_URI, WorkBenchCorePackage.eINSTANCE);
        Resource.Factory.Registry.INSTANCE.getExtensionToFactoryMap().put("*", new XMIResourceFactoryImpl());
        final BankFusionArtefact artefact = file.exists() ? ArtefactUtil.getArtefactFromFile(file)
                : ArtefactUtil.updateArtefactProperties(WorkBenchCoreFactory.eINSTANCE.createBankFusionArtefact(),
                        file.getName(), null);

        final Display display = new Display();
        final Shell shell = new Shell(display);
        shell.setText("Artefact scope: " + artefact.getName());
        shell.setLayout(new FillLayout());
        new BFPropertySheet(artefact, () -> { }).createControl(shell);
        shell.setSize(420, 200);
        shell.open();
        while (!shell.isDisposed()) {
            if (!display.readAndDispatch()) {
                display.sleep();
            }
        }
        display.dispose();
        ArtefactUtil.saveArtefact(file.getAbsolutePath(), artefact);
        System.out.println("Saved " + file + ": namespace " + artefact.getNamespace() + ", access "
                + artefact.getAccessModifier() + ", deprecated " + artefact.getDeprecated() + " ("
                + artefact.getDeprecationComments() + ")");
    }
}
