package com.oblatro.bankfusion.subsystem.task;

import java.util.Map;

/**
 * Handles the response that completes a task, such as the reply of an external system to a microflow.
 */
public interface ITaskResponseHandler {

    void handleResponse(Object response, Map parameters);
}
