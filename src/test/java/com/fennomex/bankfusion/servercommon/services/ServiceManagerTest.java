/*
 * Checks that the server starts the listed services it can, skips one whose class cannot be loaded
 * without stopping the rest, refuses lookups of that one, and empties its service list on
 * closedown.
 */
package com.fennomex.bankfusion.servercommon.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.oblatro.bankfusion.common.exception.BankFusionException;

import java.io.File;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;

/**
 * The server's start: the services of the settings in order, one that fails to start, unknown names.
 */
public class ServiceManagerTest {

    /**
     * The settings file the test writes, deleted afterwards so later tests read the shipped
     * settings.
     */
    private File settings;

    @After
    public void closedown() {
        ServerTestSupport.stop();
        if (settings != null) {
            settings.delete();
        }
    }

    @Test
    public void aServiceThatFailsToStartLeavesTheOthersRunning() throws Exception {
        // Missing names a class that does not exist and comes first, so EncryptionService must
        // still start after its failure.
        settings = ServerTestSupport.configFile("conf/serverstartup.properties",
                "services=Missing,EncryptionService\nMissing.class=com.example.NoSuchService\n"
                        + "EncryptionService.class=com.oblatro.bankfusion.subsystem.security.mbean.impl.EncryptionService\n");

        // start polls every 50 ms at most 600 times, returning after about 30 seconds even if the
        // system never reports started.
        final IServiceManager manager = ServerTestSupport.start();

        assertEquals(Arrays.asList("EncryptionService"), manager.getServices());
        assertEquals("RUNNING",
                ((com.fennomex.bankfusion.services.Service) manager.getServiceForName("EncryptionService")).getStatus());
        try {
            ServiceManager.getService("Missing");
            fail("a service that failed to start is not running");
        } catch (BankFusionException expected) {
            assertFalse(expected.getMessage().isEmpty());
        }
        manager.closedown();
        assertEquals(0, manager.getServices().size());
        assertFalse(manager.isSystemStarted());
    }
}
