package com.oblatro.bankfusion.subsystem.infrastructure.mbean.impl;

import com.fennomex.bankfusion.services.Service;

import java.util.Map;

/**
 * The figures of MetricService over JMX (spring:service=MetricService), times in milliseconds.
 */
public interface MetricServiceMBean extends Service {

    /**
     * @return the number of command runs
     */
    long getTotalCommandCount();

    /**
     * @return the time of all the command runs
     */
    long getTotalCommandTime();

    /**
     * @return the number of runs, by command
     */
    Map<String, Long> getCommandCounts();

    /**
     * @return the total time of the runs, by command
     */
    Map<String, Long> getCommandTimes();

    /**
     * @return the longest run, by command
     */
    Map<String, Long> getMaxCommandTimes();

    /**
     * Sets all the figures back to nothing.
     */
    void resetMetrics();
}
