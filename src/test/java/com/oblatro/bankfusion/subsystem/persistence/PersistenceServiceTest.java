/*
 * Tests the server's persistence service against a scratch MariaDB database that the class creates
 * and starts the server on once, before any test. Each test takes factories from the service,
 * opens a transaction on one, commits or rolls it back, and then reads the result through a fresh
 * factory, so it sees what reached the database rather than what one factory holds. Rows stay in
 * the shared database from one test to the next, so every test works on user names of its own.
 * findUser is the common read path for all of them.
 */
package com.oblatro.bankfusion.subsystem.persistence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fennomex.bankfusion.bo.refimpl.IBOUser;
import com.fennomex.bankfusion.persistence.core.IPersistenceObjectsFactory;
import com.fennomex.bankfusion.persistence.services.IPersistenceService;
import com.fennomex.bankfusion.servercommon.services.ServerTestSupport;
import com.fennomex.bankfusion.servercommon.services.ServiceManager;
import com.oblatro.bankfusion.subsystem.audit.IAuditService;
import com.oblatro.bankfusion.subsystem.audit.runtime.impl.AuditDetail;
import com.oblatro.bankfusion.subsystem.audit.runtime.impl.PersistenceAuditEntry;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Collections;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The persistence service of the started server on MariaDB: the unit of work the commands rest on, and the
 * audit trail written through it.
 */
public class PersistenceServiceTest {

    /**
     * The same name reaches createDatabase and the JDBC URL in the audit test, so the direct SQL
     * check reads the database the server writes to.
     */
    private static final String DATABASE = "BFDB_TEST_PERSISTENCE";

    private static File settings;

    private static IPersistenceService service;

    @BeforeClass
    public static void startServer() throws Exception {
        // The database must exist before start reads its settings; the empty second argument adds
        // no settings lines, where other tests here pass lines such as DBAuthentication=TRUE.
        settings = ServerTestSupport.createDatabase(DATABASE, "");
        service = (IPersistenceService) ServerTestSupport.start().getServiceForName("PersistenceService");
    }

    @AfterClass
    public static void stopServer() {
        ServerTestSupport.stop();
        // Deleted only after the server has stopped, since the running server was started with
        // these settings.
        settings.delete();
    }

    private static IBOUser findUser(IPersistenceObjectsFactory factory, String name) {
        // Upper-casing both the column and the argument makes the match case-insensitive, so
        // "Alice" would also find the row stored as "alice"; the tests expect null when no row
        // matches.
        return (IBOUser) factory.findFirstByQuery("User", "WHERE upper(boID)=?", Arrays.asList(name.toUpperCase()),
                true);
    }

    @Test
    public void changesToLoadedObjectsAreSavedAtCommitAndDiscardedAtRollback() {
        final IPersistenceObjectsFactory factory = service.getPersistenceFactory();
        factory.beginTransaction();
        final IBOUser user = (IBOUser) factory.getStatelessNewInstance("User");
        user.setBoID("alice");
        user.setF_PASSWORD("hash-1");
        factory.create("User", user);
        factory.commitTransaction();

        // The loaded object is only changed through its setter, with no explicit save call, so
        // this commit must write back changes made to objects the factory loaded.
        final IPersistenceObjectsFactory second = service.getPersistenceFactory();
        second.beginTransaction();
        findUser(second, "alice").setF_PASSWORD("hash-2");
        second.commitTransaction();
        assertEquals("hash-2", findUser(service.getPersistenceFactory(), "alice").getF_PASSWORD());

        final IPersistenceObjectsFactory third = service.getPersistenceFactory();
        third.beginTransaction();
        findUser(third, "alice").setF_PASSWORD("hash-3");
        final IBOUser bob = (IBOUser) third.getStatelessNewInstance("User");
        bob.setBoID("bob");
        third.create("User", bob);
        // The rollback must undo both kinds of pending work: the change to the loaded alice and
        // the creation of bob.
        third.rollbackTransaction();
        assertEquals("hash-2", findUser(service.getPersistenceFactory(), "alice").getF_PASSWORD());
        assertNull(findUser(service.getPersistenceFactory(), "bob"));
    }

