package com.oblatro.bankfusion.subsystem.infrastructure;

/**
 * The metric service ("MetricService"): how often each command ran and how long it took.
 */
public interface IMetricService {

    /**
     * Counts one run of the command.
     *
     * @param commandName the command's class name, null when the command was not found
     * @param elapsedMillis how long the run took
     */
    void updateCommandMetrics(String commandName, long elapsedMillis);
}
