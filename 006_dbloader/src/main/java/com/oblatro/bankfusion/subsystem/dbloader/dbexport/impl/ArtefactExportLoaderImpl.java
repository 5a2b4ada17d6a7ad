/*
 * Reads artefact rows out of the database for one resource at a time and hands them on to be
 * written. storeToRepository records the connection in a field, then storeTables looks up the SQL
 * statements registered for the resource's name plus extension and picks a path by extension. For
 * .xsd resources it runs one lookup query and then per-id sub-queries. For .table resources each
 * statement is serialized to its own file, and for any other extension each statement's rows go
 * into one shared artefact. Collaborators arrive through setters and must be set before
 * storeToRepository is called, because the private methods read them directly.
 */
package com.oblatro.bankfusion.subsystem.dbloader.dbexport.impl;

import com.oblatro.bankfusion.subsystem.dbloader.common.config.Arguments;
import com.oblatro.bankfusion.subsystem.dbloader.common.exception.ApplicationException;
import com.oblatro.bankfusion.subsystem.dbloader.common.resource.Artefact;
import com.oblatro.bankfusion.subsystem.dbloader.common.resource.ReadArtefactIntf;
import com.oblatro.bankfusion.subsystem.dbloader.common.resource.StoreDao;
import com.oblatro.bankfusion.subsystem.dbloader.common.resource.impl.ArtefactSQL;
import com.oblatro.bankfusion.subsystem.dbloader.common.resource.impl.DefaultArtefact;
import com.oblatro.bankfusion.subsystem.dbloader.common.resource.impl.JdbcDao;
import com.oblatro.bankfusion.subsystem.dbloader.common.resource.impl.Resource;
import com.oblatro.bankfusion.subsystem.dbloader.common.resource.impl.Table;
import com.oblatro.bankfusion.subsystem.dbloader.common.util.LoadProperties;
import com.oblatro.bankfusion.subsystem.dbloader.dbexport.ArtefactExportLoader;
import com.oblatro.bankfusion.subsystem.dbloader.dbexport.constant.DBLoaderExportConstants;

import java.io.Serializable;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 *
 * Implementation for exporting artefact data from the database.
 */
public class ArtefactExportLoaderImpl implements ArtefactExportLoader {

	/** message constants */
    static final private String EXPORTING_TABLE = "Exporting Table "; //$NON-NLS-1$

    /** The logger. */
    private static final Log LOG = LogFactory.getLog(ArtefactExportLoaderImpl.class);

    private StoreDao store;
    private JdbcDao jdbcDao;
	private Arguments arguments;
	private ReadArtefactIntf artefacts;

	/**
	 * @return the StoreDao
	 */
	public StoreDao getStore() {
		return store;
	}
	/**
	 * @param store the StoreDao to set
	 */
	public void setStore(StoreDao store) {
		this.store = store;
	}
	/**
	 * @return the jdbcDao
	 */
	public JdbcDao getJdbcDao() {
		return jdbcDao;
	}
	/**
	 * @param jdbcDao the jdbcDao to set
	 */
	public void setJdbcDao(JdbcDao jdbcDao) {
		this.jdbcDao = jdbcDao;
	}
		/**
	 * @return the arguments
	 */
	public Arguments getArguments() {
		return arguments;
	}
	/**
	 * @param arguments the arguments to set
	 */
	public void setArguments(Arguments arguments) {
		this.arguments = arguments;
	}
	/**
	 * @return the artefacts
	 */
	public ReadArtefactIntf getArtefacts() {
		return artefacts;
	}
	/**
	 * @param artefacts the artefacts to set
	 */
	public void setArtefacts(ReadArtefactIntf artefacts) {
		this.artefacts = artefacts;
	}

