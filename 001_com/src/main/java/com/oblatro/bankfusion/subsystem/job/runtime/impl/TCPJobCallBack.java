package com.oblatro.bankfusion.subsystem.job.runtime.impl;

import com.oblatro.bankfusion.subsystem.job.IBFJobCallback;
import com.oblatro.bankfusion.subsystem.job.IBFJobOutput;
import com.fennomex.bankfusion.messaging.tcp.TCPConnection;

/**
 * Server side TCP Job call back.
 */
public class TCPJobCallBack implements IBFJobCallback {


    /**
     * This stays null when the empty constructor is used, and bfJobProcessed would then throw a
     * NullPointerException.
     */
    private TCPConnection tcpConnection;


    private IBFJobOutput jobOutput;


    /**
     * Empty constructor for the bean
     */
    public TCPJobCallBack() {
        
    }


    /**
     * Constructor taking the connection to be notified when the job is processed.
     * @param tcpConnection TCPConnection instance.
     */
    public TCPJobCallBack( TCPConnection tcpConnection ) {
        this.tcpConnection = tcpConnection;

    }


    /**
     * This method will get invoked once a job is finished; it will
     * set the job output and release the connection lock.
     * This method will remove the message from work process list.
     * @param bfJobOutput bf job output 
     */
    public synchronized void bfJobProcessed( IBFJobOutput bfJobOutput ) {
        jobOutput = bfJobOutput;
        // Only the head of the work process list is removed, whichever job this output belongs to.
        tcpConnection.releaseLock();
        if (tcpConnection.getWorkProcessList() != null && tcpConnection.getWorkProcessList().size() > 0)
        tcpConnection.getWorkProcessList().removeFirst();
    }


    /**
     * This method will return the job output.
     * @return IBFJobOutput JobOutput
     * @throws InterruptedException exception
     */
    public IBFJobOutput getOutput() throws InterruptedException {
        // This does not block or wait. It returns null until bfJobProcessed has run, even though
        // it declares InterruptedException.
        return jobOutput;

    }
}
