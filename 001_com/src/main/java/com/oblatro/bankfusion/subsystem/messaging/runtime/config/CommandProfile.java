/*
 * Holds the settings for one command: its id, a timeout and the name of the transport profile to
 * use. EventsRegistry indexes these by command id, and reorganise is the post-load step that puts
 * in a default timeout.
 */
package com.oblatro.bankfusion.subsystem.messaging.runtime.config;

import com.fennomex.bankfusion.core.IReorganisable;
import com.fennomex.bankfusion.utils.Tracer;

public class CommandProfile implements IEventProfile, IReorganisable {
    public static final String cvsRevision = "$Revision: 1.3 $";
    private Integer commandID;
    private Integer timeOutPeriod;
    private String transportProfileName;
    
    /**
     * @return Returns the commandID.
     */
    public Integer getCommandID() {
        return commandID;
    }
    /**
     * @return Returns the timeOutPeriod.
     */
    public Integer getTimeOutPeriod() {
        return timeOutPeriod;
    }
    /**
     * @return Returns the transportProfileName.
     */
    public String getTransportProfileName() {
        return transportProfileName;
    }
    /**
     * @param integer The commandID to set.
     */
    public void setCommandID(Integer integer) {
        commandID = integer;
    }
    /**
     * @param integer The timeOutPeriod to set.
     */
    public void setTimeOutPeriod(Integer integer) {
        timeOutPeriod = integer;
    }
    /**
     * @param string The transportProfileName to set.
     */
    public void setTransportProfileName(String string) {
        transportProfileName = string;
    }
    
    static{
        Tracer.register(cvsRevision);
    }

        public void reorganise() {
            // A timeout below 1 (zero or negative) becomes 10000, so a configured 0 turns into
            // 10000. timeOutPeriod must be set before this runs, because unboxing a null Integer
            // throws NullPointerException.
            if (timeOutPeriod.intValue() < 1){
                timeOutPeriod = new Integer(10000);   
            }
            
        }
        
        public String toString(){
            // The timeout is left out; only the id and the transport profile name appear.
            return "Command ID: " + commandID + ", Profile name: " + this.transportProfileName;
        }
}