	/**
	 * Shared by every export method below and set only by storeToRepository. A direct call to
	 * storeTables therefore uses whichever connection was stored last, or null if none was.
	 */
	private Connection connection = null;
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void storeToRepository(final Resource resource, final Connection connection) {
		this.connection = connection;
		this.storeTables(resource);
	}
		/**
	 * exports the tables of the given resource
	 *
	 * @param resource
	 */
	protected void storeTables(Resource resource) {
		// The lookup key is the name joined with its extension, so name Menu with extension .bfg
		// looks up Menu.bfg. A missing entry or an empty array means nothing to export, and the
		// method returns without error.
		final ArtefactSQL[] artefactSQL = (ArtefactSQL[]) artefacts.getArtefacts().get(resource.getName()+resource.getExtension());


		try{
			if(null == artefactSQL || artefactSQL.length == 0){
				return;
			}
			Artefact artefact = new DefaultArtefact(null);
			artefact.setFileName(resource.getName()+resource.getExtension());
			// Extensions are compared ignoring case. Only the non-table paths build one artefact
			// holding all their tables and pass it to store.serialize; the table path writes each
			// table by itself.
			if(!resource.getExtension().equalsIgnoreCase(".table"))
			{
				if(resource.getExtension().equalsIgnoreCase(".xsd")){
					exportXsdData(artefactSQL, artefact);
					store.serialize(artefact);
					if(LOG.isInfoEnabled()){
						LOG.info(" Processed XSD Artefact : " + resource.getName());
					}
				}
				else{
					exportOtherResourceData(artefactSQL, artefact);
					store.serialize(artefact);
					if(LOG.isInfoEnabled()){
						LOG.info(" Processed Artefact : " + resource.getName());
					}
				}
			}else{
				exportTableData(resource, artefactSQL);
			}
		}catch (Exception e){
			if(LOG.isErrorEnabled()){
				LOG.error(e.getMessage());
			}
			// Any failure, including an ApplicationException from the helpers, is logged and
			// rethrown as ApplicationException with code 1009 carrying the resource's file name.
			throw new ApplicationException("1009", new Object[]{resource.getFileName()}, e);
		}
	}

	/**
	 * @param artefactSQL
	 * @param artefact
	 * @throws Exception
	 */
	private void exportOtherResourceData(final ArtefactSQL[] artefactSQL, Artefact artefact) throws Exception {
		for(int count = 0; count < artefactSQL.length; count++ ){
			final ArtefactSQL sql = artefactSQL[count];
			LOG.info(EXPORTING_TABLE + sql.getTable());
			// A BFTB_MENULINK statement inside a .bfg artefact is not run as is; exportMenuData
			// fetches its rows and then the menu links under each category. Every other statement
			// is run once, and its result is added under its table name.
			if(sql.getTable().equalsIgnoreCase("BFTB_MENULINK")&& (artefact.getFileName().contains(".bfg"))){
				exportMenuData(sql, artefact);
			}else{
			    artefact.addTable(sql.getTable(), jdbcDao.serialize(sql.getSQL(), null, null, connection, false));
			}
		}
	}

	/**
	 * Splits the statements into the one for the XSD table, named by the xsdTable property, and
	 * the rest, each of which gets an empty Table to collect rows into. The XSD query runs first.
	 * For each of its rows, the id is read from the column named by the xsdColumn property, put
	 * into every other statement by modifySQLforXSD, and the results are appended. For example,
	 * two XSD rows and three dependent statements run six sub-queries, and each dependent table
	 * then holds the rows for both ids.
	 */
	private void exportXsdData(final ArtefactSQL[] artefactSQL, Artefact artefact) throws Exception {
		final List<ArtefactSQL> sqlList = new ArrayList<ArtefactSQL>();
		final Map<String, Table> tableMap = new HashMap <String, Table>();
		ArtefactSQL xsdSQl = null;
		Table table = null;
		LoadProperties prop = new LoadProperties();
		String xsdTableName = prop.getProperty(DBLoaderExportConstants.XSD_TABLE);
		for(int count = 0; count < artefactSQL.length; count++ ){
			final ArtefactSQL sql = artefactSQL[count];
			if(sql.getTable().equalsIgnoreCase(xsdTableName)){
				xsdSQl = sql;
			}else{
				sqlList.add(sql);
				table = new Table();
				tableMap.put(sql.getTable(), table);
			}
		}
		LOG.info(EXPORTING_TABLE + xsdSQl.getTable());
		final Table resourceTable = jdbcDao.serialize(xsdSQl.getSQL(), null, null, connection, false);
		artefact.addTable(xsdSQl.getTable(), resourceTable);
		final List<SortedMap<String, Serializable>> rows = resourceTable.getRows();
		for(final SortedMap<String, Serializable> row: rows) {
			final String xsd_id = (String)row.get(prop.getProperty(DBLoaderExportConstants.XSD_COLUMN));
			for( final ArtefactSQL artSQL : sqlList){
				final String subSQL = modifySQLforXSD(artSQL.getSQL(), xsd_id);
				if(subSQL != null ){
					LOG.info(EXPORTING_TABLE  + artSQL.getTable()+ " for Artefact - " +  xsd_id);
					tableMap.get(artSQL.getTable()).addAll(jdbcDao.serialize(subSQL, null, null, connection, false));
				}
			}
		}
		// Tables are added only after the loop, so each dependent table is added once with the
		// rows for every XSD id.
		for( final ArtefactSQL artSQL : sqlList){
			artefact.addTable(artSQL.getTable(), tableMap.get(artSQL.getTable()));
		}

	}

