/*
 * Contract each command exposes: execute runs it against an incoming message transformer and
 * returns the response. The accessors expose the parameter map, session, user locator and
 * environment that execution sets up. isCommandManagedTxnReqd tells the caller whether the command
 * handles its own transaction.
 */
package com.oblatro.bankfusion.command;

import com.fennomex.bankfusion.core.BankFusionException;
import com.fennomex.bankfusion.messaging.gateway.interfaces.IMessageTransformer;
import com.fennomex.bankfusion.security.gateway.interfaces.IUserSession;
import com.fennomex.bankfusion.servercommon.commands.BankFusionEnvironment;
import com.fennomex.bankfusion.servercommon.core.ObjectLocator;

import java.util.HashMap;

public interface ICommand {

	public static final String cvsRevision = "$Revision: 1.3 $";

	public boolean isUpdateCommand();

	/**
	 * When this is true, AbstractCommand.execute opens, commits and rolls back no transaction
	 * around the command.
	 */
	public boolean isCommandManagedTxnReqd();

	public Object execute(IMessageTransformer msgTransformer);

	public Object getProperty(String name);

	public void setProperty(String name, Object val);

	public HashMap getData();

	public IMessageTransformer getMsgTransformer();

	public IUserSession getUserSession();

	public ObjectLocator getUserLocn();

	public BankFusionEnvironment getEnvironment();

	/**
	 * To be overridden, if needed, to check whether the user may run this
	 * command.
	 */
	public void checkCommandSecurityAccess() throws BankFusionException;

	public IUserSession getUSM();

}
