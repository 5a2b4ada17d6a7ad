package com.oblatro.bankfusion.subsystem.job.mbean.impl;

import com.oblatro.bankfusion.common.util.BankFusionPropertySupport;
import com.oblatro.bankfusion.subsystem.job.IBFJobExecutor;
import com.oblatro.bankfusion.subsystem.job.IBFOnlineJob;
import com.oblatro.bankfusion.subsystem.job.runtime.impl.BFOnlineJob;
import com.oblatro.bankfusion.subsystem.thread.BFThreadFactory;
import com.fennomex.bankfusion.services.AbstractService;
import com.fennomex.bankfusion.utils.GUIDGen;
import com.fennomex.bankfusion.utils.Tracer;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The server's job service, "JobService": runs the online jobs handed to it (a message received by the TCP
 * listener is one) on a pool of threads from the {@link BFThreadFactory}, as many as the setting JobService.threads
 * of conf/bankfusion.properties (default 10). Jobs waiting for a thread are taken by priority. Stopping the
 * service lets the queued jobs finish and takes no more.
 */
public class JobService extends AbstractService implements IBFJobExecutor {

    public static final String cvsRevision = "$Revision: 1.1 $";

    static {
        Tracer.register(cvsRevision);
    }

    private ThreadPoolExecutor executor;

    @Override
    protected String getServiceName() {
        return "JobService";
    }

    @Override
    public void start() {
        final int threads = Integer.parseInt(BankFusionPropertySupport.getProperty(
                BankFusionPropertySupport.DEFAULT_FILE, "JobService.threads", "10").trim());
        executor = new ThreadPoolExecutor(threads, threads, 0L, TimeUnit.MILLISECONDS,
                new PriorityBlockingQueue<Runnable>(), runnable -> BFThreadFactory.getInstance().getNewThread(runnable));
        super.start();
    }

    @Override
    public void stop() {
        super.stop();
        executor.shutdown();
    }

    public IBFOnlineJob createBFOnlineJob() {
        return new BFOnlineJob(GUIDGen.getNewGUID());
    }

    public Object submitBFOnlineJob(IBFOnlineJob job) {
        executor.execute((BFOnlineJob) job);
        return ((BFOnlineJob) job).getJobID();
    }
}
