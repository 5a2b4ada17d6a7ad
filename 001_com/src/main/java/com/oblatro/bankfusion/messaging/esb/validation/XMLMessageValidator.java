/*
 * Validates an incoming XML message against the start messages of the current microflow. It reads
 * the microflow ID and source from the thread-local context and fetches the start descriptors for
 * that microflow. Each descriptor that is incoming, a notification, and whose destination matches
 * the source is handed to the shared metadata builder, which validates the parsed document.
 */
package com.oblatro.bankfusion.messaging.esb.validation;

import com.oblatro.bankfusion.messaging.esb.interfaces.IMessageValidator;
import com.oblatro.bankfusion.messaging.esb.utils.MessageUtility;
import com.oblatro.bankfusion.subsystem.messaging.runtime.util.XMLHelper;
import com.oblatro.bankfusion.subsystem.persistence.runtime.impl.BankFusionThreadLocal;
import com.fennomex.bankfusion.messaging.core.MessageDescriptor;
import com.fennomex.bankfusion.messaging.transformations.xml.XMLMetaDataBuilder;

import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class XMLMessageValidator implements IMessageValidator {

    private static final transient Log LOG = LogFactory.getLog(XMLMessageValidator.class.getName());
    
    /**
     * One builder serves every call, and its runtime message and descriptor are overwritten for
     * each matching descriptor.
     */
    private final XMLMetaDataBuilder builder = new XMLMetaDataBuilder();
    
    private Object message;

    @Override
    public void validate(Object message) {
        if(LOG.isDebugEnabled()){
            LOG.debug("Inside the class = "+getClass().getName());
            LOG.debug("Message received = " + message);
        }
    
        List messages = null;
        MessageDescriptor msgDesc = null;
        // Get the MFID from the ThreadLocal
        final String mfID = BankFusionThreadLocal.getMFId();
        // Get the source from the ThreadLocal
        final String source = BankFusionThreadLocal.getSourceId();
        // Creating the DAO Object for the queries
        final MessageUtility utility = new MessageUtility();
        // Having the start fatom messages for the MFID
        messages = utility.getStartFatomMessages(mfID);
        // A null descriptor list skips validation entirely without raising any error.
        if (messages != null) {
            final Iterator it = messages.iterator();
            while (it.hasNext()) {
                msgDesc = (MessageDescriptor) it.next();
                // A null source never matches, because equalsIgnoreCase returns false for null, so
                // nothing is validated in that case.
                if (msgDesc.isIncoming() && msgDesc.isNotification()
                        && msgDesc.getDestination().equalsIgnoreCase(source)) {
                    if (builder instanceof XMLMetaDataBuilder) {
                        // The message and descriptor must be set before validateXML runs, because
                        // validation reads both from the builder.
                        builder.setRuntimeMessage(message);
                        builder.setMessageDescriptor(msgDesc);
                        builder.validateXML(XMLHelper.createDocument(message), true);
                    }
                }
            }
        }

    }
}
