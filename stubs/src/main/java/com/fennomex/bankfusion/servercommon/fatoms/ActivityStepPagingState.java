/*
 * Plain stand-in for the BankFusion microflow engine (see README, "Stand-ins"): only the members the microflow
 * commands call.
 */
package com.fennomex.bankfusion.servercommon.fatoms;

import java.io.Serializable;

/**
 * The paging state of a step of a run that shows its results page by page (kept, by step, in the run's dynamic
 * data "PAGINGSTEPS").
 */
public class ActivityStepPagingState implements Serializable {

    private static final long serialVersionUID = -2385839402866917335L;

    private final ActivityStepPagingHelper pagingHelper = new ActivityStepPagingHelper();

    public ActivityStepPagingHelper getPagingHelper() {
        return pagingHelper;
    }
}
