/*
 * Callback the property sheet invokes after writing an edited value into the artefact.
 */
package com.oblatro.bankfusion.workbenchcore;

public interface IBankFusionPropertyListener {

    public void firePropertyListener();

}
