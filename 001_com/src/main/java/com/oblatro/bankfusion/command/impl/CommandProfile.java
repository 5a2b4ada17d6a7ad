package com.oblatro.bankfusion.command.impl;

import java.io.Serializable;

/**
 * A server command as the registry knows it: the class that runs it.
 */
public class CommandProfile implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String commandClassName;

    public CommandProfile(String commandClassName) {
        this.commandClassName = commandClassName;
    }

    public String getCommandClassName() {
        return commandClassName;
    }
}
