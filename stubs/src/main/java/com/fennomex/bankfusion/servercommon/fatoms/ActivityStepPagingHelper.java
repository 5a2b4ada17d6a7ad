/*
 * Plain stand-in for the BankFusion microflow engine (see README, "Stand-ins"): only the members the microflow
 * commands call.
 */
package com.fennomex.bankfusion.servercommon.fatoms;

import com.oblatro.bankfusion.subsystem.persistence.runtime.impl.ActivityStepPagingData;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The paging of the results of a step, by result.
 */
public class ActivityStepPagingHelper implements Serializable {

    private static final long serialVersionUID = 2770951245118375082L;

    private final Map<String, ActivityStepPagingData> pagingData = new HashMap<String, ActivityStepPagingData>();

    /**
     * @return the paging of the result, made empty if there is none yet
     */
    public ActivityStepPagingData getActivityStepPagingData(String resultName) {
        ActivityStepPagingData data = pagingData.get(resultName);
        if (data == null) {
            data = new ActivityStepPagingData();
            pagingData.put(resultName, data);
        }
        return data;
    }
}
