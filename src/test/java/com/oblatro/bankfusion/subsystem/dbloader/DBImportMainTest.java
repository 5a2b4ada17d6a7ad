/*
 * Exercises DBImportMain against the SOURCE and TARGET databases of DBLoaderTestSupport. Each test
 * seeds SOURCE, exports it with DBLoaderExportController, switches to TARGET with use, runs
 * DBImportMain.main and compares rows. The argument "false" runs the artefact import and "true"
 * the UDF import, for export and import alike, as the UDF tests' assertions show. The last test
 * calls DBLoaderImportImpl directly to read its error codes.
 */
package com.oblatro.bankfusion.subsystem.dbloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.oblatro.bankfusion.subsystem.dbloader.common.exception.ApplicationException;
import com.oblatro.bankfusion.subsystem.dbloader.dbimport.impl.DBLoaderImportImpl;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * DBImportMain: the store files of an export restored into another database, the UDF import, the upgrade
 * history, and the error paths.
 */
public class DBImportMainTest extends DBLoaderTestSupport {

	/**
	 * These tables are compared row for row with the source after the first import. BFTB_ZONE is
	 * the one whose expected content is fixed instead of copied.
	 */
	private static final List<String> TABLES = Arrays.asList("BFTB_RESOURCE", "BFTB_CODERESOURCE", "BFTB_CATEGORY",
			"BFTB_CATEGORYRESRCE", "BFTB_ZONE");

	/**
	 * Exports twice: first with a resource list naming three artefacts, then with manual artefact
	 * inclusion and exportMode TABLE. exportMode is cleared afterwards so that later exports run
	 * without it.
	 */
	private void exportAll() throws Exception {
		configFile("conf/dbloader/export/Resources.xml",
				resourceList("CreateCustomer", ".bfg", "Customer", ".bod", "Account", ".bod"));
		DBLoaderExportController.main(new String[] { "false" });
		System.setProperty("isManualArtefacInclusionRequired", "true");
		System.setProperty("exportMode", "TABLE");
		DBLoaderExportController.main(new String[] { "false" });
		System.clearProperty("exportMode");
	}

	/**
	 * Rows are ordered by the first two columns, so a comparison does not depend on insertion
	 * order. The list prints each row as its columns joined by '|'.
	 */
	private static String content(final String database, final String table) throws Exception {
		return rows(database, "SELECT * FROM " + table + " ORDER BY 1, 2").toString();
	}

	@Test
	public void importRestoresTheRowsAndUpdatesThemOnReimport() throws Exception {
		seed(SOURCE);
		exportAll();
		use(TARGET);

		DBImportMain.main(new String[] { "false" });

		for (final String table : TABLES) {
			final String expected = table.equals("BFTB_ZONE")
					? "[Z1|BankFusion|Zone one|Z1, Z3|BankFusion|Zone three|Z3]" : content(SOURCE, table);
			assertEquals(table, expected, content(TARGET, table));
		}

		// the target keeps its own UDF runtime data; the source changes, and is exported and imported again
		execute(TARGET, "UPDATE BFTB_RESOURCE SET BFRESOURCEDATARUNTIME='target udf' WHERE BFIDPK='R3'");
		execute(SOURCE, "UPDATE BFTB_RESOURCE SET BFVERSION='2'", "UPDATE BFTB_ZONE SET BFDESCRIPTION='Main'",
				"INSERT INTO BFTB_CATEGORY (BFCATEGORYIDPK, BFCATEGORYNAME) VALUES ('CAT2','Accounts')",
				"UPDATE BFTB_CATEGORYRESRCE SET BFCATEGORYID='CAT2'");
		use(SOURCE);
		exportAll();
		use(TARGET);

		DBImportMain.main(new String[] { "false" });

		// After the reimport every resource takes the source's version 2, and R3 keeps the
		// target's own runtime UDF data. The zones take the new description, the category link
		// moves to CAT2, and CAT1 stays beside the new CAT2.
		assertEquals("[R1|2, R2|2, R3|2, R4|2]", rows(TARGET, "SELECT BFIDPK, BFVERSION FROM BFTB_RESOURCE ORDER BY 1")
				.toString());
		assertEquals("[target udf]",
				rows(TARGET, "SELECT BFRESOURCEDATARUNTIME FROM BFTB_RESOURCE WHERE BFIDPK='R3'").toString());
		assertEquals("[Z1|Main, Z3|Main]", rows(TARGET, "SELECT BFZONEIDPK, BFDESCRIPTION FROM BFTB_ZONE").toString());
		assertEquals("[CAT2|CreateCustomer]", content(TARGET, "BFTB_CATEGORYRESRCE"));
		assertEquals("[CAT1, CAT2]", rows(TARGET, "SELECT BFCATEGORYIDPK FROM BFTB_CATEGORY ORDER BY 1").toString());
	}

