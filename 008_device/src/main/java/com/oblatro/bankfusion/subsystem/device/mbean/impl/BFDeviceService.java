/*
 * Runs the device subsystem as a managed service whose status field gates later calls.
 * setDeviceConfigLocation stores a path in a static field. start builds the DeviceController from
 * that path and initializes each adapter in its list. performOperation and getListOfDevices
 * delegate to that controller, and stop shuts the adapters down before calling
 * nullifyDeviceController. The path must be set before start; status goes from STARTING to RUNNING
 * or STOPPED, and on stop from RUNNING through STOPPING to STOPPED.
 */
package com.oblatro.bankfusion.subsystem.device.mbean.impl;

import com.oblatro.bankfusion.subsystem.device.IBFDeviceAdapter;
import com.oblatro.bankfusion.subsystem.device.IBFDeviceService;
import com.oblatro.bankfusion.subsystem.device.runtime.impl.BFDeviceTransformedObject;
import com.oblatro.bankfusion.subsystem.device.runtime.impl.DeviceController;
import com.oblatro.bankfusion.subsystem.device.runtime.impl.DeviceResponseData;
import com.fennomex.bankfusion.events.TechnicalEventSupport;
import com.fennomex.bankfusion.services.AbstractService;
import com.fennomex.bankfusion.services.ServiceStatus;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class is the central class for all the devices managed in BankFusion. It is responsible for the lifecycle of the
 * devices and provides the most granular access to the devices at runtime.
 */
public class BFDeviceService extends AbstractService implements IBFDeviceService, BFDeviceServiceMBean {
    public static final String cvsRevision = "$Revision: 1.1 $";
    protected static final transient Log logger = LogFactory.getLog(BFDeviceService.class.getName());

    public static String DEVICE_SERVICE = "DeviceService";
    DeviceController deviceController = null;
    /**
     * Static, so a path set through any instance is shared by all instances and is read by the
     * next call to start.
     */
    private static String configLocation = "";

    protected String getServiceName() {
        return DEVICE_SERVICE;
    }

    /**
     * @see com.fennomex.bankfusion.services.AbstractService#start()
     */
    @Override
    public void start() {
        super.start();
        // STARTING lasts only while the adapters initialize; the method ends with RUNNING or
        // STOPPED.
        status = ServiceStatus.STARTING;

        logger.info("device service conf location:" + configLocation);

        deviceController = DeviceController.getInstance(configLocation);

        List<IBFDeviceAdapter> adapterList = deviceController.getAdapterList();
        // With no adapter list the service is marked STOPPED at once, so a later stop returns
        // early without touching the adapters.
        if (null == adapterList) {
            status = ServiceStatus.STOPPED;
            return;
        }
        Iterator<IBFDeviceAdapter> adapterListIterator = adapterList.iterator();
        IBFDeviceAdapter adapter = null;
        // The first adapter whose initialize throws ends the loop: later adapters are never
        // initialized, earlier ones stay initialized, and the service is marked STOPPED.
        try {
            while (adapterListIterator.hasNext()) {
                adapter = adapterListIterator.next();
                adapter.initialize();
            }
            status = ServiceStatus.RUNNING;
        } catch (Exception exception) {
            if (logger.isErrorEnabled()) {
                logger.error("An exception has occurred : " + exception.getMessage());
            }
            status = ServiceStatus.STOPPED;
        } catch (NoClassDefFoundError error) {
            if (logger.isErrorEnabled()) {
                logger.error("Jars required for BankFusion Device Service startup are not available: "
                        + error.getMessage());
            }
            status = ServiceStatus.STOPPED;
        }

    }

    /**
     * @see com.fennomex.bankfusion.services.AbstractService#stop()
     */
    @Override
    public void stop() {
        // Only a RUNNING service calls super.stop and moves to STOPPING; any status other than
        // RUNNING or STOPPED reaches the shutdown loop without calling super.stop.
        if (this.status.equals(ServiceStatus.RUNNING)) {
            super.stop();
            this.status = ServiceStatus.STOPPING;
        }
        if (this.status.equals(ServiceStatus.STOPPED))
            return;
        List<IBFDeviceAdapter> adapterList = deviceController.getAdapterList();
        Iterator<IBFDeviceAdapter> adapterListIterator = adapterList.iterator();
        IBFDeviceAdapter adapter = null;
        // A failing shutdown is logged and the loop goes on, so one adapter's error does not leave
        // the remaining adapters running.
        while (adapterListIterator.hasNext()) {
            adapter = adapterListIterator.next();
            try {
                adapter.shutdown();
            } catch (Exception exception) {
                if (logger.isErrorEnabled()) {
                    logger.error("An exception has occured while shutting down the adapter: " + exception.getMessage());
                }
            }
        }
        // Reached only after shutdown has been tried on every adapter in the list.
        deviceController.nullifyDeviceController();
        this.status = ServiceStatus.STOPPED;
    }

    public String getStatus() {
        return this.status.toString();
    }

    public void restart() {
    }

    public void pause() {
    }

    public void resume() {
    }

    @Override
    public DeviceResponseData performOperation(BFDeviceTransformedObject transformedObject) {
        // The controller call below runs whenever raising this event returns normally, so whether
        // a stopped service stops here depends on the event support.
        if (!status.equals(ServiceStatus.RUNNING)) {
            // 12200001: device service not running
            TechnicalEventSupport.getInstance().raiseTechnicalErrorEvent(
                    12200001, new Object[] { "DeviceService" }, logger);
        }
        DeviceResponseData deviceResponse = deviceController.performOperation(transformedObject);
        return deviceResponse;
    }

    @Override
    public Map getListOfDevices() {
        // Does not check status, so start must have run first; deviceController is null until
        // then.
        return deviceController.getListOfDevices();
    }

    @Override
    public List getListOfOnlineDevices() {
        return null;
    }

    @Override
    public String getConfiguredAdapters() {
        // Returns null unless RUNNING, which includes the case where start found no adapter list.
        if (!status.equals(ServiceStatus.RUNNING))
            return null;
        List<IBFDeviceAdapter> adapterList = deviceController.getAdapterList();
        Iterator<IBFDeviceAdapter> adapterIterator = adapterList.iterator();

        // Names are joined with ", " and the trailing separator is removed: adapters named A and B
        // give "A, B, " and then "A, B"; an empty list gives an empty string.
        StringBuffer configuredAdapters = new StringBuffer();
        while (adapterIterator.hasNext()) {
            configuredAdapters = configuredAdapters.append(adapterIterator.next().getAdapterName()).append(", ");
        }
        if (configuredAdapters.length() > 0) {
            configuredAdapters = configuredAdapters.delete(configuredAdapters.lastIndexOf(", "), configuredAdapters.length());
        }
        return configuredAdapters.toString();
    }

    @Override
    public void setDeviceConfigLocation(String configLocation) {
        // Writes the static field, so the new path takes effect on the next start of any instance,
        // not in a service that is already running.
        BFDeviceService.configLocation = configLocation;
    }
}
