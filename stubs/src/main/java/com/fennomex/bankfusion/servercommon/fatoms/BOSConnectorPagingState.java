/*
 * Plain stand-in for the BankFusion microflow engine (see README, "Stand-ins"): only the members the microflow
 * commands call.
 */
package com.fennomex.bankfusion.servercommon.fatoms;

import java.util.HashMap;
import java.util.Map;

/**
 * The paging state of a step that reads business objects page by page: its results (BOResultModel) by name.
 */
public class BOSConnectorPagingState extends ActivityStepPagingState {

    private static final long serialVersionUID = 6094757046102367458L;

    private final Map tableResultModels = new HashMap();

    /**
     * @return the results, by name; changes made to it are kept
     */
    public Map getTableResultModels() {
        return tableResultModels;
    }
}