	/**
	 * @param resource
	 * @param artefactSQL
	 * @throws Exception
	 */
	private void exportTableData(Resource resource, final ArtefactSQL[] artefactSQL) throws Exception
	{
		for(int i = 0; i < artefactSQL.length; i++){
			final ArtefactSQL artefacSQL = artefactSQL[i];
			Artefact artefact = new DefaultArtefact(null);
			// The file name is the table name plus the resource extension, so ACCOUNTS with .table
			// gives ACCOUNTS.table. The artefact object is used only to carry this name.
			artefact.setFileName(artefacSQL.getTable()+resource.getExtension());
			LOG.info(EXPORTING_TABLE + artefacSQL.getTable());
			// In production mode, tables whose names end in PERM, and BFTB_MENULINK in any case,
			// are not exported; otherwise every statement is serialized. Unlike the other
			// serialize calls, which pass null names and false and use the returned Table, this
			// one passes the table name, the file name and true, and ignores the result.
			if(arguments.isProductionMode()){
				if (!artefacSQL.getTable().endsWith("PERM") && !artefacSQL.getTable().equalsIgnoreCase("BFTB_MENULINK")) {
					jdbcDao.serialize(artefacSQL.getSQL(), artefacSQL.getTable(), artefact.getFileName(), connection, true);
				}
			}else{
				jdbcDao.serialize(artefacSQL.getSQL(), artefacSQL.getTable(), artefact.getFileName(), connection, true);
			}
			if (LOG.isInfoEnabled()) {
				LOG.info(" Processed Export table : " + artefacSQL.getTable());
			}
		}
	}

	/**
	 * Replaces the first quoted literal of the given SQL with the value.
	 *
	 * @param XSDSql
	 * @param value
	 * @return
	 */
	private String modifySQLforXSD(final String XSDSql, final String value){
		// Takes the text between the first and second single quote and replaces every occurrence
		// of it in the SQL with value. For select * from T where ID='A1' and value X9 it returns
		// select * from T where ID='X9'. Because replace acts on all matches, the same text
		// elsewhere in the statement changes too.
		String returnSQL = null;
		if (XSDSql != null){
			// This keeps everything after the first quote, so the first quote in the result is the
			// literal's closing quote.
			final String subSQL = XSDSql.substring(XSDSql.indexOf('\'')+1, XSDSql.length());
			returnSQL = XSDSql.replace(XSDSql.substring(XSDSql.indexOf('\'')+1, XSDSql.length()).substring(0, subSQL.indexOf('\'')), value);
		}
		return returnSQL;
	}

	/**
	 * Adds the rows selected by the given statement to the artefact. Then, for each row, it reads
	 * BFCATEGORYIDPK and queries the schema's BFTB_MENULINK for rows whose BFPARENTMENUID equals
	 * that id. It collects all of those rows into one table added under the name BFTB_MENULINK.
	 */
	private void exportMenuData(final ArtefactSQL artefactSQL ,Artefact artefact) throws Exception{
		final Table resourceTable = jdbcDao.serialize(artefactSQL.getSQL(), null, null, connection, false);
		artefact.addTable(artefactSQL.getTable(), resourceTable);
		final List<SortedMap<String, Serializable>> rows = resourceTable.getRows();
		final Table table = new Table();
		for(final SortedMap<String, Serializable> row: rows) {
			final String categ_id = (String)row.get("BFCATEGORYIDPK");
			// quotes inside the id are doubled so it stays a single SQL literal
			final String quotedId = categ_id == null ? null : categ_id.replace("'", "''");
			// The schema name comes from the arguments. For example, schema S and id C1 give
			// select * from S.BFTB_MENULINK where BFPARENTMENUID='C1'.
			final String sql = "select * from "+  arguments.getSchemaName() +".BFTB_MENULINK where BFPARENTMENUID='"+quotedId +"'";
		    table.addAll(jdbcDao.serialize(sql, null, null, connection, false));

		}
		artefact.addTable("BFTB_MENULINK", table);
	}

}
