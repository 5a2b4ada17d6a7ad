package com.oblatro.bankfusion.subsystem.dbloader.common.resource.impl;

import com.oblatro.bankfusion.subsystem.dbloader.common.config.Arguments;
import com.oblatro.bankfusion.subsystem.dbloader.common.exception.ApplicationException;
import com.oblatro.bankfusion.subsystem.dbloader.common.resource.Artefact;
import com.oblatro.bankfusion.subsystem.dbloader.common.util.Utils;

import java.io.ByteArrayInputStream;
import java.io.CharArrayReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.Serializable;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.sql.DataSource;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.jdbc.core.support.JdbcDaoSupport;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Data Access Class for Dataloader.
 * 
 */
public class JdbcDao extends JdbcDaoSupport {

	private static final transient Log LOG = LogFactory.getLog(JdbcDao.class
			.getName());

	/**
	 * Argument object for dataloader.
	 */
	private Arguments arguments;

	/**
	 * @return the arguments
	 */
	public Arguments getArguments() {
		return arguments;
	}

	/**
	 * @param arguments
	 *            the arguments to set
	 */
	public void setArguments(Arguments arguments) {
		this.arguments = arguments;
	}

	private List<SortedMap<String, Serializable>> savedRecords = null;

	private static final byte[] EMPTY_BYTE_ARRAY = new byte[0];
	private static final char[] EMPTY_CHAR_ARRAY = new char[0];
	private int retryCount;// retry count
	private static final int RETRYLIMIT = 3;// Retry limit
	private boolean recordRetries;// holds the value of retry attempt

	private boolean isSuccessful;// successful status

	/**
	 * @param dataSource
	 */
	public void setSource(DataSource dataSource) {
		super.setDataSource(dataSource);
	}

	private void setRecordRetryAttempts() {
		this.recordRetries = true;
	}

	private boolean isRetriable() {
		return RETRYLIMIT - this.retryCount > 0 ? true : false;
	}

	/**
	 * Increments the retry count of the insert.
	 */
	protected void incrementRetryCount() {
		this.retryCount += 1;
		logDebugInfo("Retrying to insert the record. Attempt"
				+ this.getRetryCount());
	}

	/**
	 * Deserializes the data object into the table object.
	 * 
	 * @param table
	 *            Table meta data object.
	 * @param tableName
	 *            Name of the Table
	 * @param connection
	 *            database connection.
	 */
	public void deserialize(Table table, String tableName, Connection connection) {
		List<SortedMap<String, Serializable>> rows = table.getRows();

		if (rows.isEmpty()) {
			return;
		}

		if (executeUpdate(table, tableName, connection))
			return;
		this.isSuccessful = false;
		if ((this.arguments.isProductionMode())
				&& ((tableName.endsWith("PERM")) || (tableName
						.endsWith("BFTB_MENULINK"))))
			return;
		try {
			executeInsert(table, tableName, connection);
		} catch (java.sql.SQLException e) {
			LOG.error(e.getMessage());
		}

	}

	/**
	 * Deserializes the data object into the table object.
	 * 
	 * @param table
	 *            Table meta data object.
	 * @param tableName
	 *            Name of the Table
	 * @param connection
	 *            database connection.
	 */
	public void deserializeforBFTBRESOURCE(Table table, String tableName,
			Connection connection) {
		
		List<SortedMap<String, Serializable>> rows = table.getRows();

		if (rows.isEmpty()) {
			return;
		}
		Table replacedtable = replaceBFRESOURCEDATARUNTIMEColumn(table);
		if (executeUpdate(replacedtable, tableName, connection))
			return;
		this.isSuccessful = false;
		if ((this.arguments.isProductionMode())
				&& ((tableName.endsWith("PERM")) || (tableName
						.endsWith("BFTB_MENULINK"))))
			return;
		try {
			executeInsert(table, tableName, connection);
		} catch (java.sql.SQLException e) {
			LOG.error(e.getMessage());
		}

	}

	/**
	 * Copies the saved BFRESOURCEDATARUNTIME values into the rows with the
	 * same BFIDPK.
	 * 
	 * @param table
	 * @return the table
	 */
	private Table replaceBFRESOURCEDATARUNTIMEColumn(Table table) {
		List<SortedMap<String, Serializable>> rows = table.getRows();

	// If the savedRecords is null i.e.no UDF data is added - just return table
		if(savedRecords!=null){
			String bfifFromArtefact = null;
			for (int i = 0; i < savedRecords.size(); i++) {
				SortedMap<String, Serializable> savedone = savedRecords.get(i);
				String bfidFromSavedRecords = (String) savedone.get("BFIDPK");
				for (int j = 0; j < rows.size(); j++) {
					SortedMap<String, Serializable> dataFromTable = rows.get(j);
					bfifFromArtefact = (String) dataFromTable.get("BFIDPK");
					if (bfidFromSavedRecords.equals(bfifFromArtefact)) {
						dataFromTable.put("BFRESOURCEDATARUNTIME",
								savedone.get("BFRESOURCEDATARUNTIME"));
						table.getRows().remove(j);
						table.getRows().add(j, dataFromTable);
					}
				}
			}
		}
		
		return table;
	}

	/**
	 * Restores microflow from xmi to database so that the existing
	 * category-microflow mapping is preserved.
	 * 
	 * @param table
	 *            - Table
	 * @param tableName
	 *            - name of table in consideration
	 * @param categoryResrceTableType
	 *            - TableType object of category-resource table TABLE-BFTB_CATEGORYRESRCE
	 * @param connection
	 *            -connection
	 */
	public void microflowSpecificDeserializeForPreservingMenuOrder(Table table,
			String tableName, TableType categoryResrceTableType, Connection connection) {
		List<SortedMap<String, Serializable>> menuTypeRows = table.getRows();
		// the category ids of all the rows: a resource may be linked to
		// several categories
		Set<Serializable> newMenuNames = new HashSet<Serializable>();
		for (SortedMap<String, Serializable> sortedMap : menuTypeRows) {
			newMenuNames.add(getCategoryId(sortedMap));
		}
		// iterate through each row to get the resource id and
		// corresponding category id for each row.
		for (SortedMap<String, Serializable> sortedMap : menuTypeRows) {
			Serializable resourceId = getResourceId(sortedMap);
			// category id in new row
			Serializable newMenuName = getCategoryId(sortedMap);
			// now firstly check if record has to be replaced(in case of change
			// in
			// menuname) by getting old category id from category-resrce table.
			String query = createSelectQueryForCategoryResrceTable(tableName);
			List<String> oldMenuNames = getCategoryIdForGivenResourceId(connection,
					query, resourceId);
			for (String oldMenuName : oldMenuNames) {
				if (!newMenuNames.contains(oldMenuName)) {
					String deleteQuery = createQueryForDeleteFromCategoryResrceTable(
							categoryResrceTableType, tableName);
					executeDeleteQuery(deleteQuery, connection, resourceId,
							oldMenuName);
				}
			}
			// a link already there is kept, with its menu order
			if (newMenuName != null && !oldMenuNames.contains(newMenuName)) {
				executeInsertRow(sortedMap, table, tableName, connection);
			}
		}

	}

	private String createQueryForDeleteFromCategoryResrceTable(
			TableType tableType, String tableName) {
		return new String("delete from " + tableName + " where "
				+ tableType.getKey() + " = ?  and BFCATEGORYID = ?");
	}

