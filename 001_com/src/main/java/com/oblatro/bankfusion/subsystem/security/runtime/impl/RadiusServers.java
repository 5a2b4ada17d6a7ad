/*
 * Serializable holder of a Vector of servers; getServerList creates an empty Vector on first
 * access, and reorganise puts one back whenever the field is null.
 */
package com.oblatro.bankfusion.subsystem.security.runtime.impl;

import com.fennomex.bankfusion.core.IReorganisable;

import java.io.Serializable;
import java.util.Vector;

public class RadiusServers implements IReorganisable,Serializable {
    
    
    public Vector ServerList;
    
    public Vector getServerList() {
        if(this.ServerList!=null)
            return ServerList;
       
        this.ServerList = new Vector();
        return this.ServerList;
    }

    
    public void setServerList(Vector serverList) {
        ServerList = serverList;
    }

    
    public void reorganise() {
        if(this.ServerList==null)
            ServerList = new Vector();
        
    }

    
    
}
