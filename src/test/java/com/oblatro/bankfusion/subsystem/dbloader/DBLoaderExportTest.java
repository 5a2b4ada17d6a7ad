/*
 * Runs the loader's export end to end against a seeded source database and checks the store files
 * it writes under the published folder. Each test seeds with seed(SOURCE) and sets the system
 * properties the export reads, such as export mode, chunk size, manual inclusion and export-all.
 * It then runs DBLoaderExportController.main, with "false" for the artefact and table exports and
 * "true" for the UDF export, and reads the written stores back with readStore. The failure tests
 * call DBLoaderExportImpl.exportData directly so they can inspect the ApplicationException. The
 * base class resets properties and configuration files after each test.
 */
package com.oblatro.bankfusion.subsystem.dbloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.oblatro.bankfusion.subsystem.dbloader.common.exception.ApplicationException;
import com.oblatro.bankfusion.subsystem.dbloader.common.resource.Artefact;
import com.oblatro.bankfusion.subsystem.dbloader.common.resource.impl.Table;
import com.oblatro.bankfusion.subsystem.dbloader.dbexport.impl.DBLoaderExportImpl;

import java.io.File;

import org.junit.Test;

/**
 * DBLoaderExportController: the artefact, table and UDF exports, and their error paths.
 */
public class DBLoaderExportTest extends DBLoaderTestSupport {

	@Test
	public void artefactExportWritesAStoreFilePerResourceAndRemovesStaleOnes() throws Exception {
		seed(SOURCE);
		// A store file that no seeded resource produces; the default artefact export is expected
		// to delete it, which the last assertion checks.
		final File stale = new File(published, "BFG/Old.bfg.store");
		stale.getParentFile().mkdirs();
		assertTrue(stale.createNewFile());

		DBLoaderExportController.main(new String[] { "false" });

		final Artefact microflow = readStore("BFG/CreateCustomer.bfg.store");
		assertEquals("CreateCustomer.bfg", microflow.getFileName());
		// The microflow's store carries more than its own resource row: it also holds the category
		// it sits in and the BFTB_CATEGORYRESRCE link row.
		assertEquals(1, microflow.getTable("BFTB_RESOURCE").getRows().size());
		assertEquals("BFIDPK", microflow.getTable("BFTB_RESOURCE").getPrimaryKey());
		assertEquals("CAT1", microflow.getTable("BFTB_CATEGORY").getRows().get(0).get("BFCATEGORYIDPK"));
		assertEquals(1, microflow.getTable("BFTB_CATEGORYRESRCE").getRows().size());
		// a business object carries the rows of its UDF extension
		final Table resources = readStore("BOD/Customer.bod.store").getTable("BFTB_RESOURCE");
		// The order is asserted: the Customer row comes first and its UDFEXTCustomer extension row
		// is at index 1.
		assertEquals(2, resources.getRows().size());
		assertEquals("UDFEXTCustomer", resources.getRows().get(1).get("BFARTEFACTID"));
		assertFalse(stale.exists());
	}

	@Test
	public void manualArtefactInclusionKeepsThePublishedStoreFiles() throws Exception {
		seed(SOURCE);
		final File kept = new File(published, "BFG/Old.bfg.store");
		kept.getParentFile().mkdirs();
		assertTrue(kept.createNewFile());
		// With manual inclusion on, the stale store must survive, so pruning happens only in the
		// default mode.
		System.setProperty("isManualArtefacInclusionRequired", "true");

		DBLoaderExportController.main(new String[] { "false" });

		assertTrue(kept.exists());
		assertTrue(new File(published, "BFG/CreateCustomer.bfg.store").exists());
	}

	@Test
	public void tableExportWritesTheApplicationsRowsInChunks() throws Exception {
		seed(SOURCE);
		System.setProperty("exportMode", "TABLE");
		// With one record per chunk, the zones of the seeded application id, Z1 and Z3, land in
		// BFTB_ZONE and BFTB_ZONE1. Z2 has a different application id and is left out, so no third
		// chunk BFTB_ZONE2 exists.
		System.setProperty("max.records.persist", "1");

		DBLoaderExportController.main(new String[] { "false" });

		final Table first = readStore("TABLE/BFTB_ZONE.table.store").getTable("BFTB_ZONE");
		final Table second = readStore("TABLE/BFTB_ZONE1.table.store").getTable("BFTB_ZONE");
		assertEquals("Z1", first.getRows().get(0).get("BFZONEIDPK"));
		assertEquals("Z3", second.getRows().get(0).get("BFZONEIDPK"));
		assertEquals(1, second.getRows().size());
		assertFalse(new File(published, "TABLE/BFTB_ZONE2.table.store").exists());
	}