	private void executeDeleteQuery(String deleteQuery, Connection connection,
			Serializable resourceId, String oldMenuName) {
		PreparedStatement preparedStatement = null;
		try {

			preparedStatement = connection.prepareStatement(deleteQuery);
			preparedStatement.setString(1, resourceId.toString());
			preparedStatement.setString(2, oldMenuName);
			preparedStatement.executeUpdate();
			connection.commit();
		} catch (java.sql.SQLException exception) {
			if (LOG.isErrorEnabled()) {
				LOG.error("Error while deleting record with query "
						+ deleteQuery + " " + ":" + " "
						+ exception.getMessage());
			}
			return;
		} finally {
			if (preparedStatement != null) {
				try {
					preparedStatement.close();
				} catch (java.sql.SQLException e) {
					if (LOG.isErrorEnabled()) {
						LOG.error("Error while deleting record with query "
								+ deleteQuery);
					}
				}
			}

		}
	}

	private Serializable getCategoryId(SortedMap<String, Serializable> sortedMap) {

		for (Map.Entry<String, Serializable> entry : sortedMap.entrySet()) {
			if (entry.getKey().equals("BFCATEGORYID")) {
				return entry.getValue();
			}
		}
		throw new RuntimeException("CategoryId not found while attempting to "
				+ "preserve menu order for microflows");
	}

	private Serializable getResourceId(
			SortedMap<String, Serializable> sortedMap) {
		for (Map.Entry<String, Serializable> entry : sortedMap.entrySet()) {
			if (entry.getKey().equals("BFRESOURCEID")) {
				return entry.getValue();
			}
		}
		throw new RuntimeException(
				"ResourceId not found while attempting to preserve menu order "
						+ "for microflows");
	}

	private List<String> getCategoryIdForGivenResourceId(Connection connection,
			String selectCategoryIdSql, Serializable resourceId) {
		PreparedStatement preparedStatement = null;
		ResultSet categoryIdResultSet = null;
		try {
			preparedStatement = connection
					.prepareStatement(selectCategoryIdSql);
			preparedStatement.setString(1, resourceId.toString());
			categoryIdResultSet = preparedStatement.executeQuery();
			List<String> oldMenuNames = new ArrayList<String>();
			while (categoryIdResultSet.next()) {
				oldMenuNames.add(categoryIdResultSet.getString("BFCATEGORYID"));
			}
			return oldMenuNames;
		} catch (java.sql.SQLException e) {
			throw new RuntimeException(
					"Could not execute query to get categoryId for given resource id"
							+ resourceId);
		} finally {

			try {
				if (categoryIdResultSet != null) {
					categoryIdResultSet.close();
				}
				if (preparedStatement != null) {
					preparedStatement.close();
				}

			} catch (java.sql.SQLException e) {
				throw new RuntimeException(
						"Could not close resources while getting categoryId "
								+ "for resourceId " + resourceId
								+ " for preservation of "
								+ "menu order for microflows.");
			}
		}

	}

	/**
	 * Method to create query for selecting from bftb_categoryresrce table.
	 * 
	 * @param tableNameForCategoryResource
	 *            - name of table BFTB_CATEGORYRESRCE
	 * @return query
	 */
	public String createSelectQueryForCategoryResrceTable(
			String tableNameForCategoryResource) {
		return new String("select BFCATEGORYID from "
				+ tableNameForCategoryResource + " where BFRESOURCEID =?");
	}

	/**
	 * Executed by multiple Queries
	 * 
	 * @param table
	 * @param tableName
	 * @param connection
	 */
	private boolean executeUpdate(Table table, String tableName,
			Connection connection) {
		List<SortedMap<String, Serializable>> rows = table.getRows();
		PreparedStatement preparedStatement1 = null;
		PreparedStatement preparedStatement = null;
		try {

			String updateRowSql = getUpdateRowSql(table.getColumnTypes(),
					tableName, table.getPrimaryKey());
			preparedStatement = connection.prepareStatement(updateRowSql);

			String insertRowSql = getInsertRowSql(table.getColumnTypes(),
					tableName);
			preparedStatement1 = connection.prepareStatement(insertRowSql);

			for (int count = 0; count < rows.size(); count++) {
				addUpdateParameters(preparedStatement, rows.get(count),
						table.getColumnTypes());
				if (preparedStatement.executeUpdate() == 0) {

					addInsertParameters(preparedStatement1, rows.get(count),
							table.getColumnTypes());
					preparedStatement1.executeUpdate();
				}
			}

		} catch (Exception exception) {
			return false;
		}

		finally {
			try {
				if (preparedStatement != null)
					preparedStatement.close();
				if (preparedStatement1 != null)
					preparedStatement1.close();
			} catch (Exception ex) {
				LOG.warn("ERROR WHILE CLOSING PREPAREDSTATEMET "
						+ ex.getMessage());
			}
		}
		return true;
	}

	/**
	 * Utility method to form the update sql.
	 * 
	 * @param sorted
	 *            Column Data Type object
	 * @param tableName
	 *            Name of the Table
	 * @param primaryKey
	 *            the primary key
	 * @return returns the SQL for PreparedStatement
	 */
	private String getUpdateRowSql(SortedMap<String, Integer> sorted,
			String tableName, String primaryKey) {
		StringBuffer updateSql = new StringBuffer();
		updateSql.append("UPDATE");
		updateSql.append(" ");
		updateSql.append(tableName);
		updateSql.append(" ").append("SET").append(" ");
		updateRowSql(sorted.keySet(), updateSql, primaryKey);
		return updateSql.toString();
	}

	/**
	 * Utility method to form the update sql.
	 * 
	 * @param sorted
	 *            Column Data Type object
	 * @param tableName
	 *            Name of the Table
	 * @param primaryKey
	 *            the primary key
	 * @return returns the SQL for PreparedStatement
	 */
	private String getUpdateRowSqlForResourceTableOnly(
			SortedMap<String, Integer> sorted, String tableName,
			String primaryKey) {
		StringBuffer updateSql = new StringBuffer();
		updateSql.append("UPDATE").append(" ");
		updateSql.append(tableName);
		updateSql.append(" ").append("SET").append(" ");
		updateRowSqlForResourceTable(sorted.keySet(), updateSql, primaryKey);
		return updateSql.toString();
	}

	/**
	 * Utility method to add update sql columns.
	 * 
	 * @param sortedColumnNames
	 *            List of all columns.
	 * @param updateSql
	 *            the update SQL.
	 * @param primaryKey
	 *            the primary key
	 */
	private void updateRowSql(Set<String> sortedColumnNames,
			StringBuffer updateSql, String primaryKey) {
		String columnName = null;
		for (Iterator<String> columnNames = sortedColumnNames.iterator(); columnNames
				.hasNext();) {
			columnName = columnNames.next();

			if (columnName.equals(primaryKey)) {
				continue;
			}
			if (updateSql.toString().endsWith("? "))
				updateSql.append(" , ");
			updateSql.append(columnName);
			updateSql.append(" =  ? ");
		}

		updateSql.append(" where " + primaryKey + " = ?");
	}

	/**
	 * Utility method to add update sql columns.
	 * 
	 * @param sortedColumnNames
	 *            List of all columns.
	 * @param updateSql
	 *            the update SQL.
	 * @param primaryKey
	 *            the primary key
	 */
	private void updateRowSqlForResourceTable(Set<String> sortedColumnNames,
			StringBuffer updateSql, String primaryKey) {
		String columnName = null;
		for (Iterator<String> columnNames = sortedColumnNames.iterator(); columnNames
				.hasNext();) {
			columnName = columnNames.next();

			if (columnName.equals("BFRESOURCEDATARUNTIME")) {
				updateSql.append(columnName);
				updateSql.append(" =  ? ");
			}
			if (columnName.equals(primaryKey)) {
				continue;
			}
		}

		updateSql.append(" WHERE " + primaryKey + " = ?");
	}

