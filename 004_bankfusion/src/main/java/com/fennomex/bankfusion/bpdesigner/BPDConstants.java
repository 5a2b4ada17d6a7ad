package com.fennomex.bankfusion.bpdesigner;

import org.eclipse.core.runtime.QualifiedName;

/**
 * Constants of the BP designer.
 */
public interface BPDConstants {

    /** the edit mode in which an artefact's properties can be changed */
    int MODE_EDITABLE = 1;

    /** the session property of a file that holds the access modifier chosen when it was created */
    QualifiedName QN_INITIAL_ACCESS_MODIFIER = new QualifiedName("com.fennomex.bankfusion.bpdesigner",
            "initialAccessModifier");
}
