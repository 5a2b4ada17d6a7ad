package com.fennomex.bankfusion.microflow.replay;

import com.fennomex.bankfusion.utils.Tracer;

/**
 * The cursor of a replay of a saved run over its stack of screens: the mode (counting back from the last screen,
 * or forward from the first) and the number of steps counted. The replay command reads them as "426" and "427".
 * A move is counted when attempted and taken back when the server refuses it.
 */
public class ReplayNavigator {

    public static final String CVS_REVISION = "$Revision: 1.0 $";

    static {
        Tracer.register(CVS_REVISION);
    }

    /** counting back from the last screen */
    public static final int MODE_FROM_LAST = 0;

    /** counting forward from the first screen */
    public static final int MODE_FROM_FIRST = 1;

    private int mode = MODE_FROM_LAST;

    private int numberOfSteps;

    public int getMode() {
        return mode;
    }

    public int getNumberOfSteps() {
        return numberOfSteps;
    }

    public void executeNextAttempted() {
        numberOfSteps += mode == MODE_FROM_LAST ? -1 : 1;
    }

    public void executePreviousAttempted() {
        numberOfSteps += mode == MODE_FROM_LAST ? 1 : -1;
    }

    /** Goes to the first screen: counting forward from it, no step. */
    public void executeFirstAttempted() {
        mode = MODE_FROM_FIRST;
        numberOfSteps = 0;
    }

    public void executeNextFailed() {
        executePreviousAttempted();
    }

    public void executePreviousFailed() {
        executeNextAttempted();
    }
}
