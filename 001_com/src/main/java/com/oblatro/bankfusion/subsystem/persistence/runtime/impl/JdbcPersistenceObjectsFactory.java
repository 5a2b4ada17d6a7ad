/*
 * Maps business objects onto JDBC tables and keeps a unit of work over one connection. The finders
 * and writers resolve the BO through table(), which reads the column metadata once per URL and
 * table and caches it, build their SQL with translate and orderBy, and run it through query or
 * execute. Those borrow the connection from connection() and hand it back through release(), which
 * closes it only when no transaction is open. Inside a transaction, select and create register
 * objects in tracked so the same row always comes back as the same instance, and commitTransaction
 * writes their changed attributes through update before the JDBC commit.
 */
package com.oblatro.bankfusion.subsystem.persistence.runtime.impl;

import com.fennomex.bankfusion.core.BankFusionException;
import com.fennomex.bankfusion.core.SimplePersistentObject;
import com.fennomex.bankfusion.persistence.core.IPersistenceObjectsFactory;
import com.fennomex.bankfusion.utils.GUIDGen;
import com.fennomex.bankfusion.utils.Tracer;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The factory of business objects (BOs) on a JDBC database, with one connection of its own.
 * <p>
 * The BO "X" is the table BFTB_X (upper case), its attribute f_A the column BFA and its boID the column whose name
 * ends in PK. In a table with several such columns (a composite key) the column BFAPK is the attribute f_A. The
 * WHERE and ORDER BY fragments of the callers are translated by these rules; quoted literals are left alone.
 * <p>
 * The connection is opened when a statement needs it and closed at the end of the transaction (at once outside a
 * transaction). The objects found or created are tracked until the transaction ends: commitTransaction first
 * updates the attributes set on them, then commits; rollbackTransaction forgets them.
 */
public class JdbcPersistenceObjectsFactory implements IPersistenceObjectsFactory {

    /**
     * Registered with the tracer in the static block below when the class is loaded.
     */
    public static final String CVS_REVISION = "$Revision: 1.0 $";

    static {
        Tracer.register(CVS_REVISION);
    }

    private static final transient Log logger = LogFactory.getLog(JdbcPersistenceObjectsFactory.class.getName());

    /**
     * Prepended to the upper-cased BO name, so the BO "Account" is read from the table
     * BFTB_ACCOUNT.
     */
    private static final String TABLE_PREFIX = "BFTB_";

    private static final String COLUMN_PREFIX = "BF";

    private static final String KEY_SUFFIX = "PK";

    /**
     * Attributes are "f_" names; Table.column swaps this prefix for COLUMN_PREFIX, so f_balance
     * becomes the column BFBALANCE.
     */
    private static final String ATTRIBUTE_PREFIX = "f_";

    private static final String BOID = "boID";

    /** a quoted literal (kept), an attribute or the boID */
    private static final Pattern ATTRIBUTE = Pattern.compile("('(?:[^']|'')*')|\\bf_(\\w+)|\\bboID\\b");

    /** the BO a query reads, after its FROM */
    private static final Pattern FROM = Pattern.compile("\\bFROM\\s+(\\w+)", Pattern.CASE_INSENSITIVE);

    /** the tables found, by URL and name */
    private static final Map<String, Table> TABLES = new ConcurrentHashMap<String, Table>();

    private final String url;

    private final String user;

    private final String password;

    /**
     * Null whenever no connection is held; release() sets it back to null after closing, and
     * connection() opens a new one on demand.
     */
    private Connection connection;

    /**
     * True between beginTransaction and the end of a commit or rollback; it decides autocommit,
     * whether release() closes the connection and whether select tracks rows.
     */
    private boolean txOpen;

    /**
     * Starts true; only closePrivateSession clears it, and the next use of connection() sets it
     * again.
     */
    private boolean sessionOpen = true;

    /** the objects of the unit of work, by table and key */
    private final Map<String, SimplePersistentObject> tracked = new LinkedHashMap<String, SimplePersistentObject>();

    /**
     * Nothing is opened here; the credentials are kept for DriverManager when connection() first
     * needs a connection.
     */
    public JdbcPersistenceObjectsFactory(String url, String user, String password) {
        this.url = url;
        this.user = user;
        this.password = password;
    }

