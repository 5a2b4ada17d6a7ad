/*
 * Turns a ReferralDialogException's object collection into a non-fatal ReferralDialog whose
 * ReferralDetails tag lists every referral. The constructor keeps the collection, and
 * initTagValues walks it, building a one-row table per object with Description taken from toString
 * and TaskId taken from the task id. The first table is set as the tag, and each later one is
 * appended into that same table, so rows keep the collection's iteration order.
 */
package com.oblatro.bankfusion.subsystem.task.runtime.exception;

import com.oblatro.bankfusion.subsystem.messaging.runtime.exception.ExceptionTransformer;
import com.oblatro.bankfusion.subsystem.task.runtime.impl.CommunicableTask;
import com.fennomex.bankfusion.core.VectorTable;
import com.fennomex.bankfusion.exceptions.ReferralDialogException;
import com.fennomex.bankfusion.utils.Tracer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ReferralExceptionTransformer extends ExceptionTransformer {

    public static final String CVS_REVISION = "$Revision: 1.3 $";
    private static final String MSG_RESOURCE_ID = "ReferralDialog";
    /**
     * Referral objects taken from the exception; replaced by an empty list in initTagValues if
     * null.
     */
    private Collection referrals;
    /**
     * Accumulated rows; stays null until the first referral is added.
     */
    private VectorTable table;

    static {
        Tracer.register(CVS_REVISION);
    }

    public ReferralExceptionTransformer(AbstractDialogException exception) {
        super();
        // The cast throws ClassCastException if any other AbstractDialogException subtype is
        // passed.
        this.referrals = ((ReferralDialogException) exception).getObjects();
    }

    protected String getMsgResourceID() {
        return MSG_RESOURCE_ID;
    }

    protected Boolean isFatalException() {
        return Boolean.FALSE;
    }

    protected void initTagValues() {
        // A null collection is treated as empty, so no ReferralDetails tag is set.
        if (referrals == null) {
            referrals = new ArrayList();
        }
        Iterator iterator = referrals.iterator();
        while (iterator.hasNext()) {
            Object referral = iterator.next();
            addObject(referral);
        }

    }

    private void addObject(Object obj) {
        if (table == null) {
            table = createTable(obj);
            // The tag is set only once; later rows go into this same table object through addAll.
            setTagValue("ReferralDetails", table);
        }
        else {
            VectorTable tValue = createTable(obj);
            table.addAll(tValue);
        }
    }

    private VectorTable createTable(Object object) {
        Map allColumns = new HashMap();
        addColumn(allColumns, "Description", object.toString());
        // Each referral must be a CommunicableTask, otherwise the cast throws ClassCastException.
        addColumn(allColumns, "TaskId", ((CommunicableTask)object).getTaskId());
        VectorTable tabValue = new VectorTable();
        tabValue.populateAllRows(allColumns);
        return tabValue;
    }

    /**
     * Each column holds a single value, so the table built from these columns has one entry per
     * column.
     */
    private void addColumn(Map allColumns, String columnId, Object columnData) {
        List column = new ArrayList();
        column.add(columnData);
        allColumns.put(columnId, column);
    }

}
