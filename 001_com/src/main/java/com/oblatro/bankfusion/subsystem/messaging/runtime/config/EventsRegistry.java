/*
 * Maps command ids to CommandProfile entries so callers can find the transport profile name and
 * the timeout for a command. Configuration fills the commands Vector, and reorganise then moves
 * its entries into commandsMap, keyed by command id, and drops the Vector. The entry under id -1
 * acts as the default for commands that have no entry.
 */
package com.oblatro.bankfusion.subsystem.messaging.runtime.config;

import com.fennomex.bankfusion.core.IReorganisable;
import com.fennomex.bankfusion.events.TechnicalEventSupport;
import com.fennomex.bankfusion.utils.Tracer;

import java.util.HashMap;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * EventsRegistry.java
 */
public class EventsRegistry implements IReorganisable{
	public static final String cvsRevision = "$Revision: 1.12 $";
	
	private static final transient Log logger = LogFactory
	.getLog(EventsRegistry.class.getName());
	/**
	 * Keys are the Integer command ids taken from each CommandProfile.
	 */
	private HashMap commandsMap;
	private Vector commands;


	public EventsRegistry() {
		super();
		// Created empty, so a lookup before reorganise finds nothing instead of failing on a null
		// map.
		commandsMap = new HashMap();
	}
	
	public Vector getCommands() {
		return commands;
	}

	/**
	 * @param vector
	 */
	public void setCommands(Vector vector) {
		commands = vector;
	}
	
	

	public String getEventProfileName(int commandIDRef) {
		if (logger.isDebugEnabled()){
		    logger.debug("getEventProfileName() commandIDRef : "+ commandIDRef);
		}
		
		Integer commandID = new Integer(commandIDRef);
		CommandProfile profile = (CommandProfile)commandsMap.get(commandID);
		// A profile whose transport profile name is null falls through to the default, just as a
		// missing profile does.
		String eventProfileName = profile != null ? profile.getTransportProfileName() : null;
		
		if (eventProfileName != null){
		    return eventProfileName;
		}
		//fall back to the default command profile
		CommandProfile defaultProfile = (CommandProfile)commandsMap.get(new Integer(-1));
		// For example, command 42 with no entry uses the profile stored under -1. If that one is
		// also missing or unnamed, a technical error event is raised.
		eventProfileName = defaultProfile != null ? defaultProfile.getTransportProfileName() : null;
		if (eventProfileName != null){
		    return eventProfileName;
		}
		//Raise an error for the missing event profile.
		TechnicalEventSupport.getInstance().raiseTechnicalErrorEvent(10300025, new Object[] {"InvalidEvent "+eventProfileName },logger);
		// Reached only after the error event for a command that has neither a named profile nor a
		// named default.
		return null;
	}

	public int getTimeOutPeriod(int commandID) {
		int timeOutPeriodVal = 0;
		// Unknown ids fall back to the -1 entry. A missing default entry, or a null timeout,
		// throws NullPointerException because the Integer is unboxed.
		CommandProfile profile = (CommandProfile)commandsMap.get(new Integer(commandID));
		if(profile == null)
		{
			timeOutPeriodVal = ((CommandProfile)commandsMap.get(new Integer(-1))).getTimeOutPeriod();
		}
		else
		{
			timeOutPeriodVal = profile.getTimeOutPeriod();
		}
	     return timeOutPeriodVal;
	}
    
    public void reorganise(){
		if (commands == null) {
			commands = new Vector();
		}
		//Ensure map is empty
        commandsMap = new HashMap();
		// If two profiles share a command id, the later one replaces the earlier in the map.
		for (int i = 0; i < commands.size(); i++) {
			CommandProfile cp = (CommandProfile) commands.get(i);
			commandsMap.put(cp.getCommandID(), cp);
		}
        //clear the commands
        commands.clear();
        // After this, getCommands returns null. Calling reorganise again without a new setCommands
        // starts from an empty Vector, which leaves the map empty.
        commands = null;
        
    }
        
    static{
        Tracer.register(cvsRevision);
    }

    public String toString(){
        return "Commands: " + this.commandsMap.size();
    }
        

}