	@Test
	public void udfExportWritesTheUdfDataOfEachBusinessObject() throws Exception {
		seed(SOURCE);

		// One UDF store is written for each business object that has a UDF extension, named after
		// the object, with rows drawn from the UDF, formatter and rule-screen tables.
		DBLoaderExportController.main(new String[] { "true" });

		final Artefact udf = readStore("UDFBODDATA/Customer_BankFusion_UDFBODData.store");
		assertEquals("UDFEXTCustomer", udf.getTable("BFTB_RESOURCE").getRows().get(0).get("BFARTEFACTID"));
		assertEquals("UDF_A", udf.getTable("BFTB_UDFINFORMATION").getRows().get(0).get("BFUDFNAMEPK"));
		assertEquals("RS1", udf.getTable("BFTB_RULESCREENASSOCIATION").getRows().get(0).get("BFRULESCREENIDPK"));
		assertEquals("F1", udf.getTable("BFTB_FORMATTER").getRows().get(0).get("BFFORMATIDPK"));
		// Account has no UDF extension: nothing to write
		assertFalse(new File(published, "UDFBODDATA/Account_BankFusion_UDFBODData.store").exists());
	}

	@Test
	public void exportAllListsEveryBusinessObjectOfTheDatabase() throws Exception {
		seed(SOURCE);
		// With exportall set, the export writes its own resource list to temp/Resources.xml under
		// the configuration location. The assertion expects the business objects (type 3) in it
		// and not the microflow.
		System.setProperty("exportall", "true");

		DBLoaderExportController.main(new String[] { "true" });

		assertTrue(new File(published, "UDFBODDATA/Customer_BankFusion_UDFBODData.store").exists());
		final String list = new String(java.nio.file.Files.readAllBytes(new File(
				com.oblatro.bankfusion.subsystem.dbloader.common.constant.DBLoaderConstants.CONFIGURATION_LOCATION
						+ "conf/dbloader/export/temp/Resources.xml").toPath()));
		assertTrue(list, list.contains("Account") && list.contains("Customer") && !list.contains("CreateCustomer"));
	}

	@Test
	public void unknownTypesAndMissingArtefactsWriteNothing() throws Exception {
		seed(SOURCE);
		// One entry has an unknown type and the other names a resource absent from the database;
		// neither yields a file, so the published folder stays empty.
		configFile("conf/dbloader/export/Resources.xml", resourceList("Customer", ".zzz", "Nobody", ".bfg"));

		DBLoaderExportController.main(new String[] { "false" });

		assertEquals(0, published.listFiles().length);
	}

	@Test
	public void badResourceListsAndExportModesAreRefused() throws Exception {
		// For an unknown export mode, the outer exception carries 1018 (checked in exportFails)
		// and its wrapped exception carries 1012.
		System.setProperty("exportMode", "BOGUS");
		assertEquals("1012", ((ApplicationException) exportFails().getException()).getMessageCode());

		System.clearProperty("exportMode");
		// A truncated, unparsable resource list.
		configFile("conf/dbloader/export/Resources.xml", "<tns:ResourceElement");
		final ApplicationException broken = exportFails();
		assertEquals("1018", broken.getMessageCode());
		assertNotNull(broken.getMessage());
	}

	/**
	 * Runs the export without the controller so the ApplicationException reaches the test; every
	 * failure here is expected to surface with code 1018.
	 */
	private ApplicationException exportFails() {
		try {
			new DBLoaderExportImpl().exportData(null);
		} catch (final ApplicationException exception) {
			assertEquals("1018", exception.getMessageCode());
			return exception;
		}
		fail("the export should have failed");
		// Not reached, since fail throws; it only satisfies the compiler.
		return null;
	}
}