    @Override
    public void beginTransaction() {
        // Only flags are set: the autocommit switch takes effect on the next call to connection().
        txOpen = true;
        sessionOpen = true;
    }

    @Override
    public void commitTransaction() {
        try {
            // Insertion order of the LinkedHashMap, so objects are updated in the order they were
            // first found or created.
            for (SimplePersistentObject object : tracked.values()) {
                update(object);
            }
            // Outside a transaction the statements have already been autocommitted, so only the
            // changed-attribute updates above have work to do.
            if (txOpen && connection != null) {
                connection.commit();
            }
        } catch (SQLException exception) {
            // A failed update or commit undoes the whole unit of work before the failure is
            // rethrown; the finally block still ends the transaction.
            rollbackTransaction();
            throw new BankFusionException(0, "Commit failed: " + exception.getMessage(), exception);
        } finally {
            endTransaction();
        }
    }

    @Override
    public void rollbackTransaction() {
        try {
            if (txOpen && connection != null) {
                connection.rollback();
            }
        } catch (SQLException exception) {
            // A failed rollback is only logged, so the caller's own exception, as in
            // commitTransaction, is not replaced.
            logger.warn("Rollback failed", exception);
        } finally {
            endTransaction();
        }
    }

    @Override
    public boolean isTxOpen() {
        return txOpen;
    }

    @Override
    public boolean isSessionOpen() {
        return sessionOpen;
    }

    @Override
    public void closePrivateSession() {
        // Any open work is rolled back and the connection released before the session is marked
        // closed.
        rollbackTransaction();
        sessionOpen = false;
    }

    @Override
    public SimplePersistentObject findByPrimaryKey(String boName, Object primaryKey, boolean ignoreFinderException) {
        final Table table = table(boName);
        // A tracked object is returned without a query, so attributes changed on it in this
        // transaction are not overwritten by the row in the database; e.g. the key
        // "BFTB_ACCOUNT|42".
        final SimplePersistentObject known = tracked.get(table.name + '|' + primaryKey);
        if (known != null) {
            return known;
        }
        // table.key() throws for composite keys, so this lookup works only for BOs with one PK
        // column; setMaxRows(1) stops after the first row.
        final List found = select(table, " WHERE " + table.key() + "=?", Collections.singletonList(primaryKey), null,
                1);
        return found.isEmpty() ? null : (SimplePersistentObject) found.get(0);
    }

    @Override
    public List findByQuery(String boName, String whereClause, List params, List orderBy,
            boolean ignoreFinderException) {
        final Table table = table(boName);
        // translate turns "f_status=?" into " BFSTATUS=?" with its leading space, so it can follow
        // the table name directly.
        return select(table, translate(table, whereClause), params, orderBy, 0);
    }

    @Override
    public List findByQuery(String boName, String whereClause, List params, List orderBy) {
        return findByQuery(boName, whereClause, params, orderBy, false);
    }

    @Override
    public SimplePersistentObject findFirstByQuery(String boName, String whereClause, boolean ignoreFinderException) {
        return findFirstByQuery(boName, whereClause, null, ignoreFinderException);
    }

    @Override
    public SimplePersistentObject findFirstByQuery(String boName, String whereClause, List params,
            boolean ignoreFinderException) {
        final Table table = table(boName);
        final List found = select(table, translate(table, whereClause), params, null, 1);
        return found.isEmpty() ? null : (SimplePersistentObject) found.get(0);
    }

    @Override
    public List findAll(String boName, List orderBy, boolean ignoreFinderException) {
        // An empty WHERE fragment reads every row of the table.
        return select(table(boName), "", null, orderBy, 0);
    }

    @Override
    public Iterator findAll(String boName, int pageSize, boolean ignoreFinderException) {
        // All rows are read into a list up front; pageSize does not limit the query.
        return findAll(boName, null, ignoreFinderException).iterator();
    }

