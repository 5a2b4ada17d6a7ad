/*
 * Resolves a command id to its class name or to a new command instance.
 */
package com.oblatro.bankfusion.command;

public interface ICommandFactory {

	public static final String cvsRevision = "$Revision: 1.3 $";
    
    public String getCommandClassName(int commandId);

    public ICommand createCommand(int commandId);
}
