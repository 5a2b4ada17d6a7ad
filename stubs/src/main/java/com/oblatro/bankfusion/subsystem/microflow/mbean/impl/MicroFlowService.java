/*
 * Plain stand-in for the BankFusion microflow engine (see README, "Stand-ins"): the engine's server service.
 */
package com.oblatro.bankfusion.subsystem.microflow.mbean.impl;

import com.fennomex.bankfusion.servercommon.microflow.IMFManager;
import com.fennomex.bankfusion.servercommon.microflow.MFManager;
import com.fennomex.bankfusion.services.AbstractService;
import com.fennomex.bankfusion.utils.GUIDGen;
import com.oblatro.bankfusion.subsystem.microflow.IMicroFlowService;

import java.util.concurrent.atomic.AtomicLong;

/**
 * The server's microflow service, "MicroFlowService": makes the managers of microflow runs and counts the data
 * concurrency failures of the runs from when it starts.
 */
public class MicroFlowService extends AbstractService implements IMicroFlowService {

    public static final String MICROFLOW_SERVICE = "MicroFlowService";

    private final AtomicLong staleStateExceptions = new AtomicLong();

    private final AtomicLong lockAcquisitionExceptions = new AtomicLong();

    @Override
    protected String getServiceName() {
        return MICROFLOW_SERVICE;
    }

    @Override
    public void start() {
        staleStateExceptions.set(0);
        lockAcquisitionExceptions.set(0);
        super.start();
    }

    public Object getNewInstance() {
        return new MFManager(GUIDGen.getNewGUID());
    }

    public Object getMFRegistration(Object mfManager) {
        return ((IMFManager) mfManager).getRunTimeMFID();
    }

    public void updateNoOfStaleStateExceptions() {
        staleStateExceptions.incrementAndGet();
    }

    public long getNoOfStaleStateExceptions() {
        return staleStateExceptions.get();
    }

    public void updateNoOfLockAcquisitionExceptions() {
        lockAcquisitionExceptions.incrementAndGet();
    }

    public long getNoOfLockAcquisitionExceptions() {
        return lockAcquisitionExceptions.get();
    }
}
