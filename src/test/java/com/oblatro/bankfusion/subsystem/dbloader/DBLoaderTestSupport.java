/*
 * Base class for the loader tests, run against a MariaDB instance. Before each test it creates an
 * empty published folder inside a JUnit temporary folder. It also recreates the source and target
 * databases from the schema script on the classpath and points the loader's settings at the source
 * through system properties. After each test it clears every property in PROPERTIES and deletes
 * the configuration location, so files written by configFile don't carry into the next test.
 * Subclasses seed data, run a program, then inspect the results through rows, readStore or the
 * published folder. The shared state is JVM-wide properties and one directory, so these tests rely
 * on running one at a time.
 */
package com.oblatro.bankfusion.subsystem.dbloader;

import com.oblatro.bankfusion.subsystem.dbloader.common.constant.DBLoaderConstants;
import com.oblatro.bankfusion.subsystem.dbloader.common.resource.Artefact;
import com.oblatro.bankfusion.subsystem.dbloader.common.resource.impl.FileSystemStore;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the DB loader's programs against the MariaDB on 127.0.0.1:3306 that .ci/run starts (user bankfusion):
 * each test gets fresh databases made from the shipped schema, its own published folder, and the shipped
 * settings with the database and folder given as system properties.
 */
public abstract class DBLoaderTestSupport {

	protected static final String SOURCE = "BFDB_TEST_SOURCE";
	/**
	 * TARGET gets the same schema but no seed data; use(TARGET) switches the settings to it.
	 */
	protected static final String TARGET = "BFDB_TEST_TARGET";

	/**
	 * Every property a test may set. clearSettings clears only these, so a new property used by a
	 * test must be added here or it stays set for later tests.
	 */
	private static final String[] PROPERTIES = { "connectionString", "schemaName", "publishedResources", "exportMode",
			"max.records.persist", "isManualArtefacInclusionRequired", "upgrade", "exportall" };

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	protected File published;

	@Before
	public void createDatabases() throws Exception {
		// The TemporaryFolder rule removes this folder after the test.
		published = folder.newFolder("published");
		System.setProperty("publishedResources", published.getPath());
		createDatabase(SOURCE);
		createDatabase(TARGET);
		// The source is the default; a test that needs the target calls use again.
		use(SOURCE);
	}

	@After
	public void clearSettings() throws IOException {
		for (final String property : PROPERTIES) {
			System.clearProperty(property);
		}
		// Removing the whole directory drops every file configFile wrote, so the next test starts
		// from the shipped settings.
		final File config = new File(DBLoaderConstants.CONFIGURATION_LOCATION);
		if (config.exists()) {
			org.apache.commons.io.FileUtils.deleteDirectory(config);
		}
	}

	/** Points the shipped settings at the database. */
	protected static void use(final String database) {
		System.setProperty("connectionString", url(database));
		System.setProperty("schemaName", database);
	}

	private static String url(final String database) {
		// The loader's settings and the tests' own connections use the same URL, so both see the
		// same database.
		return "jdbc:mariadb://127.0.0.1:3306/" + database + "?useCatalogTerm=Schema";
	}

	protected static Connection connect(final String database) throws SQLException {
		return DriverManager.getConnection(url(database), "bankfusion", "bankfusion");
	}

	private static void createDatabase(final String database) throws Exception {
		// An empty database name connects without a default database, which the DROP and CREATE of
		// that database need.
		try (Connection connection = connect(""); Statement statement = connection.createStatement()) {
			statement.execute("DROP DATABASE IF EXISTS " + database);
			statement.execute("CREATE DATABASE " + database);
		}
		final String ddl;
		try (InputStream stream = DBLoaderTestSupport.class.getClassLoader()
				.getResourceAsStream("sql/mariadb/bankfusion-schema.sql")) {
			// Full-line comments are stripped before splitting, so a semicolon inside a comment
			// can't cut a statement in two; a comment that starts mid-line is kept.
			ddl = new String(stream.readAllBytes(), StandardCharsets.UTF_8).replaceAll("(?m)^--.*$", "");
		}
		final List<String> statements = new ArrayList<String>();
		// The script is split at every semicolon, so it must have none inside string literals or
		// bodies.
		for (final String sql : ddl.split(";")) {
			// Whitespace-only pieces, such as the text after the last semicolon, are dropped
			// rather than sent as empty statements.
			if (!sql.isBlank()) {
				statements.add(sql);
			}
		}
		execute(database, statements.toArray(new String[0]));
	}

	/**
	 * All statements share one connection and run in order; the first that fails throws and the
	 * rest are not run.
	 */
	protected static void execute(final String database, final String... sqls) throws SQLException {
		try (Connection connection = connect(database); Statement statement = connection.createStatement()) {
			for (final String sql : sqls) {
				statement.execute(sql);
			}
		}
	}

