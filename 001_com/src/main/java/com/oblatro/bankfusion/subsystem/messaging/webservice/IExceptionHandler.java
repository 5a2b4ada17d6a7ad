package com.oblatro.bankfusion.subsystem.messaging.webservice;

/**
 * An interface to be implemented by exception handlers that are set against an 
 * {@link ICommanderRequest}, which provides the means for an implementer to
 * respond to exceptions as they occur, rather than have them thrown.
 *
 */
public interface IExceptionHandler {
    
    /**
     * Handle an exception that arose whilst executing an {@link ICommanderRequest}.
     * Implementers of this interface can choose to re-throw exceptions or not.
     * @param exception The {@link Exception} instance to handle.
     * @return An {@link ICommanderResponse} to return to the caller.
     */
    public ICommanderResponse handle(Exception exception);
}
