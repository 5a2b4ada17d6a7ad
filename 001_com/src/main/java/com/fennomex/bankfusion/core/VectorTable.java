package com.fennomex.bankfusion.core;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A table of values (a VECTOR tag): named columns of equal length, one value per row. The columns are kept in the
 * table's metadata under key "222" (column name to Object[]); paging state comes with tables that a paged step fills.
 */
public class VectorTable implements Serializable {

    private static final long serialVersionUID = 1L;

    /** the metadata key of the columns */
    private static final String COLUMNS = "222";

    private final HashMap<String, Object> metaData = new HashMap<String, Object>();

    private int rows;

    /** page number, rows per page, total pages and the table result model of a paged table */
    private Object[] pagingData;

    /** the step that pages the table */
    private String stepID;

    public VectorTable() {
        metaData.put(COLUMNS, new LinkedHashMap<String, Object[]>());
    }

    /**
     * @param row a table of one row: column name to value
     */
    public VectorTable(Map row) {
        this();
        setRows(1, row);
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object[]> columns() {
        return (Map<String, Object[]>) metaData.get(COLUMNS);
    }

    /**
     * Replaces the contents by the given columns. Shorter columns are filled up with nulls.
     * 
     * @param allColumns column name to its values, a List or an Object[]
     */
    public void populateAllRows(Map allColumns) {
        columns().clear();
        rows = 0;
        for (Object entryObject : allColumns.entrySet()) {
            final Map.Entry entry = (Map.Entry) entryObject;
            final Object values = entry.getValue();
            final Object[] column = values instanceof List ? ((List) values).toArray() : (Object[]) values;
            columns().put(entry.getKey().toString(), column);
            rows = Math.max(rows, column.length);
        }
        for (Map.Entry<String, Object[]> column : columns().entrySet()) {
            if (column.getValue().length < rows) {
                column.setValue(Arrays.copyOf(column.getValue(), rows));
            }
        }
    }

    /**
     * Replaces the contents by a table of the given number of rows, of which the first is given; the other rows
     * are filled with {@link #populateRow(Map, int)}.
     */
    public void setRows(int count, Map firstRow) {
        columns().clear();
        rows = count;
        for (Object entryObject : firstRow.entrySet()) {
            final Map.Entry entry = (Map.Entry) entryObject;
            final Object[] column = new Object[count];
            column[0] = entry.getValue();
            columns().put(entry.getKey().toString(), column);
        }
    }

    /**
     * Sets the values of one row.
     * 
     * @param row column name to value; a column that is not there yet is added
     * @param index the row, less than {@link #size()}
     */
    public void populateRow(Map row, int index) {
        for (Object entryObject : row.entrySet()) {
            final Map.Entry entry = (Map.Entry) entryObject;
            final String name = entry.getKey().toString();
            Object[] column = columns().get(name);
            if (column == null) {
                column = new Object[rows];
                columns().put(name, column);
            }
            column[index] = entry.getValue();
        }
    }

    /**
     * Appends the rows of the given table. A column missing on either side is null in the rows of that side.
     */
    public void addAll(VectorTable other) {
        final int total = rows + other.rows;
        final Map<String, Object[]> merged = new LinkedHashMap<String, Object[]>();
        for (Map.Entry<String, Object[]> column : columns().entrySet()) {
            final Object[] values = Arrays.copyOf(column.getValue(), total);
            final Object[] otherValues = other.getColumn(column.getKey());
            if (otherValues != null) {
                System.arraycopy(otherValues, 0, values, rows, Math.min(otherValues.length, other.rows));
            }
            merged.put(column.getKey(), values);
        }
        for (Map.Entry<String, Object[]> column : other.columns().entrySet()) {
            if (!merged.containsKey(column.getKey())) {
                final Object[] values = new Object[total];
                System.arraycopy(column.getValue(), 0, values, rows, Math.min(column.getValue().length, other.rows));
                merged.put(column.getKey(), values);
            }
        }
        columns().clear();
        columns().putAll(merged);
        rows = total;
    }

    /**
     * @return the number of rows
     */
    public int size() {
        return rows;
    }

    public boolean hasData() {
        return rows > 0;
    }

    /**
     * @return the values of one row: column name to value
     */
    public HashMap getRowTags(int row) {
        final HashMap<String, Object> rowTags = new HashMap<String, Object>();
        for (Map.Entry<String, Object[]> column : columns().entrySet()) {
            rowTags.put(column.getKey(), row < column.getValue().length ? column.getValue()[row] : null);
        }
        return rowTags;
    }

    /**
     * @return the values of the column, null if there is no such column
     */
    public Object[] getColumn(String name) {
        return columns().get(name);
    }

    /**
     * @return the values of the column whose name equals the given one ignoring case, null if there is none
     */
    public Object[] getColumnIgnoreCase(String name) {
        final Object[] column = columns().get(name);
        if (column != null) {
            return column;
        }
        for (Map.Entry<String, Object[]> entry : columns().entrySet()) {
            if (entry.getKey().equalsIgnoreCase(name)) {
                return entry.getValue();
            }
        }
        return null;
    }

    /**
     * Adds or replaces a column.
     */
    public void setColumn(String name, Object[] values) {
        columns().put(name, values);
        rows = Math.max(rows, values.length);
    }

    /**
     * @return the table's metadata; key "222" holds the columns
     */
    public Map<String, Object> getMetaData() {
        return metaData;
    }

    public Object getProperty(String key) {
        return metaData.get(key);
    }

    public Object[] getPagingData() {
        return pagingData;
    }

    public void setPagingData(Object[] pagingData) {
        this.pagingData = pagingData;
    }

    public String getStepID() {
        return stepID;
    }

    public void setStepID(String stepID) {
        this.stepID = stepID;
    }
}
