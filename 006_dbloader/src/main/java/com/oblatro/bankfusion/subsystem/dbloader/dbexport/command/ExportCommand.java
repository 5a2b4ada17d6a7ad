/*
 * Exports resources in batches through a thread pool, then waits for the pool to finish. execute
 * takes the thread count and batch size from the arguments. It keeps each resource that has SQL
 * entries in the artefact map or has a .table extension, and hands each full batch, plus the last
 * batch, to a ProcessExport task along with a connection. Each task is waited on before the next
 * batch is built. The loader, connection, artefact reader and arguments must all be set before
 * execute runs.
 */
package com.oblatro.bankfusion.subsystem.dbloader.dbexport.command;

import com.oblatro.bankfusion.subsystem.dbloader.common.command.Command;
import com.oblatro.bankfusion.subsystem.dbloader.common.config.Arguments;
import com.oblatro.bankfusion.subsystem.dbloader.common.exception.ApplicationException;
import com.oblatro.bankfusion.subsystem.dbloader.common.resource.ReadArtefactIntf;
import com.oblatro.bankfusion.subsystem.dbloader.common.resource.impl.ArtefactSQL;
import com.oblatro.bankfusion.subsystem.dbloader.common.resource.impl.Resource;
import com.oblatro.bankfusion.subsystem.dbloader.common.util.DBConnection;
import com.oblatro.bankfusion.subsystem.dbloader.common.util.ThreadPool;
import com.oblatro.bankfusion.subsystem.dbloader.dbexport.ArtefactExportLoader;
import com.oblatro.bankfusion.subsystem.dbloader.dbexport.impl.ProcessExport;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class ExportCommand extends Command implements ApplicationContextAware {

    private static final transient Log LOG = LogFactory.getLog(ExportCommand.class.getName());
    private ArtefactExportLoader loader;
    private DBConnection dbConnection;
    private ReadArtefactIntf readArtefact;

    public void setLoader(final ArtefactExportLoader loader) {
        this.loader = loader;
    }

    public DBConnection getDbConnection() {
        return this.dbConnection;
    }

    public void setDbConnection(final DBConnection dbConnection) {
        this.dbConnection = dbConnection;
    }

    public ReadArtefactIntf getReadArtefact() {
        return this.readArtefact;
    }

    public void setReadArtefact(final ReadArtefactIntf readArtefact) {
        this.readArtefact = readArtefact;
    }

    public Arguments getArguments() {
        return this.arguments;
    }

    public void setArguments(final Arguments arguments) {
        this.arguments = arguments;
    }

    /**
     * Default pool size. execute replaces it only with a positive thread count from the arguments.
     */
    private int noOfThreads = 10;

    /**
     * Default batch size. execute replaces it only with a positive record count from the
     * arguments.
     */
    private int recordsCount = 100;

    private ApplicationContext context;

    private Arguments arguments;


    @Override
    public void execute() {
        // Timeout for awaitTermination. It starts at 500 ms and grows by a random 0 to 999 ms for
        // each submitted batch, so after three batches it lies between 500 and 3497 ms.
        int waitTime = 500;
        int totalcount = 0;
        if (this.arguments.getNoOfThreads() > 0) {
            this.noOfThreads = this.arguments.getNoOfThreads();
        }
        if (this.arguments.getProcessRecords() > 0) {
            this.recordsCount = this.arguments.getProcessRecords();
        }
        final ExecutorService executor = ThreadPool.getThreadExecutor(this.noOfThreads);
        List<Resource> resList = new ArrayList<Resource>();
        final Random random = new Random();
        for (final Resource resource : getResourceList()) {
            if (LOG.isInfoEnabled()) {
                LOG.info(resource.getName() + ",");
            }
            totalcount++;
            // The artefact map is keyed by name plus extension. A resource with no SQL entries
            // there is skipped unless its extension is .table in any letter case.
            final ArtefactSQL[] artefactSQL = (ArtefactSQL[]) this.readArtefact.getArtefacts()
                    .get(resource.getName() + resource.getExtension());
            if ((artefactSQL != null && artefactSQL.length != 0)
                    || resource.getExtension().equalsIgnoreCase(".table")) {
                resList.add(resource);
            }
            // Submit a batch once it is full or the last resource has been read
            if (resList.size() == this.recordsCount || totalcount == getResourceList().size()) {
                // With 250 kept resources and a batch size of 100, the batches hold 100, 100 and
                // 50. The final flush runs when the last listed resource has been counted, even if
                // that batch is empty.
                final ProcessExport runner = new ProcessExport(this.loader, resList, this.dbConnection.getConnection());
            final Future<Object> future = executor.submit(runner);
                // will block until the runner is done
            try {
                // Because of this blocking wait, only one ProcessExport runs at a time, even when
                // the pool is larger.
                future.get();
            } catch (final InterruptedException exception) {
                if (LOG.isErrorEnabled()) {
                    LOG.error(" Database export failed with exception " + exception.getMessage());
                }
                // Pending work is cancelled, and the failure is rethrown as an
                // ApplicationException that carries only the message, not the cause.
                executor.shutdownNow();
                throw new ApplicationException(exception.getMessage());
            } catch (final ExecutionException exception) {
                if (LOG.isErrorEnabled()) {
                    LOG.error(" Database export failed with exception " + exception.getMessage());
                }
                executor.shutdownNow();
                throw new ApplicationException(exception.getMessage());
            }
            final int time = random.nextInt(1000);
            waitTime += time;
            // A new list is started after each flush except the last.
            if (totalcount != getResourceList().size()) {
                resList = new ArrayList<Resource>();
            }
            }

        }
        try {
            // shutdown stops new submissions. The loop then keeps waiting in waitTime steps until
            // every task has ended, so execute returns only once the pool is idle.
            executor.shutdown();
            executor.awaitTermination(waitTime, TimeUnit.MILLISECONDS);
            boolean isTerminated = false;
            while (!isTerminated) {
                isTerminated = executor.awaitTermination(waitTime, TimeUnit.MILLISECONDS);
            }
        } catch (final InterruptedException exception) {
            if (LOG.isDebugEnabled()) {
                LOG.debug("Exception occurred while awaiting for task completion and shutting down thread executor.",
                        exception);
            }
            // An interruption during the wait is wrapped with code "1004" and the original
            // exception as its cause.
            throw new ApplicationException("1004", null, exception);
        }

    }

    public void setApplicationContext(ApplicationContext context)
			throws BeansException {
		this.context=context;
		
	}

}
