/*
 * Plain stand-in for the UXP web UI framework host API (see README, "Stand-ins"): only the members the BankFusion
 * UXP plug-in (002_bankfusion) and its example host call.
 */
package com.oblatro.uxp.framework.api.widgets.table;

import java.util.List;

/** A grid column. */
public interface IColumnHeader {

    void setName(String name);

    void setField(String field);

    void setType(String type);

    void setDatatype(String datatype);

    void setWidth(String width);

    void setTextAlignment(String textAlignment);

    void setEditable(boolean editable);

    void setOptions(List<String> options);

    void setValues(List<String> values);
}
