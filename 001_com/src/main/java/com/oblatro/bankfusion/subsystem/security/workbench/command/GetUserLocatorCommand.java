/*
 * Answers a client request for a user's locator. It looks up UserService in the server's service
 * manager and passes it the ID from the request map. Unlike the tree commands, it returns the
 * locator String itself rather than a response map. It declares neither a command-managed
 * transaction nor an update.
 */
package com.oblatro.bankfusion.subsystem.security.workbench.command;

import com.oblatro.bankfusion.subsystem.security.user.mbean.impl.UserService;
import com.fennomex.bankfusion.servercommon.commands.AbstractCommand;
import com.fennomex.bankfusion.servercommon.services.IServiceManager;
import com.fennomex.bankfusion.servercommon.services.ServiceManagerFactory;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class GetUserLocatorCommand extends AbstractCommand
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
    private static final transient Log LOGGER = LogFactory
	    .getLog(GetUserLocatorCommand.class.getName());

    /*
     * (non-Javadoc)
     * 
     * @see com.fennomex.bankfusion.servercommon.commands.AbstractCommand#execute()
     */
    @Override
    protected Object execute()
    {
	if (LOGGER.isDebugEnabled())
	{
	    LOGGER.debug("> ");
	}
	// The service manager is obtained anew on each call rather than held in a field.
	IServiceManager sm = ServiceManagerFactory.getInstance()
		.getServiceManager();

	// The lookup is by registered name, and the cast requires that name to be bound to a
	// UserService, otherwise ClassCastException.
	UserService userService = (UserService) sm.getServiceForName("UserService");
	// ID must be a String or absent, since it is cast before being forwarded unchanged to
	// getUserLocator.
	String userLocator = userService.getUserLocator((String) data.get("ID"));
	if (LOGGER.isDebugEnabled())
	{
	    LOGGER.debug("< Response: " + userLocator);
	}
	return userLocator;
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