    @Override
    public List findAll(String boName, List orderBy, List columns, boolean ignoreFinderException) {
        final Table table = table(boName);
        final StringBuilder sql = new StringBuilder("SELECT ");
        for (int i = 0; i < columns.size(); i++) {
            // Each requested attribute becomes a column, so ["f_name", "boID"] yields "SELECT
            // BFNAME,  BFACCOUNTPK" for a single-key table.
            sql.append(i == 0 ? "" : ", ").append(translate(table, String.valueOf(columns.get(i))));
        }
        sql.append(" FROM ").append(table.name).append(orderBy(table, orderBy));
        final List<Object[]> rows = new ArrayList<Object[]>();
        try {
            final PreparedStatement statement = connection().prepareStatement(sql.toString());
            try {
                final ResultSet resultSet = statement.executeQuery();
                while (resultSet.next()) {
                    // Each row array has one slot per requested column, in the order of the
                    // columns list.
                    final Object[] row = new Object[columns.size()];
                    for (int i = 0; i < row.length; i++) {
                        row[i] = value(resultSet, i + 1);
                    }
                    rows.add(row);
                }
            } finally {
                statement.close();
            }
        } catch (SQLException exception) {
            throw failure(sql.toString(), exception);
        } finally {
            // The connection is closed here when no transaction is open, even after a failure.
            release();
        }
        return rows;
    }

    @Override
    public SimplePersistentObject getStatelessNewInstance(String boName) {
        // When no interface is known for the BO, table() is called only to check that a table with
        // a key column exists, throwing otherwise.
        if (!PersistentObjectHandler.hasInterface(boName)) {
            table(boName);
        }
        return PersistentObjectHandler.newInstance(boName);
    }

    @Override
    public void create(String boName, SimplePersistentObject object) {
        final Table table = table(boName);
        final PersistentObjectHandler handler = PersistentObjectHandler.of(object);
        // Only single-key BOs get a generated boID; a composite key must already be set in the
        // object's attributes.
        if (table.keys.size() == 1 && handler.getBoID() == null) {
            handler.setBoID(GUIDGen.getNewGUID());
        }
        // A LinkedHashMap keeps the column names and the parameter values in the same order, so
        // each "?" matches its value.
        final Map<String, Object> values = new LinkedHashMap<String, Object>();
        if (table.keys.size() == 1) {
            values.put(table.key(), handler.getBoID());
        }
        for (Map.Entry<String, Object> entry : handler.getDataMap().entrySet()) {
            final String column = table.column(entry.getKey());
            if (column != null) {
                values.put(column, entry.getValue());
            } else if (logger.isDebugEnabled()) {
                logger.debug(table.name + " has no column for " + entry.getKey() + ", which is not stored");
            }
        }
        final StringBuilder sql = new StringBuilder("INSERT INTO ").append(table.name).append(" (");
        final StringBuilder marks = new StringBuilder();
        for (String column : values.keySet()) {
            sql.append(marks.length() == 0 ? "" : ", ").append(column);
            marks.append(marks.length() == 0 ? "?" : ", ?");
        }
        sql.append(") VALUES (").append(marks).append(')');
        execute(sql.toString(), new ArrayList<Object>(values.values()));
        // The attributes just inserted are marked unchanged so commitTransaction does not write
        // them a second time.
        handler.getChanged().clear();
        // The object is tracked under its table and key, e.g. "BFTB_X|B1|7" for a composite key of
        // B1 and 7.
        tracked.put(table.name + '|' + key(table, object), object);
    }

    @Override
    public void remove(String boName, String primaryKey, boolean ignoreFinderException) {
        final Table table = table(boName);
        // table.key() throws for composite keys, so only single-key BOs can be removed this way.
        execute("DELETE FROM " + table.name + " WHERE " + table.key() + "=?", Collections.singletonList(primaryKey));
        // Dropping the tracked object keeps commitTransaction from updating a row that no longer
        // exists.
        tracked.remove(table.name + '|' + primaryKey);
    }

    @Override
    public int bulkDelete(String boName, String whereClause, List params) {
        final Table table = table(boName);
        // The WHERE fragment is translated; with an empty one every row of the table is deleted.
        return execute("DELETE FROM " + table.name + translate(table, whereClause), params);
    }

    @Override
    public int bulkUpdate(String boName, String whereClause, List attributes, List values) {
        final Table table = table(boName);
        final StringBuilder sql = new StringBuilder("UPDATE ").append(table.name).append(" SET ");
        for (int i = 0; i < attributes.size(); i++) {
            // Each attribute gets a "?" in the SET list; values are bound in order, so the list
            // must hold the SET values first and then any parameters of the WHERE fragment.
            sql.append(i == 0 ? "" : ", ").append(translate(table, String.valueOf(attributes.get(i)))).append("=?");
        }
        return execute(sql.append(translate(table, whereClause)).toString(), values);
    }