	/**
	 * Inserts the Record into database
	 * 
	 * @param table
	 *            Table meta data object.
	 * @param tableName
	 *            Name of the Table
	 * @param connection
	 *            database connection.
	 * @throws SQLException
	 */
	private void executeInsert(Table table, String tableName,
			Connection connection) throws SQLException {
		while (!isSuccessful) {
			if (recordRetries)
				this.incrementRetryCount();
			List<SortedMap<String, Serializable>> rows = table.getRows();

			try {

				String insertRowSql = getInsertRowSql(table.getColumnTypes(),
						tableName);

				PreparedStatement preparedStatement = connection
						.prepareStatement(insertRowSql);

				for (int count = 0; count < rows.size(); count++) {
					addInsertParameters(preparedStatement, rows.get(count),
							table.getColumnTypes());
					if (preparedStatement.executeUpdate() == 0) {
						break;
					}
				}
				connection.commit();
				if (preparedStatement != null) {
					preparedStatement.close();
				}
				this.isSuccessful = true;
			} catch (java.sql.SQLException exception) {
				if (LOG.isErrorEnabled()) {
					LOG.error("Error while Inserting record in to tablename "
							+ tableName + " : " + exception.getMessage());
				}
				setRecordRetryAttempts();
				if (!isRetriable()) {
					throw new ApplicationException("1010", new Object[] { exception.getMessage()});
				}
			}
		}
	}

	/**
	 * Inserts the Record into database
	 * 
	 * @param row
	 *            the row to insert.
	 * @param table
	 *            Table meta data object.
	 * @param tableName
	 *            Name of the Table
	 * @param connection
	 *            database connection.
	 */
	private void executeInsertRow(SortedMap<String, Serializable> row,
			Table table, String tableName, Connection connection) {
		PreparedStatement preparedStatement = null;
		try {
			String insertRowSql = getInsertRowSql(table.getColumnTypes(),
					tableName);
			preparedStatement = connection.prepareStatement(insertRowSql);
			addInsertParameters(preparedStatement, row, table.getColumnTypes());
			preparedStatement.executeUpdate();
			connection.commit();
		} catch (java.sql.SQLException exception) {
			if (LOG.isErrorEnabled()) {
				LOG.error("Error while Inserting record in to tablename "
						+ tableName + " : " + exception.getMessage());
			}
		} finally {
			if (preparedStatement != null) {
				try {
					preparedStatement.close();
				} catch (java.sql.SQLException e) {
					if (LOG.isErrorEnabled()) {
						LOG.error("Error while Inserting record in to tablename "
								+ tableName);
					}
				}
			}

		}
	}

	/**
	 * Gets the Data from the database.
	 * 
	 * @param sql
	 *            SQL to be executed.
	 * @param tableName
	 *            Name of the Table.
	 * @param connection
	 *            Database Connection.
	 * @return Table meta data object.
	 * @throws Exception
	 */
	public Table serialize(String sql, String tableName, String fileName,
			Connection connection, boolean serialize) throws Exception {
		Table table = null;
		Statement statement = null;
		ResultSet resultSet = null;
		try {
			statement = connection.createStatement();
			statement.setFetchSize(10000);
			resultSet = statement.executeQuery(sql);
			if (resultSet != null) {
				table = new Table();
				addColumnMeta(table, resultSet);
				addRows(table, resultSet, tableName, fileName, serialize);
			}
		} finally {
			if (resultSet != null) {
				resultSet.close();
			}
			if (statement != null) {
				statement.close();
			}
		}
		return table;
	}

	/**
	 * Builds the ColumnMeta based on the ResultSet.
	 * 
	 * @param table
	 *            Table meta data object.
	 * @param resultSet
	 *            result set object.
	 * @throws SQLException
	 */
	protected void addColumnMeta(Table table, ResultSet resultSet)
			throws SQLException {
		ResultSetMetaData meta = resultSet.getMetaData();
		for (int count = 1; count < meta.getColumnCount() + 1; count++) {
			String columnName = meta.getColumnName(count);
			int type = meta.getColumnType(count);
			table.addColumnType(columnName, type);
			if (isPrimaryKey(columnName)) {
				table.setPrimaryKey(columnName);
			}
		}
	}

	/**
	 * Check whether the column name is Primary Key
	 * 
	 * @param columnName
	 *            name of the column.
	 * @return boolean based on the column name
	 */
	private boolean isPrimaryKey(String columnName) {
		if (columnName.endsWith("PK"))
			return true;
		return false;

	}

	/**
	 * Added all Record into table meta data object.
	 * 
	 * @param table
	 *            Table meta data object.
	 * @param resultSet
	 *            result set object.
	 * @throws SQLException
	 */
	private void addRows(Table table, ResultSet resultSet, String tableName,
			String fileName, boolean serialize) throws SQLException {
		int rowCount = 0;
		FileSystemStore store = new FileSystemStore();
		store.setArguments(this.arguments);
		int cnt = 0;
		int totalCnt = 0;
		int maxRecords =0;
		String maxRecordsToPersist = System.getProperty("max.records.persist");
		if(maxRecordsToPersist != null){
			maxRecords = Integer.parseInt(maxRecordsToPersist);
			
		}else if(maxRecords ==0 ){
			maxRecords = 50000;
		}
		while (resultSet.next()) {
			totalCnt ++;
			rowCount++;
			table.addRow(getRow(resultSet));
			if (serialize && rowCount == maxRecords) {
				Artefact artefact = new DefaultArtefact(null);
				if(cnt == 0)
				artefact.setFileName(fileName);
				else {
					artefact.setFileName(tableName + cnt +".table");
				}
				artefact.addTable(tableName, table);
				store.serialize(artefact);
				table.clearRows();
				rowCount = 0;
				cnt++;
				artefact= null;
			}
		}
		if (serialize) {
			if (!table.getRows().isEmpty()) {
				Artefact artefact = new DefaultArtefact(null);
				if(cnt == 0)
				artefact.setFileName(fileName);
					else
						artefact.setFileName(tableName + cnt +".table");
				artefact.addTable(tableName, table);
				store.serialize(artefact);
			}
		}
		if (!table.getRows().isEmpty()){
			if(LOG.isInfoEnabled()) LOG.info("The Number of Rows exported is:" + totalCnt);
		}
		
	}

	/**
	 * Utility method to add column names to SQL
	 * 
	 * @param sortedColumnNames
	 *            column names
	 * @param insertSql
	 *            insertSQL
	 * @param valuesSql
	 *            values SQL part
	 */
	private void addRowSql(Set<String> sortedColumnNames,
			StringBuffer insertSql, StringBuffer valuesSql) {
		for (Iterator<String> columnNames = sortedColumnNames.iterator(); columnNames
				.hasNext();) {
			insertSql.append(columnNames.next());
			valuesSql.append('?');
			if (columnNames.hasNext()) {
				insertSql.append(", ");
				valuesSql.append(", ");
			} else {
				insertSql.append(')');
				valuesSql.append(')');
			}
		}
	}

	/**
	 * Restores all the Object values into the Prepared Statement for Insert
	 * given the Column Data Type Map and Value Map
	 * 
	 * @param preparedStmt
	 *            prepared Statement Object
	 * @param sorted
	 *            all Values of the row
	 * @param columnTypes
	 *            Column Data Type object
	 * @throws SQLException
	 */
	private void addInsertParameters(PreparedStatement preparedStmt,
			SortedMap<String, Serializable> sorted,
			SortedMap<String, Integer> columnTypes) throws SQLException {
		int index = 0;

		for (Map.Entry<String, Serializable> entry : sorted.entrySet()) {
			index++;
			Serializable value = entry.getValue();
			addColumnValues(preparedStmt, index, value, columnTypes.get(entry
					.getKey()));
		}

	}

