package com.oblatro.bankfusion.command.impl;

import java.util.Collections;
import java.util.Map;

/**
 * The server's commands by their IDs.
 */
public class CommandRegistry {

    private final Map<Integer, CommandProfile> commands;

    public CommandRegistry(Map<Integer, CommandProfile> commands) {
        this.commands = commands;
    }

    /**
     * @return the commands by ID
     */
    public Map<Integer, CommandProfile> getCommandAsMap() {
        return Collections.unmodifiableMap(commands);
    }
}
