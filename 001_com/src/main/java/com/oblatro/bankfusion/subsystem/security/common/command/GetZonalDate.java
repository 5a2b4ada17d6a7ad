/*
 * Returns, for the zone named under ZONE in the command data, a map holding that zone's business
 * date-time and whether its date is paused, both read from the system information manager. A
 * missing or empty zone is logged and yields null instead of a map.
 */
package com.oblatro.bankfusion.subsystem.security.common.command;

import com.fennomex.bankfusion.core.SystemInformationManager;
import com.fennomex.bankfusion.management.gateway.interfaces.IServerInformation;
import com.fennomex.bankfusion.servercommon.commands.AbstractCommand;
import com.fennomex.bankfusion.utils.Tracer;

import java.util.HashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class GetZonalDate extends AbstractCommand {

    private static final long serialVersionUID = 1L;

    public static final String cvsRevision = "$Revision: 1.1 $";

	static {
		Tracer.register(cvsRevision);
	}

    private static final transient Log logger = LogFactory.getLog(GetZonalDate.class.getName());

    
	public Object execute() {
		Object zoneValue = data.get("ZONE");
		String zone = zoneValue == null ? null : zoneValue.toString();
		if (zone == null || zone.equalsIgnoreCase("")) {
			logger.error("zone is null");
			return null;
		}
		
		// A new map is built on each call, so results from different calls never share state.
		HashMap<String, Object> propertyHash = new HashMap<String, Object>();
		propertyHash.put("ZONEBUSINESSDATE", ((IServerInformation)SystemInformationManager.getInstance()).getBFBusinessDateTimeForZone(zone));
		propertyHash.put("ISZONEDATEPAUSED", ((IServerInformation)SystemInformationManager.getInstance()).isDatePausedForZone(zone));
		
		return propertyHash;
	}

	public boolean isCommandManagedTxnReqd() {
		return false;
	}

	public boolean isUpdateCommand() {
		return false;
	}

	protected void setIncomingMessageDescriptor() {
		msgTransformer.setIncomingMessageDescriptor(null);
		
	}

}