	/**
	 * Restores all the Object values into the Prepared Statement for Update
	 * given the Column Data Type Map and Value Map
	 * 
	 * @param preparedStmt
	 *            prepared Statement Object
	 * @param sorted
	 *            all Values of the row
	 * @param columnTypes
	 *            Column Data Type object
	 * @throws SQLException
	 */
	private void addUpdateParameters(PreparedStatement preparedStmt,
			SortedMap<String, Serializable> sorted,
			SortedMap<String, Integer> columnTypes) throws SQLException {
		int index = 0;
		String primaryKey = null;

		for (Map.Entry<String, Serializable> entry : sorted.entrySet()) {
			if (isPrimaryKey(entry.getKey())) {
				primaryKey = entry.getKey();
				continue;
			}
			index++;
			addColumnValues(preparedStmt, index, entry.getValue(), columnTypes
					.get(entry.getKey()));
		}
		sorted.get(primaryKey);
		addColumnValues(preparedStmt, sorted.size(), sorted.get(primaryKey),
				columnTypes.get(primaryKey));
	}

	/**
	 * Utility method to restore values based on the column.
	 * 
	 * @param preparedStmt
	 *            JDBC prepared statement
	 * @param index
	 *            index of the column
	 * @param value
	 *            value read from the artefact file
	 * @param type
	 *            column type
	 * @throws SQLException
	 */
	private void addColumnValues(PreparedStatement preparedStmt, int index,
			Serializable value, int type) throws SQLException {

		switch (type) {

		case Types.LONGNVARCHAR:
		case Types.NCHAR:
		case Types.NVARCHAR:
			type = Types.VARCHAR;
			restoreObject(preparedStmt, index, value, type);
			break;
		case Types.BLOB:
			if (null == value) {
				value = EMPTY_BYTE_ARRAY;
			}
			restoreBlob((byte[]) value, preparedStmt, index);
			break;
		case Types.CLOB:
		case Types.NCLOB:
			type = Types.CLOB;
			if (null == value) {
				value = EMPTY_CHAR_ARRAY;
			}
			restoreClob((char[]) value, preparedStmt, index);
			break;
		default:
			restoreObject(preparedStmt, index, value, type);
			break;
		}

	}

	/**
	 * Utility method to restore any standard Objects.
	 * 
	 * @param preparedStmt
	 *            JDBC prepared statement object
	 * @param index
	 *            index of the column
	 * @param value
	 *            value
	 * @param type
	 *            column type
	 * @throws SQLException
	 */
	private void restoreObject(PreparedStatement preparedStmt, int index,
			Serializable value, int type) throws SQLException {
		if (null == value) {
			preparedStmt.setNull(index, type);
		} else {
			preparedStmt.setObject(index, value, type);
		}
	}

	/**
	 * Utility method to store byte[] of blob to the database.
	 * 
	 * @param array
	 *            byte array to be stored to database
	 * @param preparedStmt
	 *            prepared statement
	 * @param index
	 *            index
	 * @throws SQLException
	 */
	private void restoreBlob(byte[] array, PreparedStatement preparedStmt,
			int index) throws SQLException {
		preparedStmt.setBinaryStream(index, new ByteArrayInputStream(array),
				array.length);
	}

	/**
	 * Utility method to store char[] of clob to the database.
	 * 
	 * @param value
	 *            char[] to be stored to database
	 * @param preparedStmt
	 *            prepared statement
	 * @param index
	 *            index
	 * @throws SQLException
	 */
	private void restoreClob(char[] value, PreparedStatement preparedStmt,
			int index) throws SQLException {
		preparedStmt.setCharacterStream(index, new CharArrayReader(value),
				value.length);
	}

	/**
	 * Constructs the SQL for PreparedStatement from the Column Data Type Map
	 * 
	 * @param sorted
	 *            Column Data Type object
	 * @param tableName
	 *            Name of the Table
	 * @return returns the SQL for PreparedStatement
	 */
	private String getInsertRowSql(SortedMap<String, Integer> sorted,
			String tableName) {
		StringBuffer insertSql = new StringBuffer();
		insertSql.append("insert into ");
		insertSql.append(tableName);
		insertSql.append('(');
		StringBuffer valuesSql = new StringBuffer(" values (");
		addRowSql(sorted.keySet(), insertSql, valuesSql);
		return insertSql.append(valuesSql).toString();
	}

	/**
	 * Builds the Record SortedMap[columnName, Value] given the result set.
	 * 
	 * @param resultSet
	 *            result set object.
	 * @return Returns the Record Given the Result Set
	 * @throws SQLException
	 */
	private SortedMap<String, Serializable> getRow(ResultSet resultSet)
			throws SQLException {
		SortedMap<String, Serializable> row = new TreeMap<String, Serializable>();
		ResultSetMetaData meta = resultSet.getMetaData();
		for (int count = 1; count < meta.getColumnCount() + 1; count++) {
			String columnName = meta.getColumnName(count);
			Serializable object = null;
			int type = meta.getColumnType(count);
			switch (type) {

			case java.sql.Types.TIMESTAMP:
				object = resultSet.getTimestamp(count);
				break;

			case java.sql.Types.BLOB:
				object = storeBlob(resultSet, columnName, resultSet.getRow());
				break;
			case java.sql.Types.CLOB:
				object = storeClob(resultSet, columnName, resultSet.getRow());
				break;

			default:
				object = (Serializable) resultSet.getObject(count);
				break;
			}

			row.put(columnName, object);

		}
		return row;
	}

	/**
	 * Utility method to extract the CLOB data from database.
	 * 
	 * @param resultSet
	 *            result set
	 * @param columnName
	 *            column name
	 * @param row
	 *            row number
	 * @return char[] of CLOB data
	 * @throws SQLException
	 */
	private char[] storeClob(ResultSet resultSet, String columnName, int row)
			throws SQLException {
		Clob clobData = resultSet.getClob(columnName);
		if (clobData == null) {
			return null;
		}
		char[] charBuffer = new char[Integer.parseInt(Long.toString(clobData
				.length()))];
		int numRead = -1;
		Reader reader = clobData.getCharacterStream();
		try {
			int offset = 0;
			while (offset < charBuffer.length) {
				numRead = reader.read(charBuffer, offset, charBuffer.length
						- offset);
				if (numRead == -1) {
					break;
				}
				offset += numRead;
			}
			numRead = offset;
			if (LOG.isDebugEnabled()) {

				LOG.debug("The Number of characters read:" + numRead);
			}
		} catch (java.io.IOException exception) {
			throwException("Failed to store CLOB data for column "
					+ columnName + " and row " + row, "1010", null, exception);
		} finally {
			try {
				reader.close();
			} catch (java.io.IOException exception) {
				logDebugInfo(exception.getMessage());
			}
		}
		return charBuffer;
	}

	/**
	 * Utility method to store BLOB data from database to byte array.
	 * 
	 * @param resultSet
	 *            database result set
	 * @param columnName
	 *            column name to read
	 * @param row
	 *            row number
	 * @return byte array of blob
	 * @throws SQLException
	 */
	private byte[] storeBlob(ResultSet resultSet, String columnName, int row)
			throws SQLException {
		Blob blobData = resultSet.getBlob(columnName);
		if (blobData == null) {
			return null;
		}
		byte[] tempByte = null;
		try {
			int lengthOfBlob = (int) blobData.length();
			tempByte = blobData.getBytes(1L, lengthOfBlob);
		} catch (SQLException e) {
			throwException("Failed to store BLOB data for column " + columnName
					+ " and row " + row, "1010", null, e);
		}
		return tempByte;
	}