	/**
	 * Each row becomes its column values joined by "|", with SQL NULL appearing as "null". For
	 * example, R4 and Account give "R4|Account", and the list prints as "[R4|Account]".
	 */
	protected static List<String> rows(final String database, final String sql) throws SQLException {
		final List<String> rows = new ArrayList<String>();
		try (Connection connection = connect(database); Statement statement = connection.createStatement();
				ResultSet resultSet = statement.executeQuery(sql)) {
			while (resultSet.next()) {
				final StringBuilder row = new StringBuilder();
				for (int i = 1; i <= resultSet.getMetaData().getColumnCount(); i++) {
					row.append(i > 1 ? "|" : "").append(resultSet.getString(i));
				}
				rows.add(row.toString());
			}
		}
		return rows;
	}

	/** A microflow in a menu category, a business object with its UDF extension and UDF data, three zones. */
	protected static void seed(final String database) throws SQLException {
		final String descriptor = "<?xml version=\"1.0\"?><bo xmlns:ns2=\"urn:bf\">"
				+ "<ns2:tfsApplicationId>BankFusion</ns2:tfsApplicationId></bo>";
		// R1 is a microflow (type 1), while R2 to R4 are business objects (type 3) with descriptor
		// XML. R3 is Customer's UDF extension and Account has none. Z2 belongs to another
		// application. The UDF rows chain Customer to formatter F1 and to screen CustomerScreen,
		// which leads to rule screen RS1.
		execute(database,
				"INSERT INTO BFTB_RESOURCE (BFIDPK, BFARTEFACTID, BFTYPE, BFAPPLICATIONID, BFVERSION, BFRESOURCEDATA, "
						+ "BFRESOURCEDATARUNTIME) VALUES ('R1','CreateCustomer',1,'BankFusion','1','<mf/>',NULL),"
						+ " ('R2','Customer',3,'BankFusion','1','" + descriptor + "','runtime'),"
						+ " ('R3','UDFEXTCustomer',3,'BankFusion','1','" + descriptor + "','udf runtime'),"
						+ " ('R4','Account',3,'BankFusion','1','" + descriptor + "',NULL)",
				"INSERT INTO BFTB_CODERESOURCE VALUES ('C1','Customer',3,'code'),('C2','UDFEXTCustomer',3,'udf code')",
				"INSERT INTO BFTB_CATEGORY (BFCATEGORYIDPK, BFCATEGORYNAME) VALUES ('CAT1','Customers')",
				"INSERT INTO BFTB_CATEGORYRESRCE VALUES ('CAT1','CreateCustomer')",
				"INSERT INTO BFTB_ZONE VALUES ('Z1','BankFusion','Zone one','Z1'),('Z2','Other','Zone two','Z2'),"
						+ " ('Z3','BankFusion','Zone three','Z3')",
				"INSERT INTO BFTB_UDFINFORMATION VALUES ('Customer','UDF_A','String','F1','N')",
				"INSERT INTO BFTB_FORMATTER VALUES ('F1','###')",
				"INSERT INTO BFTB_UDFBOSCREENASSOCIATION VALUES ('Customer','CustomerScreen')",
				"INSERT INTO BFTB_RULESCREENASSOCIATION VALUES ('RS1','CustomerScreen','Rule1')");
	}

	/** Writes a settings file under the configuration location, where it takes precedence over the shipped one. */
	protected static void configFile(final String path, final String content) throws IOException {
		// The path is appended to CONFIGURATION_LOCATION directly, so that location must end with
		// a separator.
		final File file = new File(DBLoaderConstants.CONFIGURATION_LOCATION + path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
	}

	/** A resource list in the format of Resources.xml, from name and type pairs. */
	protected static String resourceList(final String... namesAndTypes) {
		final StringBuilder xml = new StringBuilder(
				"<tns:ResourceElement xmlns:tns=\"http://www.example.org/ExportResource\">");
		// Arguments are taken in name/type pairs. ("Customer", ".bod") gives one resource element;
		// an odd count makes the last i + 1 run past the end and throw.
		for (int i = 0; i < namesAndTypes.length; i += 2) {
			xml.append("<tns:resource><tns:name>").append(namesAndTypes[i]).append("</tns:name><tns:type>")
					.append(namesAndTypes[i + 1]).append("</tns:type></tns:resource>");
		}
		return xml.append("</tns:ResourceElement>").toString();
	}

	protected Artefact readStore(final String path) {
		// The path is relative to the published folder, e.g. "BFG/CreateCustomer.bfg.store".
		return new FileSystemStore().deserialize(new File(published, path).getPath());
	}
}
