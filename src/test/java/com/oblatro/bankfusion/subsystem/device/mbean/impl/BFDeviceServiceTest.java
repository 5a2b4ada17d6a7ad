/*
 * Exercises the device service of a server that ServerTestSupport starts once per class, over the
 * simulated J/XFS devices of the shipped settings. perform wraps a device name, an operation and a
 * payload into a BFDeviceTransformedObject for performOperation. Tests reach the simulators
 * through JxfsDeviceManager to press keys or read printed forms. The MBean
 * spring:service=DeviceService is used to list adapters and to stop and start the service. All
 * tests share the service and devices, so a test that changes their state, as the stop test does,
 * restores it.
 */
package com.oblatro.bankfusion.subsystem.device.mbean.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fennomex.bankfusion.servercommon.services.ServerTestSupport;
import com.jxfs.control.pin.JxfsPINKeypad;
import com.jxfs.control.ptr.JxfsPassbookPrinter;
import com.jxfs.general.JxfsDeviceManager;
import com.oblatro.bankfusion.common.exception.BankFusionException;
import com.oblatro.bankfusion.subsystem.device.IBFDeviceService;
import com.oblatro.bankfusion.subsystem.device.runtime.impl.BFDeviceTransformedObject;
import com.oblatro.bankfusion.subsystem.device.runtime.impl.BankFusionDeviceDetails;
import com.oblatro.bankfusion.subsystem.device.runtime.impl.DeviceResponseData;
import com.oblatro.bankfusion.subsystem.device.runtime.impl.JxfsReceiptPrinterPayLoad;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.util.Collections;
import java.util.Map;

import javax.management.ObjectName;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * "DeviceService" of the started server, over the simulated J/XFS devices of the shipped settings.
 */
public class BFDeviceServiceTest {

    /**
     * Looked up once for the class and shared by every test.
     */
    private static IBFDeviceService service;

    @BeforeClass
    public static void startServer() throws Exception {
        service = (IBFDeviceService) ServerTestSupport.start().getServiceForName("DeviceService");
    }

    @AfterClass
    public static void stopServer() {
        ServerTestSupport.stop();
    }

    /**
     * The payload is null for operations that take no input, such as READ.
     */
    private static DeviceResponseData perform(String device, String operation, Object payLoad) {
        final BFDeviceTransformedObject request = new BFDeviceTransformedObject();
        request.setDeviceName(device);
        request.setDeviceOperation(operation);
        request.setPayLoadObject(payLoad);
        return service.performOperation(request);
    }

    @Test
    public void theDevicesAndAdaptersAreListed() throws Exception {
        @SuppressWarnings("unchecked")
        final Map<String, BankFusionDeviceDetails> devices = service.getListOfDevices();
        assertEquals("PINPAD", devices.get("PIN1").getDeviceType());
        assertEquals("RECEIPTPRINTER", devices.get("PTR1").getDeviceType());
        // PIN1 is expected to be the default device among the listed ones.
        assertTrue(devices.get("PIN1").isDefaultDevice());
        // The JMX operation takes no arguments, so both argument arrays are null; it returns the
        // configured adapters as one string.
        assertEquals("JXFS", ManagementFactory.getPlatformMBeanServer()
                .invoke(new ObjectName("spring:service=DeviceService"), "getConfiguredAdapters", null, null));
    }

    @Test
    public void aPinIsReadFromTheKeypad() throws Exception {
        service.getListOfDevices();
        ((JxfsPINKeypad) JxfsDeviceManager.getReference().getDevice("PIN1")).pressKeys("1234");

        final DeviceResponseData response = perform("PIN1", "READ", null);

        // The test expects event code 12300019 together with a success flag.
        assertEquals(Integer.valueOf(12300019), response.getDeviceResponse().getDeviceOperationEventCode());
        assertTrue(response.getDeviceResponse().getIsDeviceOperationSuccess());
        assertEquals("1234", response.getInputDeviceData());
    }

    @Test
    public void aFormIsPrintedOnTheReceiptPrinter() throws Exception {
        service.getListOfDevices();
        final JxfsReceiptPrinterPayLoad form = new JxfsReceiptPrinterPayLoad();
        form.setTemplateId("Receipt");
        form.setMediaId("Roll");
        // The template data fills the form. The simulator records it as "Receipt / Roll" followed
        // by one "name: value" line per entry, which the assertion below matches.
        form.setTemplateData(Collections.singletonMap("Amount", "100.00"));

        final DeviceResponseData response = perform("PTR1", "PRINT", form);

        assertEquals(Integer.valueOf(12300015), response.getDeviceResponse().getDeviceOperationEventCode());
        final JxfsPassbookPrinter printer = (JxfsPassbookPrinter) JxfsDeviceManager.getReference().getDevice("PTR1");
        assertTrue(printer.getPrintedForms().contains("Receipt / Roll\nAmount: 100.00\n"));
    }

    @Test
    public void aReadWithoutKeysTimesOutAndAnUnknownOperationIsRefused() throws Exception {
        service.getListOfDevices();
        // This settings file sets TimeToWaitForResponse to 300, so a READ with no keys pressed
        // ends unsuccessfully with event code 12300016. The file is deleted in the finally block
        // so later tests get the shipped settings back.
        final File settings = ServerTestSupport.configFile("conf/device/jxfs/jxfsConfig.properties",
                "JxfsInitializationParameter=conf/device/jxfs/jxfsDevices.properties\nTimeToWaitForResponse=300\n");
        try {
            final DeviceResponseData response = perform("PIN1", "READ", null);
            assertEquals(Integer.valueOf(12300016), response.getDeviceResponse().getDeviceOperationEventCode());
            assertFalse(response.getDeviceResponse().getIsDeviceOperationSuccess());
        } finally {
            settings.delete();
        }
        try {
            // The keypad refuses PRINT with an IllegalArgumentException whose message names the
            // operation.
            perform("PIN1", "PRINT", null);
            fail("the keypad does not print");
        } catch (IllegalArgumentException expected) {
            assertTrue(expected.getMessage().contains("PRINT"));
        }
    }

    @Test
    public void aStoppedServiceRefusesOperations() throws Exception {
        final ObjectName name = new ObjectName("spring:service=DeviceService");
        // While stopped, performOperation throws a BankFusionException numbered 12200001. The
        // finally block restarts the service so the shared server stays usable, and the status is
        // then RUNNING again.
        ManagementFactory.getPlatformMBeanServer().invoke(name, "stop", null, null);
        try {
            perform("PTR1", "PRINT", null);
            fail("the service is stopped");
        } catch (BankFusionException expected) {
            assertEquals(12200001, expected.getMessageNumber());
        } finally {
            ManagementFactory.getPlatformMBeanServer().invoke(name, "start", null, null);
        }
        assertEquals("RUNNING", ManagementFactory.getPlatformMBeanServer().getAttribute(name, "Status"));
    }
}