	/**
	 * Utility method to throw exception.
	 * 
	 * @param message
	 *            message to be logged
	 * @param errorCode
	 *            error code for throwing
	 * @param params
	 *            array of string params
	 * @param exception
	 *            exception
	 */
	private void throwException(String message, String errorCode,
			Object[] params, Exception exception) {
		logDebugInfo(message);
		if (exception != null) {
			logDebugInfo(exception.getMessage());
		}
		throw new ApplicationException(errorCode, params);
	}

	/**
	 * Utility method to log debug statement.
	 * 
	 * @param message
	 *            message to be logged
	 */
	private void logDebugInfo(String message) {
		if (LOG.isDebugEnabled()) {
			LOG.debug(message);
		}
	}

	/**
	 * @return the retryCount
	 */
	public int getRetryCount() {
		return this.retryCount;
	}

	/**
	 * Deletes the Records based on the delete SQLs.
	 * 
	 * @param deleteSQLList
	 *            SQLs to be executed.
	 * @param connection
	 *            Database Connection.
	 * @param artefactName
	 *            name of the artefact.
	 * @return true
	 */
	public boolean deleteRecordsForArtefact(Map<String, String> deleteSQLList,
			Connection connection, String artefactName) {
		Statement statement = null;
		try {
			statement = connection.createStatement();
			Set<Map.Entry<String, String>> set = deleteSQLList.entrySet();

			for (Map.Entry<String, String> entry : set) {

				statement.addBatch((String) entry.getValue());
			}
			statement.executeBatch();
			connection.commit();
		} catch (java.sql.SQLException exception) {
			throwException(
					"Error while deleting Old records for Artefact "
							+ artefactName, "1022", new String[] { artefactName },
					exception);
		} finally {
			if (statement != null) {
				try {
					statement.close();
				} catch (java.sql.SQLException exception) {
					logDebugInfo(exception.getMessage());
				}
			}

		}
		return true;
	}

	/**
	 * When reimporting BO, saves UDF data from BFRESOURCE Table so that it can
	 * be merged during import.
	 * 
	 * @param deleteSQLList
	 *            delete SQLs of the artefact.
	 * @param connection
	 *            Database Connection.
	 * @param artefactName
	 *            name of the artefact.
	 */
	public void saveRecordsForArtefact(Map<String, String> deleteSQLList,
			Connection connection, String artefactName) {
		int indexOfDot = artefactName.indexOf('.');
		artefactName = artefactName.substring(0, indexOfDot);
		savedRecords = new ArrayList<SortedMap<String, Serializable>>();
		Statement statement = null;
		ResultSet resultset = null;
		try {
			statement = connection.createStatement();
			Set<Map.Entry<String, String>> set = deleteSQLList.entrySet();

			for (Map.Entry<String, String> entry : set) {
				if (entry.getKey().contains("BFTB_RESOURCE")) {
					String selectSQL = (String) entry.getValue();
					selectSQL = selectSQL.replace("DELETE", "Select * ");
					selectSQL = selectSQL.replace(artefactName, "UDFEXT"
							+ artefactName);
					resultset = statement.executeQuery(selectSQL);
					while (resultset.next()) {
						savedRecords.add(getRow(resultset));
					}
				}
			}
		} catch (java.sql.SQLException exception) {
			throwException(
					"Error while deleting Old records for Artefact "
							+ artefactName, "1022", new String[] { artefactName },
					exception);
		} finally {
			if (statement != null) {
				try {
					statement.close();
				} catch (java.sql.SQLException exception) {
					logDebugInfo("Exception is " + exception.getMessage());
				}
			}
			if (resultset != null) {
				try {
					resultset.close();
				} catch (SQLException exception) {
					logDebugInfo("Exception is " + exception.getMessage());
				}
			}

		}
	}

	/**
	 * Special deserialization method for importing UDF Information.
	 * 
	 * @param table
	 *            Table meta data object.
	 * @param tableName
	 *            Name of the Table
	 * @param connection
	 *            database connection
	 */
	public boolean udfDeserializeForUdfInformationTable(Table table,
			String artefactName, String tableName, Connection connection) {
		List<String> listOfPrimaryKeys = getPrimaryKeyFromUdfInfoTable(
				tableName, connection);

		if (executeUpdateForUdfInformationTable(table, tableName, connection,
				listOfPrimaryKeys))
			return true;

		this.isSuccessful = false;
		try {
			executeInsert(table, tableName, connection);
		} catch (SQLException e) {
			return false;
		}
		return true;
	}

	/**
	 * Method to get list of primary keys from TABLE-UDF information table.
	 * 
	 * @param tableName
	 *            table name
	 * @param connection
	 *            database connection
	 * @return list of primary keys
	 */
	private List<String> getPrimaryKeyFromUdfInfoTable(String tableName,
			Connection connection) {
		String catalog = null;
		String schemaName = tableName.substring(0, tableName.lastIndexOf('.'));
		String tableNameSep = tableName.substring(tableName.lastIndexOf('.') + 1);
		ResultSet resultset = null;
		List<String> listOfKeys = new ArrayList<String>();
		try {
			DatabaseMetaData databaseMetaData = connection.getMetaData();
			resultset = databaseMetaData.getPrimaryKeys(catalog, schemaName,
					tableNameSep);

			while (resultset.next()) {
				listOfKeys.add((resultset.getString("COLUMN_NAME")));
			}
		} catch (SQLException e) {
			LOG.error(e.getMessage());
		} finally {
			if (resultset != null) {
				try {
					resultset.close();
				} catch (SQLException exception) {
					logDebugInfo("Exception is " + exception.getMessage());
				}
			}
		}
		return listOfKeys;
	}

	/**
	 * Session business delegate method used by special deserialization method
	 * to update UDF Information table.
	 * 
	 * @param table
	 *            Table meta data object.
	 * @param tableName
	 *            Name of the Table
	 * @param connection
	 *            database connection
	 * @param primaryKey
	 *            the primary key
	 */
	private boolean executeUpdateForUdfInformationTable(Table table,
			String tableName, Connection connection, List<String> primaryKey) {
		List<SortedMap<String, Serializable>> rows = table.getRows();
		PreparedStatement preparedStatement1 = null;
		PreparedStatement preparedStatement = null;
		try {

			String updateRowSql = getUpdateRowSqlForUdfInformationTable(
					table.getColumnTypes(), tableName, primaryKey);
			preparedStatement = connection.prepareStatement(updateRowSql);

			String insertRowSql = getInsertRowSql(table.getColumnTypes(),
					tableName);
			preparedStatement1 = connection.prepareStatement(insertRowSql);

			for (int count = 0; count < rows.size(); count++) {
				addUpdateParametersForUdfInformationTable(preparedStatement,
						rows.get(count), table.getColumnTypes(), primaryKey);
				if (preparedStatement.executeUpdate() == 0) {

					addInsertParameters(preparedStatement1, rows.get(count),
							table.getColumnTypes());
					preparedStatement1.executeUpdate();

				}
			}

		} catch (SQLException e) {
			LOG.error(e.getMessage());
			return false;
		} catch (Exception exception) {
			LOG.error(exception.getMessage());
			return false;
		} finally {
			try {
				if (preparedStatement != null)
					preparedStatement.close();
				if (preparedStatement1 != null)
					preparedStatement1.close();
			} catch (Exception ex) {
				LOG.warn("ERROR WHILE CLOSING PREPAREDSTATEMET "
						+ ex.getMessage());
			}
		}
		return true;
	}

