/*
 * Exports a list of resources in order over one connection as a Callable, so it can run on an
 * executor. call passes each resource, together with the same connection, to the loader's
 * storeToRepository, closes the connection when every resource is done, and returns null.
 */
package com.oblatro.bankfusion.subsystem.dbloader.dbexport.impl;

import com.oblatro.bankfusion.subsystem.dbloader.common.exception.ApplicationException;
import com.oblatro.bankfusion.subsystem.dbloader.common.resource.impl.Resource;
import com.oblatro.bankfusion.subsystem.dbloader.dbexport.ArtefactExportLoader;

import java.sql.Connection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Exports a list of resources over a given connection.
 *
 */
public class ProcessExport implements Callable<Object> {
	 private static final Log LOG = LogFactory.getLog(ProcessExport.class.getName());

	/** the export artefactLoader to export artefacts */
	private final ArtefactExportLoader loader;

	/** the list of Resources to export */
	private final List<Resource> resourceList;

	/** the database connection, closed after the export */
	private final Connection conn;

	/**
	 * @return the resourceList
	 */
	public List<Resource> getResourceList() {
		return resourceList;
	}

	public ProcessExport(final ArtefactExportLoader loader, final List<Resource> resourceList,final Connection conn) {
		this.loader = loader;
		this.resourceList = resourceList;
		this.conn = conn;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Object call() throws Exception {
		// The close sits inside the try after the loop, so it runs only once every resource has
		// been stored. Any failure, including one from close, is logged and rethrown as
		// ExecutionException; for an ApplicationException, the message is joined to its nested
		// exception.
		try{
			for (final Resource resource: resourceList) {
				if(LOG.isInfoEnabled()){
					LOG.info("Started Processing " + resource.getName());
				}
				loader.storeToRepository(resource, conn);
				if(LOG.isInfoEnabled()){
					LOG.info("Completed Processing " + resource.getName());
				}
			}
			if (conn != null){
				conn.close();
			}
		}catch(ApplicationException fe){
            if(LOG.isErrorEnabled()){
                LOG.error(fe.getMessage() + " " + fe.getException());
            }
            throw new ExecutionException(fe.getMessage() + " " +fe.getException(),fe);
        }catch(Exception e){
            if (LOG.isErrorEnabled()){
                LOG.error(" Database export failed with exception " + e.getMessage());
			}
			throw new ExecutionException(e.getMessage(),e);
		}
		return null;
	}
}
