/*
 * Keeps the run figures of each command. updateCommandMetrics finds or creates a CommandMetric for
 * the name and adds one run to it, and the JMX getters read those metrics back. Each getter walks
 * the live map, either summing one figure over all commands or copying it into a new map sorted by
 * command name. The map is emptied on start and by resetMetrics, and a command appears again at
 * its next report.
 */
package com.oblatro.bankfusion.subsystem.infrastructure.mbean.impl;

import com.fennomex.bankfusion.services.AbstractService;
import com.fennomex.bankfusion.utils.Tracer;
import com.oblatro.bankfusion.subsystem.infrastructure.IMetricService;

import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.ToLongFunction;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The server's metric service, "MetricService": the count, total and longest time of the runs of each command,
 * as CommandExecuter reports them, safe for concurrent use. The figures start again when the service starts and
 * are read over JMX through MetricServiceMBean.
 */
public class MetricService extends AbstractService implements IMetricService, MetricServiceMBean {

    public static final String CVS_REVISION = "$Revision: 1.0 $";

    static {
        Tracer.register(CVS_REVISION);
    }

    private static final transient Log logger = LogFactory.getLog(MetricService.class.getName());

    public static final String METRIC_SERVICE = "MetricService";

    /** the name the runs of a command that was not found are counted under */
    public static final String UNKNOWN_COMMAND = "<unknown>";

    /** the figures by command */
    private final Map<String, CommandMetric> metrics = new ConcurrentHashMap<String, CommandMetric>();

    @Override
    protected String getServiceName() {
        return METRIC_SERVICE;
    }

    @Override
    public void start() {
        // Figures left from an earlier run of the service are dropped before it starts again.
        metrics.clear();
        super.start();
    }

    public void updateCommandMetrics(String commandName, long elapsedMillis) {
        // A null name is counted under UNKNOWN_COMMAND, since a ConcurrentHashMap takes no null
        // keys.
        final String name = commandName == null ? UNKNOWN_COMMAND : commandName;
        // computeIfAbsent creates the metric atomically, so two first reports of one command share
        // a single CommandMetric.
        metrics.computeIfAbsent(name, n -> new CommandMetric()).add(elapsedMillis);
        if (logger.isDebugEnabled()) {
            logger.debug(name + " ran in " + elapsedMillis + " ms");
        }
    }

    public long getTotalCommandCount() {
        return total(m -> m.count.get());
    }

    public long getTotalCommandTime() {
        return total(m -> m.time.get());
    }

    public Map<String, Long> getCommandCounts() {
        return figures(m -> m.count.get());
    }

    public Map<String, Long> getCommandTimes() {
        return figures(m -> m.time.get());
    }

    public Map<String, Long> getMaxCommandTimes() {
        return figures(m -> m.max.get());
    }

    public void resetMetrics() {
        metrics.clear();
    }

    private long total(ToLongFunction<CommandMetric> figure) {
        long total = 0;
        // This reads the live values while adds may still be running, so the sum is not taken at
        // one instant.
        for (CommandMetric metric : metrics.values()) {
            total += figure.applyAsLong(metric);
        }
        return total;
    }

    private Map<String, Long> figures(ToLongFunction<CommandMetric> figure) {
        // The TreeMap gives the commands sorted by name, as a copy the caller may change without
        // touching the metrics.
        final Map<String, Long> figures = new TreeMap<String, Long>();
        for (Map.Entry<String, CommandMetric> entry : metrics.entrySet()) {
            figures.put(entry.getKey(), Long.valueOf(figure.applyAsLong(entry.getValue())));
        }
        return figures;
    }

    /**
     * The figures of one command.
     */
    private static final class CommandMetric {

        private final AtomicLong count = new AtomicLong();

        private final AtomicLong time = new AtomicLong();

        private final AtomicLong max = new AtomicLong();

        /**
         * The three counters are updated one after another, so a concurrent reader may see the new
         * count before the new time.
         */
        void add(long elapsedMillis) {
            count.incrementAndGet();
            time.addAndGet(elapsedMillis);
            // This keeps the larger value: a longest time of 120 ms and a run of 80 ms leave 120.
            max.accumulateAndGet(elapsedMillis, Math::max);
        }
    }
}