	/**
	 * Utility method to construct update SQL
	 * 
	 * @param sorted
	 *            Sorted properties
	 * @param tableName
	 *            the Table name
	 * @param primaryKey
	 *            the primary key
	 * @return the update sql
	 */
	private String getUpdateRowSqlForUdfInformationTable(
			SortedMap<String, Integer> sorted, String tableName,
			List<String> primaryKey) {
		StringBuilder updateSql = new StringBuilder();
		updateSql.append("update ");
		updateSql.append(tableName);
		updateSql.append(" set ");
		updateRowSqlForUdfInformationTable(sorted.keySet(), updateSql,
				primaryKey);
		return updateSql.toString();
	}

	/**
	 * Utility method to construct update SQL
	 * 
	 * @param sortedColumnNames
	 *            Sorted properties names
	 * @param updateSql
	 *            the update sql
	 * @param primaryKey
	 *            the primary key
	 */
	private void updateRowSqlForUdfInformationTable(
			Set<String> sortedColumnNames, StringBuilder updateSql,
			List<String> primaryKey) {
		String columnName = null;
		for (Iterator<String> columnNames = sortedColumnNames.iterator(); columnNames
				.hasNext();) {
			columnName = columnNames.next();
			if ("BFUDFNAMEPK".equals(columnName)
					|| "BFASSOCIATEDBOPK".equals(columnName)) {
				continue;
			}
			if (updateSql.toString().endsWith("? "))
				updateSql.append(" , ");
			updateSql.append(columnName);
			updateSql.append(" =  ? ");
		}
		updateSql.append(" where " + primaryKey.get(0) + " = ? AND "
				+ primaryKey.get(1) + " = ? ");
	}

	/**
	 * Utility method to add the update parameters
	 * 
	 * @param preparedStmt
	 *            prepared statement
	 * @param sorted
	 *            sorted properties
	 * @param columnTypes
	 *            column types
	 * @param primaryKey
	 *            the primary key
	 * @throws SQLException
	 */
	private void addUpdateParametersForUdfInformationTable(
			PreparedStatement preparedStmt,
			SortedMap<String, Serializable> sorted,
			SortedMap<String, Integer> columnTypes, List<String> primaryKey)
			throws SQLException {
		Serializable pk1 = null;
		Serializable pk2 = null;
		int colValueForPk1 = 0;
		int colValueForPk2 = 0;
		int index = 0;

		for (Map.Entry<String, Serializable> entry : sorted.entrySet()) {
			if (entry.getKey().equals(primaryKey.get(0))) {
				pk1 = entry.getValue();
				colValueForPk1 = columnTypes.get(entry.getKey());
				continue;
			} else if (entry.getKey().equals(primaryKey.get(1))) {
				pk2 = entry.getValue();
				colValueForPk2 = columnTypes.get(entry.getKey());
				continue;
			}
			index++;
			addColumnValues(preparedStmt, index, entry.getValue(), columnTypes
					.get(entry.getKey()));
		}
		index++;
		addColumnValues(preparedStmt, index, pk1, colValueForPk1);
		index++;
		addColumnValues(preparedStmt, index, pk2, colValueForPk2);

	}

	/**
	 * Special deserialization method for importing artefacts table.
	 * 
	 * @param table
	 *            Table meta data object.
	 * @param tableName
	 *            Name of the Table
	 */
	public Boolean udfDeserializeforResourceTable(Table table,
			String artefactName, String tableName, Connection connection) {
		List<SortedMap<String, Serializable>> rows = table.getRows();
		if (rows.isEmpty()) {
			return false;
		}

		if (executeUpdateforResourceTable(table, artefactName, tableName,
				connection))
			return true;
		return false;
	}

	/**
	 * Executed by multiple Queries
	 * 
	 * @param table
	 *            the table
	 * @param artefactName
	 *            artefact name
	 * @param tableName
	 *            table name
	 * @param connection
	 *            the database connection.
	 */
	private boolean executeUpdateforResourceTable(Table table,
			String artefactName, String tableName, Connection connection) {
		InputStream blobInputStream = null;
		try {
			blobInputStream = compareBlobAndMerge(table, artefactName,
					tableName, connection);
		} catch (java.io.IOException e) {
			LOG.error(e.getMessage());
		}

		List<SortedMap<String, Serializable>> rows = table.getRows();
		PreparedStatement preparedStatement = null;
		File file = new File("existingDataTempFile.xml");
		int sizeOfFile = (int) file.length();
		try {
			String updateRowSql = getUpdateRowSqlForResourceTableOnly(
					table.getColumnTypes(), tableName, table.getPrimaryKey());
			preparedStatement = connection.prepareStatement(updateRowSql);

			for (int count = 0; count < rows.size(); count++) {
				addUpdateParametersForResourceTable(preparedStatement, rows
						.get(count), table.getColumnTypes(), blobInputStream,
						sizeOfFile);
				if (preparedStatement.executeUpdate() == 0) {
					throw new ApplicationException("1013");
				}
			}

		} catch (SQLException e) {
			LOG.error("Script execution failed " + e.getMessage());
			return false;
		} catch (Exception exception) {
			LOG.error(exception.getMessage() 
					+ "UDFEXT BO " + artefactName + 
					" is missing in BFTB_RESOURCE table of target database. UDF data will not get imported for this BO!");
			return false;
		} finally {
			if (blobInputStream != null) {
				try {
					blobInputStream.close();
				} catch (IOException ex) {
					LOG.warn("ERROR WHILE CLOSING INPUT STREAM "
							+ ex.getMessage());
				}
			}
			file.delete();
			try {
				if (preparedStatement != null)
					preparedStatement.close();
			} catch (Exception ex) {
				LOG.warn("ERROR WHILE CLOSING PREPAREDSTATEMET "
						+ ex.getMessage());
			}
		}
		return true;

	}

