/*
 * Exports the SQL-defined tables behind one resource into a single artefact and writes it out
 * through the store. storeToRepository must run first, because it keeps the connection that every
 * later query uses. storeTables looks up the resource's SQL list, runs each query into a table of
 * the artefact, then derives the file name from an application id read out of the XML held in the
 * exported BFTB_RESOURCE row. Any failure while exporting or storing becomes an
 * ApplicationException with code 1009.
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
import com.oblatro.bankfusion.subsystem.dbloader.dbexport.ArtefactExportLoader;

import java.io.Serializable;
import java.io.StringReader;
import java.sql.Connection;
import java.util.List;
import java.util.SortedMap;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

public class UDFArtefactExportLoaderImpl implements ArtefactExportLoader {
	private static final String EXPORTING_TABLE = "Exporting Table ";

	private static final String UNDERSCORE = "_";

	private static final Log LOG = LogFactory
			.getLog(UDFArtefactExportLoaderImpl.class);

	private StoreDao store;
	private JdbcDao jdbcDao;
	private Arguments arguments;
	private ReadArtefactIntf artefacts;

	public StoreDao getStore() {
		return store;
	}

	public void setStore(StoreDao store) {
		this.store = store;
	}

	public JdbcDao getJdbcDao() {
		return jdbcDao;
	}

	public void setJdbcDao(JdbcDao jdbcDao) {
		this.jdbcDao = jdbcDao;
	}

	public Arguments getArguments() {
		return arguments;
	}

	public void setArguments(Arguments arguments) {
		this.arguments = arguments;
	}

	public ReadArtefactIntf getArtefacts() {
		return artefacts;
	}

	public void setArtefacts(ReadArtefactIntf artefacts) {
		this.artefacts = artefacts;
	}

	/**
	 * Set on each storeToRepository call and read by exportOtherResourceData, so it belongs to the
	 * most recent call and is shared by anything that runs on this instance.
	 */
	private Connection connection = null;

	@Override
	public void storeToRepository(final Resource resource,
			final Connection connection) {
		this.connection = connection;
		// --Process tables
		storeTables(resource);
	}

	protected void storeTables(final Resource resource) {

		// The artefact map is keyed by name plus extension and its value must be an ArtefactSQL
		// array, or the cast fails before the try block is entered.
		ArtefactSQL[] artefactSQL = (ArtefactSQL[]) artefacts.getArtefacts()
				.get(resource.getName() + resource.getExtension());
		try {

			// A missing or empty SQL list ends the call quietly, with no artefact written and
			// nothing logged.
			if (null == artefactSQL || (0 == artefactSQL.length))
				return;

			Artefact artefact = new DefaultArtefact(null);

			exportOtherResourceData(artefactSQL, artefact);

			// With a resource named Foo, extension .store and application id APP1 the file is
			// Foo_APP1.store; if no id can be read it is Foo.store.
			String schema = getSchemaName(artefact);
			if(schema != null)
			artefact.setFileName(resource.getName() + UNDERSCORE
					+ getSchemaName(artefact) + resource.getExtension());
			else
				artefact.setFileName(resource.getName()+ resource.getExtension());
			
			store.serialize(artefact);

			if (LOG.isInfoEnabled())
				LOG.info(" Processed Artefact : " + resource.getName());

		} catch (Exception exception) {
			if (LOG.isErrorEnabled())
				LOG.error(exception.getMessage());
			// Failures from querying, reading the descriptor or serializing all end up here,
			// logged first and then rethrown with the resource's file name as the message
			// argument.
			throw new ApplicationException("1009",
					new Object[] { resource.getFileName() }, exception);
		}

	}

	/**
	 * Returns null when BFTB_RESOURCE has no rows or when parsing or the element lookup fails,
	 * because those failures are logged and swallowed here.
	 */
	private String getSchemaName(Artefact artefact) {
		String applicationId = null;
		
		Table table = artefact.getTable("BFTB_RESOURCE");
		List<SortedMap<String, Serializable>> rows = table.getRows();
		if (rows != null && !rows.isEmpty()) {
			// Only the first row is read, so any later rows never affect the file name.
			SortedMap<String, Serializable> column = rows.get(0);
			byte[] data = (byte[]) column.get("BFRESOURCEDATA");
			// The bytes are decoded with the platform default charset.
			String xmlDescriptor = new String(data);
			int indexOfXml = xmlDescriptor.indexOf("<?xml version");
			// Any bytes before the XML declaration are dropped; if no declaration is found indexOf
			// gives -1, substring throws outside the inner try, and storeTables turns that into
			// the 1009 exception.
			String xmlDescriptorAsString = xmlDescriptor.substring(indexOfXml);

			try {
				DocumentBuilderFactory factory = DocumentBuilderFactory
						.newInstance();
				// Keep external entities out of the stored descriptor parsing
				factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
				factory.setFeature(
						"http://xml.org/sax/features/external-general-entities",
						false);
				factory.setFeature(
						"http://xml.org/sax/features/external-parameter-entities",
						false);
				factory.setXIncludeAware(false);
				factory.setExpandEntityReferences(false);
				DocumentBuilder builder = factory.newDocumentBuilder();
				Document doc = builder.parse(new InputSource(new StringReader(
						xmlDescriptorAsString)));
				// If the element is absent item(0) is null, the resulting exception is caught
				// below and the id stays null.
				applicationId = doc
						.getElementsByTagName("ns2:tfsApplicationId").item(0)
						.getTextContent();
			} catch (Exception e) {
				LOG.error(e.getMessage());
			}
		}
		return applicationId;
	}

	/**
	 * Each ArtefactSQL adds one table under its own name, in array order, with rows serialized by
	 * jdbcDao over the stored connection.
	 */
	private void exportOtherResourceData(ArtefactSQL[] artefactSQL,
			Artefact artefact) throws Exception {
		for (int count = 0; count < artefactSQL.length; count++) {
			ArtefactSQL sql = artefactSQL[count];
			LOG.info(EXPORTING_TABLE + sql.getTable());
			artefact.addTable(sql.getTable(),
					jdbcDao.serialize(sql.getSQL(), null, null, connection,
							false));

		}
	}

}