    @Test
    public void anObjectFoundOutsideATransactionIsReadAgainOnceAnotherFactoryCommitsAChange() throws Exception {
        ServerTestSupport.sql(DATABASE, ServerTestSupport.userRow("erin", "Secret123"));
        final IPersistenceObjectsFactory factory = service.getPersistenceFactory();
        assertNotNull(findUser(factory, "erin"));

        final IPersistenceObjectsFactory other = service.getPrivatePersistenceFactory(false);
        other.beginTransaction();
        findUser(other, "erin").setF_PASSWORD("hash-2");
        other.commitTransaction();
        other.closePrivateSession();
        assertEquals("hash-2", findUser(factory, "erin").getF_PASSWORD());
    }

    @Test
    public void anAuditEntryIsStoredEvenWhenTheCommandRollsBack() throws Exception {
        final IPersistenceObjectsFactory factory = service.getPersistenceFactory();
        // The audit entry is written while this factory's transaction is open, and the transaction
        // is then rolled back; the row must still exist afterwards.
        factory.beginTransaction();
        final PersistenceAuditEntry entry = PersistenceAuditEntry.create();
        entry.setOperation("UPDATE");
        entry.setPrimaryData("UserLoginNode");
        entry.setUserId("alice");
        entry.addDetail(new AuditDetail("f_LOGINCOUNT", Integer.valueOf(3), Integer.valueOf(4)));
        ((IAuditService) ServiceManager.getService("AuditService")).audit(entry);
        factory.rollbackTransaction();

        // Plain JDBC with fixed local credentials bypasses the service entirely, so only a row
        // actually stored in BFTB_AUDIT can satisfy the check; the entry's transaction id selects
        // it.
        try (Connection connection = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/" + DATABASE,
                "bankfusion", "bankfusion"); Statement statement = connection.createStatement();
                ResultSet row = statement.executeQuery("SELECT BFCATEGORYNAME, BFOPERATION, BFUSERID, BFDETAILS FROM "
                        + "BFTB_AUDIT WHERE BFTRANSACTIONID='" + entry.getTransactionId() + "'")) {
            assertTrue(row.next());
            // Joining the three columns with "|" checks category, operation and user in one
            // assertion, e.g. "Persistence|UPDATE|alice".
            assertEquals("Persistence|UPDATE|alice", row.getString(1) + "|" + row.getString(2) + "|"
                    + row.getString(3));
            // The details text is also the failure message, so a mismatch shows what was stored;
            // each detail is expected as "name: old -> new", here 3 -> 4.
            assertTrue(row.getString(4), row.getString(4).contains("f_LOGINCOUNT: 3 -> 4"));
        }
    }

    @Test
    public void bulkUpdatesAndDeletesWorkOnTheTable() {
        final IPersistenceObjectsFactory factory = service.getPersistenceFactory();
        factory.beginTransaction();
        // Both users are created in zone BF inside the same open transaction as the bulk
        // operations that follow, so those must see the uncommitted rows.
        for (String name : new String[] { "carol", "dave" }) {
            final IBOUser user = (IBOUser) factory.getStatelessNewInstance("User");
            user.setBoID(name);
            user.setF_ZONE("BF");
            factory.create("User", user);
        }
        // The value list holds first the new value for each named column, then the WHERE
        // parameters: f_ZONE is set to "Z2" where f_ZONE = "BF", and the call returns the count of
        // rows changed, 2 here.
        assertEquals(2, factory.bulkUpdate("User", "WHERE f_ZONE=?", Collections.singletonList("f_ZONE"),
                Arrays.asList("Z2", "BF")));
        assertEquals(1, factory.bulkDelete("User", "WHERE boID=?", Collections.singletonList("dave")));
        factory.commitTransaction();

        assertNotNull(findUser(service.getPersistenceFactory(), "carol"));
        assertEquals("Z2", findUser(service.getPersistenceFactory(), "carol").getF_ZONE());
        assertNull(findUser(service.getPersistenceFactory(), "dave"));
    }
}
