package com.oblatro.bankfusion.offline.command;

import com.google.gson.reflect.TypeToken;
import com.oblatro.bankfusion.subsystem.device.runtime.impl.BankFusionDeviceDetails;
import com.oblatro.uxp.framework.common.utilities.UXFactory;
import com.fennomex.bankfusion.servercommon.commands.AbstractCommand;
import com.fennomex.bankfusion.servercommon.core.BankFusionThreadLocal;

import java.lang.reflect.Type;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This command is to be used ONLY in online mode, on the main DC server. It does not use a command managed transaction.
 * The device list arrives as JSON and is de-serialised on the server.
 * On successful execution of the command, the device list will be available in the user session.
 */
public class SetDeviceListInUserSessionCommand extends AbstractCommand {

    private static final transient Log LOG = LogFactory.getLog(SetDeviceListInUserSessionCommand.class.getName());

    /**
     * @see com.fennomex.bankfusion.servercommon.commands.AbstractCommand#execute()
     */
    @Override
    protected Object execute() {

        LOG.info("Executing SetDeviceListCommand meant only for online mode- Main DC server");

        // The anonymous TypeToken subclass keeps the generic map type, so Gson builds the values
        // as BankFusionDeviceDetails rather than as plain maps.
        Type mapType = new TypeToken<Map<String, BankFusionDeviceDetails>>() {
        }.getType();

        // The null check stops toString() from throwing when the "deviceDetails" entry is missing;
        // in that case null is passed on to the JSON parser.
        String deviceDetailsXML = data.get("deviceDetails") == null ? null : data.get("deviceDetails").toString();
        
        Map<String, BankFusionDeviceDetails> deviceList = (Map<String, BankFusionDeviceDetails>)UXFactory.getObjectFromJson(deviceDetailsXML, mapType);

        LOG.info("Setting device list in session within the server." + deviceList);

        // This replaces the device list in the user session bound to the current thread, so it
        // needs a session to be bound when the command runs.
        BankFusionThreadLocal.getUserSession().setDeviceList(deviceList);
        return true;

    }

    /**
     * @see com.fennomex.bankfusion.servercommon.commands.AbstractCommand#isCommandManagedTxnReqd()
     */
    @Override
    public boolean isCommandManagedTxnReqd() {
        // No transaction is needed because execute only changes session state.
        return false;
    }

    /**
     * @see com.fennomex.bankfusion.servercommon.commands.AbstractCommand#isUpdateCommand()
     */
    @Override
    public boolean isUpdateCommand() {
        return false;
    }

    @Override
    protected void setIncomingMessageDescriptor() {
    }

}