    @Override
    public List executeGenericQuery(String query, List params, List orderBy, boolean ignoreFinderException) {
        // The first word after FROM, matched without regard to case, is taken as the BO whose
        // table and columns the query uses.
        final Matcher from = FROM.matcher(query);
        if (!from.find()) {
            throw new BankFusionException(0, "No business object after FROM in the query " + query);
        }
        final Table table = table(from.group(1));
        // The whole query is translated first, then its first FROM and BO name are swapped for the
        // table, e.g. "SELECT f_name FROM Account" becomes "SELECT BFNAME FROM BFTB_ACCOUNT".
        final String sql = FROM.matcher(translate(table, query)).replaceFirst(Matcher.quoteReplacement("FROM "
                + table.name)).trim() + orderBy(table, orderBy);
        return query(sql, params, 0, resultSet -> {
            final SimplePersistentObject row = PersistentObjectHandler.newInstance(table.boName);
            for (int i = 0; i < resultSet.getMetaData().getColumnCount(); i++) {
                // Values are stored by column position as "0", "1" and so on, since the selected
                // columns need not be attributes of the BO.
                row.getDataMap().put(String.valueOf(i), value(resultSet, i + 1));
            }
            return row;
        });
    }

    /**
     * Saves the attributes set on the object since it was loaded or saved.
     */
    private void update(SimplePersistentObject object) throws SQLException {
        final PersistentObjectHandler handler = PersistentObjectHandler.of(object);
        // Objects with no changed attributes cost no statement.
        if (handler.getChanged().isEmpty()) {
            return;
        }
        final Table table = table(object.getBOName());
        final StringBuilder sql = new StringBuilder("UPDATE ").append(table.name).append(" SET ");
        final List<Object> params = new ArrayList<Object>();
        for (String attribute : handler.getChanged()) {
            final String column = table.column(attribute);
            // Key columns are never updated; attributes without a column are skipped, and if only
            // those changed, no statement is run.
            if (column != null && !table.keys.contains(column)) {
                sql.append(params.isEmpty() ? "" : ", ").append(column).append("=?");
                params.add(handler.getDataMap().get(attribute));
            } else if (column == null && logger.isDebugEnabled()) {
                logger.debug(table.name + " has no column for " + attribute + ", which is not stored");
            }
        }
        if (!params.isEmpty()) {
            sql.append(" WHERE ");
            // The row is found by all its key columns, e.g. "BFBRANCHPK=? AND BFNUMBERPK=?" for a
            // composite key.
            for (int i = 0; i < table.keys.size(); i++) {
                sql.append(i == 0 ? "" : " AND ").append(table.keys.get(i)).append("=?");
            }
            // Key values go after the SET values, matching the order of the placeholders.
            params.addAll(keyValues(table, object));
            final PreparedStatement statement = connection().prepareStatement(sql.toString());
            try {
                bind(statement, params);
                statement.executeUpdate();
            } finally {
                statement.close();
            }
        }
        // Cleared even when nothing was written, so the same changes are not retried at the next
        // commit.
        handler.getChanged().clear();
    }

    /**
     * @return the objects of the rows, the tracked ones where the row is already known
     */
    private List select(Table table, String where, List params, List orderBy, int maxRows) {
        // where and the ORDER BY fragment each start with a space, or are empty, so they can be
        // appended directly.
        return query("SELECT * FROM " + table.name + where + orderBy(table, orderBy), params, maxRows, resultSet -> {
            final ResultSetMetaData metaData = resultSet.getMetaData();
            final SimplePersistentObject object = PersistentObjectHandler.newInstance(table.boName);
            for (int i = 1; i <= metaData.getColumnCount(); i++) {
                // Labels are upper-cased to match the upper-cased names in the Table's metadata.
                final String column = metaData.getColumnLabel(i).toUpperCase();
                // With a single key its column fills the boID; with a composite key the key
                // columns become attributes, e.g. BFBRANCHPK becomes f_BRANCH.
                if (table.keys.size() == 1 && table.keys.contains(column)) {
                    object.setBoID(String.valueOf(value(resultSet, i)));
                } else {
                    object.getDataMap().put(table.attribute(column), value(resultSet, i));
                }
            }
            // Outside a transaction rows are not tracked, as tracked would only be cleared when a
            // transaction ends.
            if (!txOpen) {
                return object;
            }
            final String trackedKey = table.name + '|' + key(table, object);
            final SimplePersistentObject known = tracked.get(trackedKey);
            // The first object read for a key is kept; a later read in the same transaction
            // returns it instead of the fresh copy.
            if (known == null) {
                tracked.put(trackedKey, object);
            }
            return known == null ? object : known;
        });
    }