	@Test
	public void importKeepsEveryCategoryLinkOfAMicroflow() throws Exception {
		seed(SOURCE);
		execute(SOURCE, "INSERT INTO BFTB_CATEGORY (BFCATEGORYIDPK, BFCATEGORYNAME) VALUES ('CAT2','Accounts')",
				"INSERT INTO BFTB_CATEGORYRESRCE VALUES ('CAT2','CreateCustomer')");
		configFile("conf/dbloader/export/Resources.xml", resourceList("CreateCustomer", ".bfg"));
		DBLoaderExportController.main(new String[] { "false" });
		use(TARGET);
		// The target already links CreateCustomer to CAT1, so the import must add the source's
		// CAT2 link and keep the existing one.
		execute(TARGET, "INSERT INTO BFTB_CATEGORYRESRCE VALUES ('CAT1','CreateCustomer')");

		DBImportMain.main(new String[] { "false" });

		assertEquals("[CAT1|CreateCustomer, CAT2|CreateCustomer]", content(TARGET, "BFTB_CATEGORYRESRCE"));
	}

	@Test
	public void udfImportWritesTheUdfDataOfTheBusinessObjects() throws Exception {
		seed(SOURCE);
		DBLoaderExportController.main(new String[] { "true" });
		use(TARGET);
		// A UDF row the target already holds; after the import the UDF tables must equal the
		// source's.
		execute(TARGET, "INSERT INTO BFTB_UDFINFORMATION VALUES ('Customer','UDF_A','Integer','F1','Y')");

		DBImportMain.main(new String[] { "true" });

		assertEquals(content(SOURCE, "BFTB_UDFINFORMATION"), content(TARGET, "BFTB_UDFINFORMATION"));
		assertEquals(content(SOURCE, "BFTB_FORMATTER"), content(TARGET, "BFTB_FORMATTER"));
		assertEquals(content(SOURCE, "BFTB_RULESCREENASSOCIATION"), content(TARGET, "BFTB_RULESCREENASSOCIATION"));
		// only the UDF data: no artefact rows
		assertEquals("[]", content(TARGET, "BFTB_RESOURCE"));
	}

	/**
	 * Builds a minimal mapping with one dynamic-component property whose name and column are both
	 * the argument. The assertions look for column="X".
	 */
	private static String udfMapping(final String column) {
		return "<hibernate-mapping><class name=\"Customer\"><dynamic-component name=\"udf\"><property name=\"" + column
				+ "\" column=\"" + column + "\"/></dynamic-component></class></hibernate-mapping>";
	}

	@Test
	public void udfImportMergesTheUdfFieldsIntoTheTargetsRuntimeMapping() throws Exception {
		seed(SOURCE);
		execute(SOURCE, "UPDATE BFTB_RESOURCE SET BFRESOURCEDATARUNTIME='" + udfMapping("UDF_A") + "' WHERE BFIDPK='R3'");
		DBLoaderExportController.main(new String[] { "true" });
		use(TARGET);
		// The target's R3 already maps UDF_B, so the merged mapping must hold both UDF_A and
		// UDF_B.
		execute(TARGET, "INSERT INTO BFTB_RESOURCE (BFIDPK, BFARTEFACTID, BFTYPE, BFAPPLICATIONID, BFVERSION, "
				+ "BFRESOURCEDATARUNTIME) VALUES ('R3','UDFEXTCustomer',3,'BankFusion','1','" + udfMapping("UDF_B") + "')");

		DBImportMain.main(new String[] { "true" });

		final String merged = rows(TARGET, "SELECT BFRESOURCEDATARUNTIME FROM BFTB_RESOURCE").get(0);
		assertTrue(merged, merged.contains("column=\"UDF_A\"") && merged.contains("column=\"UDF_B\""));

		// a target without runtime data gets the incoming fields
		execute(TARGET, "UPDATE BFTB_RESOURCE SET BFRESOURCEDATARUNTIME=NULL");
		DBImportMain.main(new String[] { "true" });
		final String incoming = rows(TARGET, "SELECT BFRESOURCEDATARUNTIME FROM BFTB_RESOURCE").get(0);
		assertTrue(incoming, incoming.contains("column=\"UDF_A\""));
	}

	@Test
	public void anUpgradeRecordsTheImportedArtefacts() throws Exception {
		seed(SOURCE);
		DBLoaderExportController.main(new String[] { "false" });
		use(TARGET);
		// With upgrade set, the imported artefacts are recorded in BFTB_UPGRADEHISTORY under their
		// ID plus extension.
		System.setProperty("upgrade", "true");

		DBImportMain.main(new String[] { "false" });

		assertEquals("[CreateCustomer.bfg, Customer.bod]",
				rows(TARGET, "SELECT BFARTEFACTIDPK FROM BFTB_UPGRADEHISTORY ORDER BY 1").toString());
	}

	@Test
	public void importWithoutStoreFilesOrFolderIsRefused() {
		// Without store files the import fails with code 1015. With publishedResources pointing at
		// a folder that does not exist, it fails with code 1000.
		assertEquals("1015", importFails());
		System.setProperty("publishedResources", new File(published, "missing").getPath());
		assertEquals("1000", importFails());
	}

	private static String importFails() {
		try {
			new DBLoaderImportImpl().importData(null, Boolean.FALSE);
		} catch (final ApplicationException exception) {
			return exception.getMessageCode();
		}
		// fail throws, so the return that follows is never reached; it is there only for the
		// compiler.
		fail("the import should have failed");
		return null;
	}
}