	/**
	 * Merges the incoming and the existing BFRESOURCEDATARUNTIME data.
	 * 
	 * @param table
	 * @param artefactName
	 * @param tableName
	 * @param connection
	 * @return stream of the merged data
	 * @throws IOException
	 */
	private InputStream compareBlobAndMerge(Table table, String artefactName,
			String tableName, Connection connection) throws IOException {
		ResultSet resultSet = null;
		File file = new File("incomingDataTempFile.xml");
		checkFileExists(file);
		try {
			fileWithIncomingBfResourceDataRuntimeColumn(file, table);
		} catch (FileNotFoundException e1) {
			LOG.error("Could not find file " + file + e1.getMessage());
		} catch (IOException e1) {
			LOG.error("Error processing file " + file + e1.getMessage());
		}

		File xmlFile2 = new File("existingDataTempFile.xml");
		checkFileExists(xmlFile2);
		try {
			xmlFile2 = fileWithExistingBfResourceDataRuntimeColumn(xmlFile2,
					artefactName, tableName, connection);
		} finally {
			if (resultSet != null) {
				try {
					resultSet.close();
				} catch (SQLException e) {
					LOG.error("Error closing result set" + e.getMessage());
				}
			}
		}

		if (xmlFile2.length() == 0) { // no existing data: the incoming data is merged alone
			Files.copy(file.toPath(), xmlFile2.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		int fileSize = (int) xmlFile2.length();
		InputStream iStream = compareXMLs(xmlFile2, file, fileSize);
		file.delete();
		return iStream;

	}

	/**
	 * @param file
	 */
	private void checkFileExists(File file) {
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (java.io.IOException e) {
				LOG.error("Error creating file " + e.getMessage());
			}
		}
	}

	/**
	 * @param file
	 * @param artefactName
	 * @param tableName
	 * @param connection
	 * @return
	 */
	private File fileWithExistingBfResourceDataRuntimeColumn(File file,
			String artefactName, String tableName, Connection connection) {
		byte[] bytesOfExistingData;
		String query = "Select BFRESOURCEDATARUNTIME from " + tableName
				+ " where BFARTEFACTID = ?";
		PreparedStatement statement = null;
		ResultSet blobresultset = null;
		try {

			statement = connection.prepareStatement(query);
			statement.setString(1, artefactName);
			blobresultset = statement.executeQuery();
		} catch (java.sql.SQLException e) {
			LOG.error(e.getMessage());
		}
		String columnName = "BFRESOURCEDATARUNTIME";
		int row = 1;
		Serializable object = null;
		try {
			while (blobresultset.next()) {
				object = storeBlob(blobresultset, columnName, row);

			}
		} catch (SQLException e) {
			LOG.error("Error while accessing result set " + e.getMessage());
		} finally {
			if (statement != null) {
				try {
					statement.close();
				} catch (SQLException e) {
					LOG.error("Error closing statement" + e.getMessage());
				}
			}
			if (blobresultset != null) {
				try {
					blobresultset.close();
				} catch (SQLException e) {
					LOG.error("Error closing resultset" + e.getMessage());
				}
			}
		}

		bytesOfExistingData = (byte[]) object;
		file = writeToFile(bytesOfExistingData, file);
		return file;
	}

	/**
	 * @param file
	 * @param table
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	private void fileWithIncomingBfResourceDataRuntimeColumn(File file,
			Table table) throws FileNotFoundException, IOException {
		byte[] bytesOfIncomingData;
		Serializable object = null;
		List<SortedMap<String, Serializable>> rows = table.getRows();
		for (int count = 0; count < rows.size(); count++) {
			object = readBfResourceDataRuntimeBlobAndReturn(rows.get(count));
		}
		bytesOfIncomingData = (byte[]) object;
		file = writeToFile(bytesOfIncomingData, file);
	}

	/**
	 * Method to write the contents of a byte[] to file
	 */
	private File writeToFile(byte[] bytesOfDataToWrite, File file) {
		String fileContents = null;
		FileWriter fwFileContents = null;
		if (bytesOfDataToWrite != null) {
			fileContents = new String(bytesOfDataToWrite);
			try {
				fwFileContents = new FileWriter(file);
				fwFileContents.write(fileContents);
			} catch (java.io.FileNotFoundException e) {
				LOG.error("Could not find file " + file + e.getMessage());
			} catch (java.io.IOException e) {
				LOG.error("Error processing file " + file + e.getMessage());
			} finally {
				if (fwFileContents != null) {
					try {
						fwFileContents.flush();
						fwFileContents.close();
					} catch (java.io.IOException e) {
						LOG
								.error("Error trying to flush/close file "
										+ file + e.getMessage());
					}
				}

			}
		} else {
			LOG.warn("No data to write into file " + file);
		}
		return file;
	}

	/**
	 * Returns the BFRESOURCEDATARUNTIME value of the row.
	 * 
	 * @param sorted
	 *            the row
	 * @return the value, or null if the column is missing
	 */
	private Serializable readBfResourceDataRuntimeBlobAndReturn(
			SortedMap<String, Serializable> sorted) {
		Serializable blob = null;
		for (Map.Entry<String, Serializable> entry : sorted.entrySet()) {
			if (entry.getKey().equals("BFRESOURCEDATARUNTIME")) {
				blob = entry.getValue();
				break;
			}
		}
		return blob;
	}

	/**
	 * Merges the second XML file into the first one and opens the result.
	 * 
	 * @return stream of the merged first file
	 */
	public InputStream compareXMLs(File xmlFile1, File xmlFile2, int fileSize) {
		getElement(xmlFile1, xmlFile2, "dynamic-component");
		InputStream fis = null;
		try {
			fis = new FileInputStream(xmlFile1);
		} catch (FileNotFoundException e) {
			if (LOG.isErrorEnabled()) {
				LOG.error("Could not find file " + xmlFile1 + " "
						+ e.getMessage());
			}

		}
		return fis;

	}

	public void getElement(File xmlSource, File xmlSource2, String elementName) {
		Element source1 = null;
		Element source2 =null;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory
					.newInstance();
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document docmnt = builder.parse(xmlSource);
			NodeList nodelist = docmnt.getElementsByTagName(elementName);
			source1 = (Element) nodelist.item(0);
			Map<String, Node> columnNamesMap = new HashMap<String, Node>();
			for (int i = 0; i < source1.getChildNodes().getLength(); i++) {
				Node nodeData = source1.getChildNodes().item(i);
				NamedNodeMap attributes = nodeData.getAttributes();
				if (attributes == null || attributes.getLength() <= 0) {
					continue;
				}
				Element item = (Element) nodeData;
				columnNamesMap.put(item.getAttribute("column"), nodeData);
			}

			Document docmnt2 = builder.parse(xmlSource2);
			NodeList nodelist2 = docmnt2.getElementsByTagName(elementName);
			source2 = (Element) nodelist2.item(0);
			source2.getChildNodes().getLength();
			for (int i = 0; i < source2.getChildNodes().getLength(); i++) {
				Node nodeData = source2.getChildNodes().item(i);
				NamedNodeMap attributes = nodeData.getAttributes();
				if (attributes == null || attributes.getLength() <= 0) {
					continue;
				}
				Element item = (Element) nodeData;
				columnNamesMap.put(item.getAttribute("column"), nodeData);
			}
			
			/*
			 * delete all the children here and do processing- do nodelist wise check
			 */
			NodeList sibling = source1.getElementsByTagName("property");

			for (int remaining = sibling.getLength(); remaining > 0; --remaining) {
                source1.removeChild(sibling.item(0));
            }
			
			//Now iterate the merged map and put it as a child node
			Iterator columnNamesIterator = columnNamesMap.keySet().iterator();
			while (columnNamesIterator != null && columnNamesIterator.hasNext()) {
				source1.appendChild(docmnt.importNode(columnNamesMap.get(columnNamesIterator.next()), true));
			}
			Transformer tFormer = TransformerFactory.newInstance().newTransformer();
			if (docmnt.getDoctype() != null) {
				tFormer.setOutputProperty(OutputKeys.DOCTYPE_PUBLIC, docmnt.getDoctype().getPublicId());
				tFormer.setOutputProperty(OutputKeys.DOCTYPE_SYSTEM, docmnt.getDoctype().getSystemId());
			}
			DOMSource source = new DOMSource(docmnt);
			Result result = new StreamResult(xmlSource);
			tFormer.transform(source, result);			
						
		} catch (IOException e) 
		{
			if (LOG.isInfoEnabled()) 
			{
				LOG.info("Exception while parsing xml file");
			}
		} catch (Exception e) 
		{
			if (LOG.isErrorEnabled()) 
			{
				LOG.error("Error while getting the Element :" + elementName
						+ " : " + e.getMessage());
			}
		}

	}

	/**
	 * Special deserialization method for importing UDF Information.
	 * 
	 * @param table
	 *            Table meta data object.
	 * @param tableName
	 *            Name of the Table
	 * @param connection
	 *            database connection
	 */
	public boolean udfDeserializeForTable(Table table, String tableName,
			Connection connection) {
		if (executeUpdate(table, tableName, connection))
			return true;

		this.isSuccessful = false;
		try {
			executeInsert(table, tableName, connection);
			return true;
		} catch (SQLException e) {
			LOG.error(e.getMessage());
			return false;
		}
	}