    /**
     * Reads one object from the current row of a result.
     */
    private interface RowReader {

        SimplePersistentObject read(ResultSet resultSet) throws SQLException;
    }

    /**
     * @param maxRows the most rows to read (0: all)
     * @return the objects the reader makes of the rows of the query
     */
    private List<SimplePersistentObject> query(String sql, List params, int maxRows, RowReader reader) {
        final List<SimplePersistentObject> objects = new ArrayList<SimplePersistentObject>();
        try {
            final PreparedStatement statement = connection().prepareStatement(sql);
            try {
                // JDBC treats 0 as no limit, which is how callers ask for every row.
                statement.setMaxRows(maxRows);
                bind(statement, params);
                final ResultSet resultSet = statement.executeQuery();
                while (resultSet.next()) {
                    objects.add(reader.read(resultSet));
                }
            } finally {
                statement.close();
            }
        } catch (SQLException exception) {
            throw failure(sql, exception);
        } finally {
            // Runs after the statement is closed, so outside a transaction the connection is
            // closed as soon as the rows are read.
            release();
        }
        return objects;
    }

    /**
     * @return the number of rows changed
     */
    private int execute(String sql, List params) {
        try {
            final PreparedStatement statement = connection().prepareStatement(sql);
            try {
                bind(statement, params);
                // Returns the update count of the statement, e.g. the number of rows a bulk delete
                // removed.
                return statement.executeUpdate();
            } finally {
                statement.close();
            }
        } catch (SQLException exception) {
            throw failure(sql, exception);
        } finally {
            release();
        }
    }

    private static void bind(PreparedStatement statement, List params) throws SQLException {
        // A null list binds nothing, for statements without placeholders.
        if (params == null) {
            return;
        }
        for (int i = 0; i < params.size(); i++) {
            final Object param = params.get(i);
            if (param == null) {
                // A null parameter is bound with the generic NULL type, since its real type is not
                // known.
                statement.setNull(i + 1, Types.NULL);
            } else if (param instanceof java.util.Date && !(param instanceof java.sql.Date)
                    && !(param instanceof java.sql.Time) && !(param instanceof Timestamp)) {
                // A plain java.util.Date is bound as a Timestamp with the same milliseconds, so
                // its time of day is kept.
                statement.setTimestamp(i + 1, new Timestamp(((java.util.Date) param).getTime()));
            } else {
                statement.setObject(i + 1, param);
            }
        }
    }

    /**
     * @return the value of the column, the bytes of binary ones
     */
    private static Object value(ResultSet resultSet, int column) throws SQLException {
        // The column type from the metadata decides how the value is read.
        switch (resultSet.getMetaData().getColumnType(column)) {
        case Types.BLOB:
        case Types.BINARY:
        case Types.VARBINARY:
        case Types.LONGVARBINARY:
            return resultSet.getBytes(column);
        case Types.CLOB:
            // CLOBs are read as Strings so the value stays usable after the statement is closed.
            return resultSet.getString(column);
        default:
            return resultSet.getObject(column);
        }
    }

    /**
     * @return the key of the object: its boID, or the values of a composite key joined by |
     */
    private static String key(Table table, SimplePersistentObject object) {
        final StringBuilder key = new StringBuilder();
        for (Object value : keyValues(table, object)) {
            // Values are joined in the order of the key columns, e.g. "B1|7".
            key.append(key.length() == 0 ? "" : "|").append(value);
        }
        return key.toString();
    }

