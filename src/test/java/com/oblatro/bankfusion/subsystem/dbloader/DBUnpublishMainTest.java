/*
 * Checks the unpublish program against the seeded source database. A list written as
 * UnpublishResources.xml names artefacts by name and type, DBUnpublishMain removes them, and the
 * remaining rows are read back with rows. A malformed list goes through DBLoaderUnpublishImpl
 * directly so its ApplicationException code can be checked.
 */
package com.oblatro.bankfusion.subsystem.dbloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.oblatro.bankfusion.subsystem.dbloader.common.exception.ApplicationException;
import com.oblatro.bankfusion.subsystem.dbloader.dbunpublish.impl.DBLoaderUnpublishImpl;

import org.junit.Test;

/**
 * DBUnpublishMain: the listed artefacts leave the database, the others stay.
 */
public class DBUnpublishMainTest extends DBLoaderTestSupport {

	@Test
	public void unpublishDeletesOnlyTheListedArtefacts() throws Exception {
		seed(SOURCE);
		configFile("conf/dbloader/import/UnpublishResources.xml",
				resourceList("CreateCustomer", ".bfg", "Customer", ".bod", "Customer", ".zzz"));

		DBUnpublishMain.main(new String[0]);

		// Removing Customer also takes its extension UDFEXTCustomer (R3) and both code rows,
		// leaving only Account.
		assertEquals("[R4|Account]", rows(SOURCE, "SELECT BFIDPK, BFARTEFACTID FROM BFTB_RESOURCE").toString());
		assertEquals("[]", rows(SOURCE, "SELECT * FROM BFTB_CODERESOURCE").toString());
		assertEquals("[]", rows(SOURCE, "SELECT * FROM BFTB_CATEGORYRESRCE").toString());
		// menu categories are kept
		assertEquals("[CAT1]", rows(SOURCE, "SELECT BFCATEGORYIDPK FROM BFTB_CATEGORY").toString());
	}

	@Test
	public void aBrokenUnpublishListIsRefused() throws Exception {
		configFile("conf/dbloader/import/UnpublishResources.xml", "<tns:ResourceElement");
		try {
			new DBLoaderUnpublishImpl().unpublishData(null);
			fail("the unpublish should have failed");
		} catch (final ApplicationException exception) {
			assertEquals("1018", exception.getMessageCode());
		}
	}
}
