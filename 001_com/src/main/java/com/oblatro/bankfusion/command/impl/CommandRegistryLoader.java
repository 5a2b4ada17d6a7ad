/*
 * Builds the command registry lazily from a properties file mapping numeric command IDs to class
 * names, and shares it through a synchronized singleton. The first getInstance call does the
 * loading; later calls return that same loader and registry.
 */
package com.oblatro.bankfusion.command.impl;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import com.fennomex.bankfusion.utils.Tracer;
import com.oblatro.bankfusion.common.util.BankFusionResourceSupport;

/**
 * Loads the command registry once from conf/commands.properties (command ID = class name), read under the
 * configuration folder, else from the class path. Without the file the registry is empty.
 */
public final class CommandRegistryLoader {

    public static final String cvsRevision = "$Revision: 1.0 $";

    static {
        Tracer.register(cvsRevision);
    }

    private static final transient Log logger = LogFactory.getLog(CommandRegistryLoader.class.getName());

    public static final String COMMANDS_FILE = "conf/commands.properties";

    private static CommandRegistryLoader instance;

    private final CommandRegistry commandRegistry;

    private CommandRegistryLoader() {
        final Map<Integer, CommandProfile> commands = new HashMap<Integer, CommandProfile>();
        // A null result means the file was not found; a warning is logged instead of failing.
        final Properties properties = BankFusionResourceSupport.getResourceLoader().load(COMMANDS_FILE);
        if (properties == null) {
            logger.warn(COMMANDS_FILE + " not found: no command is registered");
        } else {
            for (String id : properties.stringPropertyNames()) {
                // Keys and class names are trimmed, so " 12 " becomes 12; if two keys trim to the
                // same number, whichever is put last wins. A key that is not an integer throws
                // NumberFormatException out of the constructor, leaving instance null so the next
                // getInstance call tries again.
                final int commandID = Integer.parseInt(id.trim());
                commands.put(commandID, new CommandProfile(properties.getProperty(id).trim()));
            }
        }
        commandRegistry = new CommandRegistry(commands);
    }

    /**
     * Synchronized so that concurrent first calls build only one loader.
     */
    public static synchronized CommandRegistryLoader getInstance() {
        if (instance == null) {
            instance = new CommandRegistryLoader();
        }
        return instance;
    }

    public CommandRegistry getCommandRegistry() {
        return commandRegistry;
    }
}