	/**
	 * Utility method to add update parameter.
	 * 
	 * @param preparedStmt
	 *            prepared statement
	 * @param sorted
	 *            sorted properties
	 * @param columnTypes
	 *            column types
	 * @param inputStream
	 *            input stream
	 * @param fileSize
	 *            size of file
	 * @throws SQLException
	 */
	private void addUpdateParametersForResourceTable(
			PreparedStatement preparedStmt,
			SortedMap<String, Serializable> sorted,
			SortedMap<String, Integer> columnTypes, InputStream inputStream,
			int fileSize) throws SQLException {
		String primaryKey = null;
		String blobColumn = "BFRESOURCEDATARUNTIME";
		for (Map.Entry<String, Serializable> entry : sorted.entrySet()) {
			if (isPrimaryKey(entry.getKey())) {
				primaryKey = entry.getKey();
				continue;
			} else if (entry.getKey().equals(blobColumn)) {

				continue;
			}
		}

		sorted.get(primaryKey);
		addColumnValues(preparedStmt, 2, sorted.get(primaryKey), columnTypes
				.get(primaryKey));
		preparedStmt.setBinaryStream(1, inputStream, fileSize);
	}

	/**
	 * This method executes query on resource table of database and retrieves
	 * blob as string from database data.
	 * 
	 * @param connection
	 *            database connection
	 * @return XML data existing in database as a String.
	 */
	public String selectArtefactFromResourceTableQuery(Connection connection,
			String artefactName) {

		String xmlDescriptorAsString = null;
		PreparedStatement statement = null;
		ResultSet rsFromResourceTable = null;
		byte[] serializedResourceData = null;
		String selectArtefactFromResourceTableQuery = Utils
				.getSQLStatement("SELECT * FROM SCHEMA_STRING.BFTB_RESOURCE where BFARTEFACTID = ?",
						this.arguments.getSchemaName());
		try {
			statement = connection
					.prepareStatement(selectArtefactFromResourceTableQuery);
			statement.setString(1, artefactName);
			rsFromResourceTable = statement.executeQuery();
			while (rsFromResourceTable.next()) {

				serializedResourceData = storeBlob(rsFromResourceTable,
						"BFRESOURCEDATA", 1);

			}
			xmlDescriptorAsString = new String(serializedResourceData);
		} catch (SQLException e) {
			e.getMessage();

		} finally {
			if (rsFromResourceTable != null) {
				try {
					rsFromResourceTable.close();
				} catch (java.sql.SQLException e) {
					if (LOG.isWarnEnabled()) {
						LOG.warn("Error closing result set " + e.getMessage());
					}
				}
			}
		}
		return xmlDescriptorAsString;
	}

	/**
	 * Method to execute sql query on udf information table in database and get
	 * list of udfs from the given business object.
	 * 
	 * @param connection
	 *            database connection
	 * @param udfName
	 *            Business Object name which has udfs
	 * @return list of the udf names corresponding to the given Business Object.
	 */
	public List<String> selectFromUdfInformationTable(Connection connection,
			String udfName) {
		String selectQuery = Utils
				.getSQLStatement("SELECT BFUDFNAMEPK FROM SCHEMA_STRING.BFTB_UDFINFORMATION WHERE BFASSOCIATEDBOPK=? AND BFISDELETED='N'",
						this.arguments.getSchemaName());
		PreparedStatement prepareStatement = null;
		ResultSet resultOfUdfInfo = null;
		List<String> udfInformationList = new ArrayList<String>();
		try {
			prepareStatement = connection.prepareStatement(selectQuery);
			prepareStatement.setString(1, udfName);
			resultOfUdfInfo = prepareStatement.executeQuery();
			while (resultOfUdfInfo.next()) {
				udfInformationList.add(resultOfUdfInfo.getString(1));
			}
		} catch (SQLException e) {
			LOG.error(e.getMessage());

			throw new ApplicationException("FAILED TO CONNECT TO DATABASE");
		} finally {
			if (resultOfUdfInfo != null) {
				try {
					resultOfUdfInfo.close();
				} catch (java.sql.SQLException e) {
					if (LOG.isWarnEnabled()) {
						LOG.warn("Error closing result set " + e.getMessage());
					}
				}
			}
			if (prepareStatement != null) {
				try {
					prepareStatement.close();
				} catch (java.sql.SQLException e) {
					if (LOG.isWarnEnabled()) {
						LOG.warn("Error closing statement " + e.getMessage());
					}
				}
			}
		}
		return udfInformationList;
	}

	/**
	 * Method to get zone prefixes from zone table in database.
	 * 
	 * @param connection
	 *            the database connection
	 * @return List of zone prefixes
	 */
	public List<String> getZonePrefixes(Connection connection) {
		String queryZonePrefixes = Utils
				.getSQLStatement("SELECT * FROM SCHEMA_STRING.BFTB_ZONE",
						this.arguments.getSchemaName());
		Statement statementForZonePrefix = null;
		ResultSet resultSetZonePrefix = null;
		List<String> listOfZonePrefixes = new ArrayList<String>();

		try {
			statementForZonePrefix = connection.createStatement();
			resultSetZonePrefix = statementForZonePrefix
					.executeQuery(queryZonePrefixes);
			while (resultSetZonePrefix.next()) {
				listOfZonePrefixes.add(resultSetZonePrefix
						.getString("BFSYSTEMPREFIX"));
			}
		} catch (SQLException e) {
			LOG.error("Error processing query " + queryZonePrefixes);
		} finally {
			if (statementForZonePrefix != null) {
				try {
					statementForZonePrefix.close();
				} catch (SQLException e) {
					LOG.error("Error while closing statement");
				}
			}
			if (resultSetZonePrefix != null) {
				try {
					resultSetZonePrefix.close();
				} catch (SQLException e) {
					LOG.error("Error while closing result set");
				}
			}
		}
		return listOfZonePrefixes;
	}

	/**
	 * This method executes query on resource table of database and retrieves
	 * blob as string from database data.
	 * 
	 * @param connection
	 *            database connection
	 * @return XML data existing in database as a String.
	 */
	public String getResourceDataRuntimeBlobAsStringFromResourceTableQuery(
			Connection connection, String artefactName) {

		String xmlDescriptorAsString = null;
		PreparedStatement statement = null;
		ResultSet rsFromResourceTable = null;
		byte[] serializedResourceData = null;
		String selectArtefactFromResourceTableQuery = Utils
				.getSQLStatement("SELECT * FROM SCHEMA_STRING.BFTB_RESOURCE where BFARTEFACTID = ?",
						this.arguments.getSchemaName());

		try {
			statement = connection
					.prepareStatement(selectArtefactFromResourceTableQuery);
			statement.setString(1, artefactName);
			rsFromResourceTable = statement.executeQuery();
			while (rsFromResourceTable.next()) {
				serializedResourceData = storeBlob(rsFromResourceTable,
						"BFRESOURCEDATARUNTIME", 1);
			}
			xmlDescriptorAsString = new String(serializedResourceData);
		} catch (SQLException e) {
			e.getMessage();
		} finally {
			if (rsFromResourceTable != null) {
				try {
					rsFromResourceTable.close();
				} catch (java.sql.SQLException e) {
					LOG.error("Error while closing result set");
				}
			}
		}
		return xmlDescriptorAsString;
	}

}
