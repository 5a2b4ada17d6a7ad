/*
 * Holds the configured filter lists for incoming and outgoing messages, and on reorganise checks
 * them and copies the entries that pass into separate result lists. reorganise creates fresh
 * result lists, replaces a null source Vector with an empty one, and then runs
 * validateMessageFilters on each side. An entry passes if it is flagged as a data-representation
 * filter, or if its class name loads as an IMessageFilter through BankFusionClassLoader. Problems
 * are only logged through logError and never thrown, so a result list may be empty or lack its
 * data-representation entry. The result getters return null until reorganise has run.
 */
package com.oblatro.bankfusion.subsystem.messaging.file.runtime.config;

import com.oblatro.bankfusion.subsystem.messaging.runtime.config.MessageFilterProfile;
import com.fennomex.bankfusion.boundary.outward.BankFusionClassLoader;
import com.fennomex.bankfusion.core.IReorganisable;
import com.fennomex.bankfusion.messaging.transformations.IMessageFilter;
import com.fennomex.bankfusion.utils.BankFusionMessages;
import com.fennomex.bankfusion.utils.Tracer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class is used as the property value in order to hold the list of filters to use for incoming and outgoing messages
 */
public class FilterRegistry implements IReorganisable
{

    /** The RCS version info - placed into the development log */
    public final static String cvsRevision = "$Revision: 1.4 $";

    static
    {
        Tracer.register(cvsRevision);
    }
    
    private static final transient Log logger = LogFactory.getLog(FilterRegistry.class.getName());

    private Vector incoming;

    private Vector outgoing;

    private ArrayList incomingMessageFilters;

    private ArrayList outgoingMessageFilters;

    /*
     * (non-Javadoc)
     * 
     * @see com.fennomex.bankfusion.core.IReorganisable#reorganise()
     */
    public void reorganise()
    {
        // Store messagefilter info in ArrayList, if possible
        incomingMessageFilters = new ArrayList();
        // The result lists are rebuilt on each call, so running reorganise again does not add the
        // same entries twice.
        outgoingMessageFilters = new ArrayList();

        if (incoming == null)
        {
            // Without an empty Vector here, the iterator call in validateMessageFilters would
            // throw a NullPointerException.
            incoming = new Vector();
            logError(3, null);
        }

        if (outgoing == null)
        {
            outgoing = new Vector();
            logError(4, null);
        }

        validateMessageFilters(incoming, incomingMessageFilters);
        validateMessageFilters(outgoing, outgoingMessageFilters);

        

        // This counts only the entries that passed, so it also fires when a list has entries but
        // every one of them failed.
        if (incomingMessageFilters.size() == 0)
        {
            logError(3, null);
        }

        if (outgoingMessageFilters.size() == 0)
        {
            logError(4, null);
        }
    }

    private void validateMessageFilters(Vector messageList, ArrayList messageFilters)
    {
        MessageFilterProfile messageFilterProfile;
        String classname;
        Object filter;
        Iterator it = messageList.iterator();
        int dataRepTransformCount = 0;

        while (it.hasNext())
        {
            // Every element must be a MessageFilterProfile; any other type fails this cast with a
            // ClassCastException, which is not caught here.
            messageFilterProfile = (MessageFilterProfile) it.next();
            classname = messageFilterProfile.getClassname();

            // Flagged entries are accepted without loading their class.
            if (messageFilterProfile.getIsDataRepresentationFilter())
            {
                dataRepTransformCount++;
                messageFilters.add(messageFilterProfile);
            }
            else
            {
                filter = BankFusionClassLoader.getInstance(classname);
                // instanceof is false for null, so a class name that yields no object is also
                // treated as a failed entry.
                if (!(filter instanceof IMessageFilter))
                {
                    logError(1, classname);
                }
                else
                {
                    messageFilters.add(messageFilterProfile);
                }
            }
        }

        // Exactly one flagged entry is required. For example, two flagged entries give a count of
        // 2 and log error 2, but both still remain in the result list.
        if (dataRepTransformCount != 1)
        {
            logError(2, null);
        }
    }

    /**
     * Codes 0, 1 and any unknown code log a formatted message looked up by event number, with
     * classname as its argument for codes 0 and 1. Codes 2 to 4 log fixed fatal text.
     */
    private void logError(int errorType, String classname)
    {
        String message = "";
        switch (errorType)
        {
            case 0 :    // An object of type MessageFilterProfile expected
                message = BankFusionMessages.getInstance().getFormattedEventMessage(
                    10600061, new Object[] { classname }, null, true);
                logger.error(message);
                break;

            case 1 :    // Error in specification of message filter classname
                message = BankFusionMessages.getInstance().getFormattedEventMessage(
                    10600062, new Object[] { classname }, null, true);
                logger.error(message);
                break;

            case 2 :    // Exactly one IDataRepresentationFilter required
                logger.fatal("The filter list must contain one entry of type IDataRepresentationFilter");
                break;

            case 3 :    // No filters in incoming list
                logger.fatal("There must be at least one valid filter defined for the incoming message pipe");
                break;

            case 4 :    // No filters in outgoing list
                logger.fatal("There must be at least one valid filter defined for the outgoing message pipe");
                break;

            default :
                message = BankFusionMessages.getInstance().getFormattedEventMessage(
                    10600063, null, null, true);
                logger.error(message);
        }
    }
    
    /**
     * @return incoming
     */
    public Vector getIncoming()
    {
        // This is the configured source list, and it is not null once reorganise has run.
        return incoming;
    }

    /**
     * @param incoming
     */
    public void setIncoming(Vector incoming)
    {
        this.incoming = incoming;
    }

    /**
     * @return outgoing
     */
    public Vector getOutgoing()
    {
        return outgoing;
    }

    /**
     * @param outgoing
     */
    public void setOutgoing(Vector outgoing)
    {
        this.outgoing = outgoing;
    }

    /**
     * Holds the same profile objects that passed validation, in their source order.
     */
    public ArrayList getIncomingMessageFilters()
    {
        return incomingMessageFilters;
    }

    public ArrayList getOutgoingMessageFilters()
    {
        return outgoingMessageFilters;
    }

}
