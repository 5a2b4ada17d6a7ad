/*
 * Holds static helpers for the BP designer. addTasks attaches a marker of the given type to a
 * workspace file, with message, location and severity attributes.
 */
package com.fennomex.bankfusion.bpdesigner.util;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.CoreException;

/**
 * Helpers of the BP designer.
 */
public final class BPDUtil {

    private static final transient Log LOG = LogFactory.getLog(BPDUtil.class.getName());

    private BPDUtil() {
    }

    /**
     * Adds a problem marker to the file, shown in the Problems view.
     */
    public static void addTasks(String markerType, String message, String location, IFile file, int severity) {
        try {
            final IMarker marker = file.createMarker(markerType);
            marker.setAttribute(IMarker.MESSAGE, message);
            marker.setAttribute(IMarker.LOCATION, location);
            marker.setAttribute(IMarker.SEVERITY, severity);
        } catch (CoreException exception) {
            LOG.error("Cannot mark " + file.getName() + ": " + message, exception);
        }
    }
}
