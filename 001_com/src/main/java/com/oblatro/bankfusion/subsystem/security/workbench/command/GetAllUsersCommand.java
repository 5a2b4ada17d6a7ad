/*
 * Works like the permissions command but with the root types swapped. With INPUTDATA present, the
 * members of the first child returned for root type 3 go under RESPONSE. The members of the first
 * node of the type 1 tree, read with null input, go under GETALLUSER. Empty lists leave their key
 * out, and RESPONSEOK is TRUE on every normal return.
 */
package com.oblatro.bankfusion.subsystem.security.workbench.command;

import com.oblatro.bankfusion.subsystem.security.common.impl.SecurityTreeObject;
import com.oblatro.bankfusion.subsystem.security.runtime.impl.SecurityGUIDataProvider;
import com.fennomex.bankfusion.servercommon.commands.AbstractCommand;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class GetAllUsersCommand extends AbstractCommand
{

    /*
     * (non-Javadoc)
     * 
     * @see com.fennomex.bankfusion.servercommon.commands.AbstractCommand#setIncomingMessageDescriptor()
     */
    @SuppressWarnings("unused")
    @Override
    protected void setIncomingMessageDescriptor()
    {

    }

    /** The Constant LOGGER. */
    private static final transient Log LOGGER = LogFactory.getLog(GetAllUsersCommand.class.getName());

    /*
     * (non-Javadoc)
     * 
     * @see com.fennomex.bankfusion.servercommon.commands.AbstractCommand#execute()
     */
    @Override
    protected Object execute()
    {
	Map response = new HashMap();
	SecurityGUIDataProvider secDataProv = new SecurityGUIDataProvider(environment);
	if (LOGGER.isDebugEnabled())
	{
	    LOGGER.debug("> ");
	}
	// When INPUTDATA is present it must be an ArrayList, since the cast throws ClassCastException
	// on any other type.
	if (data.get("INPUTDATA") != null)
	{
	    ArrayList childlist = secDataProv.getChildren(3,
		    (ArrayList) data.get("INPUTDATA"));
	    if (!childlist.isEmpty())
	    {
		// Only element 0 is used; later children are not reported.
		SecurityTreeObject secTreeObj = (SecurityTreeObject) childlist.get(0);
		response.put("RESPONSE", secTreeObj.getMembers());
	    }
	}

	// Runs on every call, independent of the INPUTDATA branch above, so a request without input
	// still gets GETALLUSER.
	List list = (List) secDataProv.getTree(1, null);
	if (!list.isEmpty())
	{
	    SecurityTreeObject secTreeObj = (SecurityTreeObject) list.get(0);
	    response.put("GETALLUSER", secTreeObj.getMembers());
	}

	// Does not reflect whether RESPONSE or GETALLUSER was added; callers test for those keys
	// separately.
	response.put("RESPONSEOK", Boolean.TRUE);
	if (LOGGER.isDebugEnabled())
	{
	    LOGGER.debug("< Response: " + response);
	}
	return response;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.fennomex.bankfusion.servercommon.commands.AbstractCommand#isCommandManagedTxnReqd()
     */
    @Override
    public boolean isCommandManagedTxnReqd()
    {
	return false;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.fennomex.bankfusion.servercommon.commands.AbstractCommand#isUpdateCommand()
     */
    @Override
    public boolean isUpdateCommand()
    {
	return false;
    }

}
