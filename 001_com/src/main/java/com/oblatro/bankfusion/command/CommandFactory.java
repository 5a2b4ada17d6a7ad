/*
 * Maps numeric command ids to command objects. The constructor takes the command registry once
 * from the CommandRegistryLoader singleton. getCommandClassName looks the id up in the registry's
 * map to get a class name, and createCommand hands that name to BankFusionClassLoader to obtain an
 * instance.
 */
package com.oblatro.bankfusion.command;

import com.oblatro.bankfusion.command.impl.CommandProfile;
import com.oblatro.bankfusion.command.impl.CommandRegistry;
import com.oblatro.bankfusion.command.impl.CommandRegistryLoader;
import com.fennomex.bankfusion.boundary.outward.BankFusionClassLoader;
import com.fennomex.bankfusion.servercommon.commands.AbstractCommand;
import com.fennomex.bankfusion.utils.Tracer;

public class CommandFactory implements ICommandFactory {

    public static final String cvsRevision = "$Revision: 1.3 $";

    static {
        Tracer.register(cvsRevision);
    }

    private CommandRegistry commandRegistry;

    public CommandFactory() {
        super();        
        commandRegistry = CommandRegistryLoader.getInstance().getCommandRegistry();
    }

    /**
     * @see com.oblatro.bankfusion.command.ICommandFactory#getCommandClassName(int)
     */
    public String getCommandClassName(int commandId) {
        // The id is boxed to an Integer key. For an id with no entry, get returns null and the
        // call throws NullPointerException before any class name is read.
        return ((CommandProfile)commandRegistry
                .getCommandAsMap().get(new Integer(commandId)))
                .getCommandClassName();
    }

    /**
     * @see com.oblatro.bankfusion.command.ICommandFactory#createCommand(int)
     */
    public ICommand createCommand(int commandId) {
        String commandClassName = getCommandClassName(commandId);
        
        AbstractCommand command = (AbstractCommand) (AbstractCommand) BankFusionClassLoader
                    .getInstance(commandClassName);
        return command;
    }

 

}
