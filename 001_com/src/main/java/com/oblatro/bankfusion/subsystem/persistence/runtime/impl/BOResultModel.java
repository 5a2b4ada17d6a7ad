package com.oblatro.bankfusion.subsystem.persistence.runtime.impl;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * One result of a step that reads business objects page by page: the tag of the table of rows it fills and its
 * output tags ("NOOFROWS" the rows per page, "TOTALPAGES" the number of pages).
 */
public class BOResultModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String resultVectorName;

    private final Map outputTags = new HashMap();

    public BOResultModel(String resultVectorName) {
        this.resultVectorName = resultVectorName;
    }

    public String getResultVectorName() {
        return resultVectorName;
    }

    /**
     * @return the output tags, by tag; changes made to it are kept
     */
    public Map getOutputTags() {
        return outputTags;
    }
}
