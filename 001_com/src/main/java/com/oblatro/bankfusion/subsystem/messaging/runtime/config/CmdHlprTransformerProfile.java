/*
 * Serves as a transformer profile that carries only a name and a transformer class name. Every
 * microflow id, status and user-locator query answers null, whatever message or flag is passed in,
 * and reorganise has nothing to rebuild. The static block registers the revision string with
 * Tracer once, when the class loads, so callers get no microflow or user information from this
 * profile.
 */
package com.oblatro.bankfusion.subsystem.messaging.runtime.config;

import com.fennomex.bankfusion.messaging.transformations.AbstractTransformerProfile;
import com.fennomex.bankfusion.utils.Tracer;

public class CmdHlprTransformerProfile extends AbstractTransformerProfile {
    public static final String cvsRevision = "$Revision: 1.2 $";

    private String name;
    private String transformer;
    
    
    
    /* (non-Javadoc)
     * @see com.fennomex.bankfusion.messaging.transformations.AbstractTransformerProfile#getMicroflowId()
     */
    public String getMicroflowId() {
        // Returns null rather than deriving an id from configured rules, so callers must be ready
        // for a null microflow id.
        return null;
    }

    /* (non-Javadoc)
     * @see com.fennomex.bankfusion.messaging.transformations.AbstractTransformerProfile#getStatus()
     */
    public String getStatus() {
        return null;
    }

    /* (non-Javadoc)
     * @see com.fennomex.bankfusion.messaging.transformations.AbstractTransformerProfile#getUserLocator(java.lang.Object)
     */
    public String getUserLocator(Object message) {
        // The message is ignored and no user session is looked up or created.
        return null;
    }

    /* (non-Javadoc)
     * @see com.fennomex.bankfusion.messaging.transformations.AbstractTransformerProfile#getUserLocator()
     */
    public String getUserLocator() {
        return null;
    }

    /* (non-Javadoc)
     * @see com.fennomex.bankfusion.messaging.transformations.AbstractTransformerProfile#getName()
     */
    public String getName() {
        return name;
    }

    public void setName(String string) {
        name = string;
    }

    /* (non-Javadoc)
     * @see com.fennomex.bankfusion.messaging.transformations.AbstractTransformerProfile#getTransformer()
     */
    public String getTransformer() {
        return transformer;
    }

    public void setTransformer(String string) {
        transformer = string;
    }
    
    /**
     * Left empty because the profile keeps no collections that need indexing after configuration
     * is loaded.
     */
    public void reorganise(){
        
    }

    static{
        Tracer.register(cvsRevision);
    }

    /* (non-Javadoc)
     * @see com.fennomex.bankfusion.messaging.transformations.AbstractTransformerProfile#getUserLocator(boolean)
     */
    public String getUserLocator(boolean isLogonCmdReqd) {
        // No login is attempted, even when the flag asks for a logon command.
        return null;
    }

}
