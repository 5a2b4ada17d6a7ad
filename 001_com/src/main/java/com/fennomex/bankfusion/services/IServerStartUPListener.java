package com.fennomex.bankfusion.services;

/**
 * A service told when every service of the server has started.
 */
public interface IServerStartUPListener {

    void execute();
}