    private static List<Object> keyValues(Table table, SimplePersistentObject object) {
        // With one key the boID is the key; otherwise each key column's value is read from the
        // attribute it maps to.
        if (table.keys.size() == 1) {
            return Collections.<Object>singletonList(object.getBoID());
        }
        final List<Object> values = new ArrayList<Object>();
        for (String keyColumn : table.keys) {
            values.add(object.getDataMap().get(table.attribute(keyColumn)));
        }
        return values;
    }

    /**
     * @return the fragment with the columns in place of the attributes, after a space
     */
    private static String translate(Table table, String fragment) {
        // A null or blank fragment adds nothing, so callers may pass no WHERE clause.
        if (fragment == null || fragment.trim().length() == 0) {
            return "";
        }
        // Matches go left to right, so a quoted literal is consumed whole and any f_ text inside
        // it is never translated.
        final Matcher matcher = ATTRIBUTE.matcher(fragment.trim());
        final StringBuffer sql = new StringBuffer(" ");
        while (matcher.find()) {
            // Group 1 is a literal kept as it is, group 2 the name after f_, and otherwise boID is
            // replaced by the single key column.
            final String replacement = matcher.group(1) != null ? matcher.group(1)
                    : matcher.group(2) != null ? table.column(ATTRIBUTE_PREFIX + matcher.group(2), true) : table.key();
            // quoteReplacement keeps "$" and "\" in literals from being read as group references.
            matcher.appendReplacement(sql, Matcher.quoteReplacement(replacement));
        }
        // Example: "f_status = 'f_x' AND boID = ?" on BFTB_ACCOUNT yields " BFSTATUS = 'f_x' AND
        // BFACCOUNTPK = ?".
        return matcher.appendTail(sql).toString();
    }

    private static String orderBy(Table table, List orderBy) {
        if (orderBy == null || orderBy.isEmpty()) {
            return "";
        }
        final StringBuilder sql = new StringBuilder(" ORDER BY");
        for (int i = 0; i < orderBy.size(); i++) {
            // Each item is translated with its leading space, so ["f_name DESC", "boID"] yields "
            // ORDER BY BFNAME DESC, BFACCOUNTPK".
            sql.append(i == 0 ? "" : ",").append(translate(table, String.valueOf(orderBy.get(i))));
        }
        return sql.toString();
    }

    /**
     * @return the table of the BO, with its columns from the database's metadata
     */
    private Table table(String boName) {
        // The cache key includes the URL, because the static cache is shared by factories on
        // different databases.
        final String name = TABLE_PREFIX + boName.toUpperCase();
        Table table = TABLES.get(url + '|' + name);
        if (table != null) {
            return table;
        }
        table = new Table(boName, name);
        try {
            final Connection current = connection();
            final DatabaseMetaData metaData = current.getMetaData();
            // The table name is passed as a pattern in which "_" matches any character, which is
            // why each row is checked below.
            final ResultSet columns = metaData.getColumns(current.getCatalog(), current.getSchema(), name, null);
            try {
                while (columns.next()) {
                    // Only columns of the exact table are kept, whatever the case of the name in
                    // the metadata.
                    if (name.equalsIgnoreCase(columns.getString("TABLE_NAME"))) {
                        table.add(columns.getString("COLUMN_NAME").toUpperCase());
                    }
                }
            } finally {
                columns.close();
            }
        } catch (SQLException exception) {
            throw failure("metadata of " + name, exception);
        } finally {
            release();
        }
        // A missing table also ends up here, as it gives no columns and so no key.
        if (table.keys.isEmpty()) {
            throw new BankFusionException(0, "No table " + name + " with a key column (ending in " + KEY_SUFFIX
                    + ") for the business object " + boName);
        }
        // Only tables with a key are cached, so a failed lookup is retried the next time.
        TABLES.put(url + '|' + name, table);
        return table;
    }

