package com.oblatro.bankfusion.subsystem.dbloader.common.resource.impl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * This class represent table and its record reading from file or from database.
 */
public class Table implements Serializable {

    /**
     * Each row maps column name to value, sorted by column name. Column types are kept by name in
     * the same order.
     */
    private static final long serialVersionUID = -6089725912587245232L;
    /**
     * List of rows from table.
     */
    private final List<SortedMap<String, Serializable>> rows =
        new ArrayList<SortedMap<String, Serializable>>();

    /**
     * Column type, indexed by column name.
     */
    private final SortedMap<String, Integer> columnTypes = new TreeMap<String, Integer>();

    /**
     * Primary key column list for the table.
     */
    private String primaryKey = null;

    /**
     * @return
     */
    public List<SortedMap<String, Serializable>> getRows() {
        // Returns the live list. FileSystemStore uses its emptiness to decide whether to write a
        // file.
        return rows;
    }

    /**
     * @return
     */
    public SortedMap<String, Integer> getColumnTypes() {
        return columnTypes;
    }

    /**
     * @param map
     */
    public void addRow(final SortedMap<String, Serializable> map) {
        rows.add(map);
    }

    /**
     * @param key
     * @param value
     */
    public void addColumnType(final String key, final Integer value) {
        columnTypes.put(key, value);
    }

    /**
     * @param table
     */
    public void addAll(final Table table) {
        // Rows are appended without removing duplicates. On a shared column the other table's type
        // wins, and primaryKey is replaced even when the other's is null.
        rows.addAll(table.getRows());
        columnTypes.putAll(table.getColumnTypes());
        primaryKey = table.getPrimaryKey();
    }

    /**
     * @return
     */
    public boolean isEmpty() {
        return rows.isEmpty();
    }

    /**
     * To get primary key list.
     * @return
     */
    public String getPrimaryKey() {
        return primaryKey;
    }

    /**
     * To set primary key list.
     * @param keys
     */
    public void setPrimaryKey(final String keys) {
        primaryKey = keys;
    }

    /**
     * To clear Row. 
     */
    public void clearRows() {
        // Column types and primary key are left unchanged.
        rows.clear();
    }
}
