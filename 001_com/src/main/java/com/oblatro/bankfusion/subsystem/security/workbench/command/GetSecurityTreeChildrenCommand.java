/*
 * Fetches the children of a security tree node for a client and wraps them in a map under
 * RESPONSE. If the provider's first result reads "Need functional area permission", an ERROR_MSG
 * entry is returned instead. Inputs are read leniently: a missing or wrongly typed INPUTDATA or
 * INPUTROOTTYPE falls back to null or -1 rather than failing.
 */
package com.oblatro.bankfusion.subsystem.security.workbench.command;

import com.oblatro.bankfusion.subsystem.security.runtime.impl.SecurityGUIDataProvider;
import com.fennomex.bankfusion.servercommon.commands.AbstractCommand;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class GetSecurityTreeChildrenCommand extends AbstractCommand
{

    private static final transient Log LOGGER = LogFactory.getLog(GetSecurityTreeChildrenCommand.class.getName());

    @SuppressWarnings("unused")
    @Override
    protected void setIncomingMessageDescriptor()
    {

    }

    @Override
    protected Object execute()
    {
	if (LOGGER.isDebugEnabled())
	{
	    LOGGER.debug("> ");
	}
	Map response = new HashMap();
	// -1 is passed on when INPUTROOTTYPE is absent or not an Integer; the provider decides how to
	// treat it.
	int rootType = -1;
	ArrayList dataList = null;
	SecurityGUIDataProvider secDataProv = new SecurityGUIDataProvider(environment);
	if (data.get("INPUTDATA") instanceof ArrayList)
	{
	    dataList = (ArrayList) data.get("INPUTDATA");
	}
	if (data.get("INPUTROOTTYPE") instanceof Integer)
	{
	    rootType = (Integer) data.get("INPUTROOTTYPE");
	}
	ArrayList resultList = secDataProv.getChildren(rootType, dataList);
	Object retObject = null;
	// An empty result leaves retObject null, so the else branch returns the empty list under
	// RESPONSE.
	if (!resultList.isEmpty())
	{
	    retObject = (Object) resultList.get(0);
	}
	// The check calls toString on the first element and ignores case, so any element whose text
	// matches triggers the error, whatever its type. The rest of the list is then dropped.
	if (retObject != null && retObject.toString().equalsIgnoreCase("Need functional area permission"))
	{
	    response.put("ERROR_MSG", "Need functional area permission");
	}
	else
	{
	    response.put("RESPONSE", resultList);
	}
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
