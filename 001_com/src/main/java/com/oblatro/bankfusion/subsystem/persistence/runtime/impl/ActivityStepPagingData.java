package com.oblatro.bankfusion.subsystem.persistence.runtime.impl;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The paging of one result of a step that reads business objects page by page: "PAGENO" the page shown, with
 * the other figures of the paging.
 */
public class ActivityStepPagingData implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Map pagingMetaData = new HashMap();

    /**
     * @return the figures of the paging, by name; changes made to it are kept
     */
    public Map getPagingMetaData() {
        return pagingMetaData;
    }
}
