package com.oblatro.bankfusion.subsystem.messaging.runtime.impl;

import com.fennomex.bankfusion.messaging.core.MessageDescriptor;

import java.util.Hashtable;
import java.util.Map;

/**
 * This class defines the operations required to convert format specific
 * messaging data into the internal representation that can be handled by
 * Bankfusion messaging for routing and processing.
 * For each type of data format that is to be supported through
 * messaging, Bankfusion expects a messaging meta-data builder to be implemented which
 * supports the operations contained within this class.
 * The implementer classes should properly handle error conditions.
 */
public abstract class MetaDataBuilder
{    

    /*
     * Add values to message. This method will add the External values to 
     * the data object.
     */
    public abstract Object addValuesToMessage();

    /*
     * Get BPWRUserId. This method will return the user id of 
     * the user who has created the runtime message. 
     */
    public abstract String getBPWRUserId();

    /*
     * Get Values from Message. This method will retrieve the values from the data object
     * and then will store them in a inernal containter for further use by subsystem.
     *    
     */
    public abstract Hashtable getValuesFromMessage();

    /*
     * Set MessageDescriptor for Messaging. Some data formats require the message descriptor for
     * the messaging.  
     */
    public abstract void setMessageDescriptor(MessageDescriptor messageDescriptor);

    /*
     * Set the runtime message for messaging. This will set the messaging data object.
     */
    public abstract void setRuntimeMessage(Object message);

    /*
     * Set the runtime message for messaging of type byte array. This will set the messaging data object.
     */
    public abstract void setRuntimeMessage(byte[] message);

    /*
     * Set the messaging Meta data object
     */  
    public abstract void setRuntimeMessageMeta(Object messageMeta);

    /*
     * Set the External Values for the data object.
     */
    public abstract void setRuntimeMessageValues(Map modifiedValues);

}