    /**
     * @return the connection, opened if need be, in autocommit mode outside a transaction; a transaction reads what
     *         others (such as the private factories' transactions) have committed
     */
    private Connection connection() throws SQLException {
        if (connection == null) {
            connection = DriverManager.getConnection(url, user, password);
            // Read-committed isolation is set once, when the connection is opened.
            connection.setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);
        }
        // Autocommit is switched only when it is wrong: off inside a transaction, on outside one.
        if (connection.getAutoCommit() == txOpen) {
            connection.setAutoCommit(!txOpen);
        }
        // Any use of the connection reopens a session closed by closePrivateSession.
        sessionOpen = true;
        return connection;
    }

    /**
     * Closes the connection outside a transaction.
     */
    private void release() {
        // Inside a transaction the connection stays open until endTransaction, so its statements
        // share one commit.
        if (!txOpen && connection != null) {
            try {
                connection.close();
            } catch (SQLException exception) {
                logger.warn("Failed to close the connection", exception);
            }
            // Cleared even if close failed, so the next call to connection() opens a new
            // connection.
            connection = null;
        }
    }

    private void endTransaction() {
        txOpen = false;
        // Tracked objects belong to one unit of work; dropping them makes the next transaction
        // read fresh rows.
        tracked.clear();
        release();
    }

    /**
     * The message names the SQL, or the table whose metadata was read, together with the driver's
     * message.
     */
    private static BankFusionException failure(String sql, SQLException exception) {
        return new BankFusionException(0, "Persistence failure in " + sql + ": " + exception.getMessage(), exception);
    }

    /**
     * The columns of a BO's table, and the mapping between attributes and columns.
     */
    private static final class Table {

        private final String boName;

        private final String name;

        /**
         * Upper-cased column names in the order the metadata gave them; used to check whether an
         * attribute has a column.
         */
        private final List<String> columns = new ArrayList<String>();

        /** the columns whose names end in PK */
        private final List<String> keys = new ArrayList<String>();

        Table(String boName, String name) {
            this.boName = boName;
            this.name = name;
        }

        /**
         * A column counts as a key when its upper-cased name ends in PK.
         */
        void add(String column) {
            columns.add(column);
            if (column.endsWith(KEY_SUFFIX)) {
                keys.add(column);
            }
        }

        /**
         * @return the column of the boID
         */
        String key() {
            // The boID maps to one column only; for a composite key there is no single column, and
            // asking for one is an error.
            if (keys.size() != 1) {
                throw new BankFusionException(0, "The business object " + boName + " has a composite key " + keys);
            }
            return keys.get(0);
        }

        /**
         * @return the column of the attribute "f_A", or null if the table has none
         */
        String column(String attribute) {
            // "boID" is matched exactly, so it maps to the key column only for single-key tables.
            if (BOID.equals(attribute)) {
                return key();
            }
            // The prefix is compared without regard to case, so "F_x" maps too; names without it
            // have no column.
            if (!attribute.regionMatches(true, 0, ATTRIBUTE_PREFIX, 0, ATTRIBUTE_PREFIX.length())) {
                return null;
            }
            // For example f_balance becomes BFBALANCE.
            final String column = COLUMN_PREFIX + attribute.substring(ATTRIBUTE_PREFIX.length()).toUpperCase();
            if (columns.contains(column)) {
                return column;
            }
            // With a composite key, f_branch also maps to the key column BFBRANCHPK when there is
            // no BFBRANCH column.
            return keys.size() > 1 && keys.contains(column + KEY_SUFFIX) ? column + KEY_SUFFIX : null;
        }

        /**
         * @return the column of the attribute, the attribute's own name turned into a column name if there is none
         */
        String column(String attribute, boolean always) {
            final String column = column(attribute);
            // The attribute must start with the two-character prefix, since it is cut off blindly;
            // e.g. an unknown f_foo still becomes BFFOO.
            return column != null || !always ? column
                    : COLUMN_PREFIX + attribute.substring(ATTRIBUTE_PREFIX.length()).toUpperCase();
        }

        /**
         * @return the attribute of a column other than the boID's
         */
        String attribute(String column) {
            // A column without the BF prefix keeps its full name after the f_ prefix.
            final String attribute = column.startsWith(COLUMN_PREFIX) ? column.substring(COLUMN_PREFIX.length())
                    : column;
            // Composite key columns lose their PK suffix, e.g. BFBRANCHPK becomes f_BRANCH, so
            // they map back through column().
            return ATTRIBUTE_PREFIX + (keys.size() > 1 && keys.contains(column)
                    ? attribute.substring(0, attribute.length() - KEY_SUFFIX.length()) : attribute);
        }
    }
}
