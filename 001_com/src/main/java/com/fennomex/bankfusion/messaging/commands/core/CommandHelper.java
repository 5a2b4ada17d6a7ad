package com.fennomex.bankfusion.messaging.commands.core;

/**
 * Base class of a message description body
 * 
 */
public class CommandHelper extends com.oblatro.bankfusion.common.command.CommandHelper {

	/**
	 * Serialized instances carry this value, so changing it stops older serialized forms from
	 * deserializing.
	 */
	public static final long serialVersionUID = 3412324L;

	public CommandHelper(int commandID) {
		super(commandID);
	}
}
