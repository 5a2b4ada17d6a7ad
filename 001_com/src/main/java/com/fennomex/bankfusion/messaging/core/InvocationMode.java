/*
 * Wraps an invocation mode number, names it as a source ID for messages and logs, and compares
 * modes by number alone, so two modes with equal numbers are equal and hash alike.
 */
package com.fennomex.bankfusion.messaging.core;

import java.io.Serializable;

import com.fennomex.bankfusion.messaging.gateway.interfaces.IInvocationMode;
import com.fennomex.bankfusion.utils.Tracer;

/**
 * An invocation mode by its number; two modes with the same number are equal.
 */
public class InvocationMode implements IInvocationMode, Serializable {

    public static final String cvsRevision = "$Revision: 1.0 $";

    static {
        Tracer.register(cvsRevision);
    }

    private static final long serialVersionUID = 1L;

    public static final int SERVER = 1;

    public static final int BFTC = 2;

    public static final int WORKBENCH = 3;

    public static final int SCHEDULAR = 4;

    /** The UXP web UI (its plug-in asks for mode 5). */
    public static final int UXP = 5;

    public static final int BRANCHPOWER = 6;

    /**
     * Indexed by mode number, so SOURCE_IDS[3] names WORKBENCH; index 0 is never read.
     */
    private static final String[] SOURCE_IDS = { "", "SERVER", "BFTC", "WORKBENCH", "SCHEDULAR", "UXP",
            "BRANCHPOWER" };

    private final int modeID;

    public InvocationMode(int modeID) {
        this.modeID = modeID;
    }

    public String getSourceID() {
        // Numbers outside 1 to 6 fall back to the number as text: mode 9 gives "9", mode 0 gives
        // "0".
        return modeID > 0 && modeID < SOURCE_IDS.length ? SOURCE_IDS[modeID] : String.valueOf(modeID);
    }

    public boolean equals(Object other) {
        return other instanceof InvocationMode && ((InvocationMode) other).modeID == modeID;
    }

    /**
     * The number itself, matching equals, which compares only modeID.
     */
    public int hashCode() {
        return modeID;
    }

    public String toString() {
        return getSourceID();
    }
}
