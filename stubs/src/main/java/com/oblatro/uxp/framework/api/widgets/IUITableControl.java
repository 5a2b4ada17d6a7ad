/*
 * Plain stand-in for the UXP web UI framework host API (see README, "Stand-ins"): only the members the BankFusion
 * UXP plug-in (002_bankfusion) and its example host call.
 */
package com.oblatro.uxp.framework.api.widgets;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.oblatro.uxp.framework.api.widgets.table.IColumnHeader;

/** A grid: its columns, selection, paging and buttons. */
public interface IUITableControl extends IUIControl {

    List<IColumnHeader> getColumnList();

    void setColumnList(List<IColumnHeader> columnList);

    String getSelectionMode();

    void setSelectionMode(String selectionMode);

    void setAddRemoveSupport(boolean addRemoveSupport);

    void setLocalizedGridButtonNames(Map<String, String> buttonNames);

    void setPagingData(Map<String, Object> pagingData);

    void setSelectedRowIndices(ArrayList<Integer> selectedRowIndices);
}
