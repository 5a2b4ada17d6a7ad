/*
 * Gives counts as strings for variable substitution. A CollectedEventsDialogException reports the
 * sizes of its error, warning and info collections. Any other Throwable reports one event, one
 * error and no warnings or infos, and unknown names or non-Throwable contexts give null.
 */
package com.oblatro.bankfusion.subsystem.messaging.runtime.impl;

import com.oblatro.bankfusion.subsystem.messaging.IVariableHandler;
import com.fennomex.bankfusion.exceptions.CollectedEventsDialogException;
import com.fennomex.bankfusion.utils.Tracer;

/**
 * Resolves the {num-events}, {num-errors}, {num-warnings} and {num-infos} variables for a
 * CollectedEventsDialogException context; any other Throwable counts as a single event.
 * @see IVariableHandler
 */
public class CollectedEventsVarHandler
    implements IVariableHandler
{

    public final static String cvsRevision = "$Revision: 1.3 $"; //$NON-NLS-1$

    static {
        Tracer.register(cvsRevision);
    }

    private static final String NUM_EVENTS = "num-events";

    private static final String NUM_ERRORS = "num-errors";

    private static final String NUM_WARNINGS = "num-warnings";

    private static final String NUM_INFOS = "num-infos";

    /**
     * num-events is the sum of the three collection sizes, e.g. 2 errors, 1 warning and 0 infos
     * give "3"; each name is compared with equals, so case matters.
     */
    @Override
    public String getValue(String varName, Object context) {
        int sz;
        if (context instanceof CollectedEventsDialogException) {
            CollectedEventsDialogException e = (CollectedEventsDialogException) context;
            if (NUM_EVENTS.equals(varName)) {
                sz = e.getErrors().size() + e.getWarnings().size() + e.getInfos().size();
                return Integer.toString(sz);
            } else if (NUM_ERRORS.equals(varName)) {
                sz = e.getErrors().size();
                return Integer.toString(sz);
            } else if (NUM_WARNINGS.equals(varName)) {
                sz = e.getWarnings().size();
                return Integer.toString(sz);
            } else if (NUM_INFOS.equals(varName)) {
                sz = e.getInfos().size();
                return Integer.toString(sz);
            }
        }
        // A CollectedEventsDialogException with an unrecognised name also reaches this point, and
        // since the same names are checked here it still ends in null.
        if (context instanceof Throwable) {
            if (NUM_EVENTS.equals(varName)) {
                return "1";
            } else if (NUM_ERRORS.equals(varName)) {
                return "1";
            } else if (NUM_WARNINGS.equals(varName)) {
                return "0";
            } else if (NUM_INFOS.equals(varName)) {
                return "0";
            }
        }
        return null;
    }
}
