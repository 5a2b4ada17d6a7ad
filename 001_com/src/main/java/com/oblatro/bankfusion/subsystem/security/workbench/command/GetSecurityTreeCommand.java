/*
 * Returns a security tree for a client. The root type and the input list are taken from the
 * request map and handed to a new SecurityGUIDataProvider, and whatever getTree returns is placed
 * unchanged under RESPONSE. Unlike the children command, it inspects nothing in the result and
 * never sets an error key.
 */
package com.oblatro.bankfusion.subsystem.security.workbench.command;

import com.oblatro.bankfusion.subsystem.security.runtime.impl.SecurityGUIDataProvider;
import com.fennomex.bankfusion.servercommon.commands.AbstractCommand;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class GetSecurityTreeCommand extends AbstractCommand
{

    /**
     * Constant for logging
     */
    private static final transient Log LOGGER = LogFactory.getLog(GetSecurityTreeCommand.class.getName());

    public GetSecurityTreeCommand()
    {

    }

    @SuppressWarnings("unused")
    @Override
    protected void setIncomingMessageDescriptor()
    {

    }

    /**
     * @see com.fennomex.bankfusion.servercommon.commands.AbstractCommand#execute()
     */
    @Override
    protected Object execute()
    {
	if (LOGGER.isDebugEnabled())
	{
	    // Logs the whole input map at debug level, while the sibling commands log only a marker.
	    LOGGER.debug("> Input data: " + data);
	}
	Map response = new HashMap();
	int rootType = -1;
	ArrayList dataList = null;
	SecurityGUIDataProvider secDataProv = new SecurityGUIDataProvider(environment);
	// instanceof is false for null, so an absent or non-list INPUTDATA leaves dataList null
	// instead of throwing.
	if (data.get("INPUTDATA") instanceof ArrayList)
	{
	    dataList = (ArrayList) data.get("INPUTDATA");
	}
	if (data.get("INPUTROOTTYPE") instanceof Integer)
	{
	    rootType = (Integer) data.get("INPUTROOTTYPE");
	}
	// Stored as returned, with no emptiness or error check.
	response.put("RESPONSE", secDataProv.getTree(rootType, dataList));
	if (LOGGER.isDebugEnabled())
	{
	    LOGGER.debug("< Response: " + response);
	}
	return response;
    }

    @Override
    public boolean isCommandManagedTxnReqd()
    {
	return false;
    }

    @Override
    public boolean isUpdateCommand()
    {
	return false;
    }

}
