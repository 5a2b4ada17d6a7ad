package com.oblatro.bankfusion.subsystem.messaging.webservice.mbean.impl;

import com.fennomex.bankfusion.bo.refimpl.IBOResource;
import com.fennomex.bankfusion.boundary.outward.BankFusionPropertySupport;
import com.fennomex.bankfusion.core.BankFusionException;
import com.fennomex.bankfusion.persistence.services.repository.IRepositoryService;
import com.fennomex.bankfusion.servercommon.services.ServiceManager;
import com.fennomex.bankfusion.services.AbstractService;
import com.fennomex.bankfusion.utils.Tracer;
import com.oblatro.bankfusion.subsystem.messaging.webservice.IWebServiceServiceFactory;
import com.oblatro.bankfusion.subsystem.messaging.webservice.runtime.exception.WebServiceInitialisationException;
import com.oblatro.bankfusion.subsystem.persistence.IPersistenceObjectsFactory;

import java.io.IOException;
import java.net.InetSocketAddress;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.axis2.AxisFault;
import org.apache.axis2.context.ConfigurationContext;
import org.apache.axis2.context.ConfigurationContextFactory;
import org.apache.axis2.transport.http.AxisServlet;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

/**
 * The HTTP host of the web services, the service "WebServiceHost" (listed after WebServiceService): an embedded
 * Jetty on 127.0.0.1, port webservice.http.port of conf/bankfusion.properties (default 8280), that serves Axis2's
 * servlet under /bfweb/services/* (the web application the WSDLs and the CAS service addresses name), and the
 * schemas the generated WSDLs import under /bfweb/servlet/XSDServlet?resourceID=<id>. The
 * servlet's Axis2 configuration (the default axis2.xml, no repository) is handed to WebServiceService (initAxis)
 * as the servlet starts, and it deploys the fixed services and one per web service artefact into it.
 */
public class WebServiceHost extends AbstractService {

    public static final String CVS_REVISION = "$Revision: 1.0 $";

    static {
        Tracer.register(CVS_REVISION);
    }

    private static final transient Log LOG = LogFactory.getLog(WebServiceHost.class.getName());

    private static final String PROPERTIES = "conf/bankfusion.properties";

    private Server server;

    @Override
    protected String getServiceName() {
        return "WebServiceHost";
    }

    @Override
    public void start() {
        final int port = Integer.parseInt(BankFusionPropertySupport.getProperty(PROPERTIES, "webservice.http.port",
                "8280").trim());
        final String context = "bfweb";
        server = new Server(new InetSocketAddress("127.0.0.1", port));
        final ServletContextHandler handler = new ServletContextHandler(ServletContextHandler.SESSIONS);
        handler.setContextPath("/" + context);
        final ServletHolder axis = new ServletHolder(new HostedAxisServlet());
        axis.setInitOrder(1);
        handler.addServlet(axis, "/services/*");
        handler.addServlet(new ServletHolder(new XSDServlet()), "/servlet/XSDServlet");
        server.setHandler(handler);
        try {
            server.start();
        } catch (Exception exception) {
            stopServer();
            throw new BankFusionException(11600010, "Web services not hosted on 127.0.0.1:" + port + ": "
                    + exception.getMessage(), exception);
        }
        LOG.info("Web services on http://127.0.0.1:" + port + "/" + context + "/services/");
        super.start();
    }

    @Override
    public void stop() {
        stopServer();
        super.stop();
    }

    private void stopServer() {
        try {
            if (server != null) {
                server.stop();
            }
        } catch (Exception exception) {
            LOG.warn("Web service host not stopped: " + exception.getMessage());
        }
        server = null;
    }

    /**
     * The stored schema of a complex type (resourceID: its class as a path, as MFTagInformation writes it in the
     * WSDLs): the data of its Resource of type 6, read as for the WSDL generation; an unknown one is 404.
     */
    static class XSDServlet extends HttpServlet {

        private static final long serialVersionUID = 1L;

        @Override
        protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
            final String resourceID = request.getParameter("resourceID");
            final IRepositoryService repository = (IRepositoryService) ServiceManager.getService("RepositoryService");
            final IPersistenceObjectsFactory factory = repository.getPersistenceFactory();
            IBOResource schema = null;
            factory.beginTransaction();
            try {
                schema = resourceID == null ? null : repository.getResource(resourceID.replace('/', '.'), 6, true);
            } finally {
                factory.commitTransaction();
            }
            if (schema == null || schema.getF_RESOURCEDATA() == null) {
                response.sendError(HttpServletResponse.SC_NOT_FOUND, "No schema " + resourceID);
                return;
            }
            response.setContentType("text/xml");
            response.getOutputStream().write(schema.getF_RESOURCEDATA());
        }
    }

    /**
     * Axis2's servlet with a configuration of its own, handed to the web service service once made.
     */
    static class HostedAxisServlet extends AxisServlet {

        private static final long serialVersionUID = 1L;

        @Override
        protected ConfigurationContext initConfigContext(ServletConfig config) throws ServletException {
            try {
                return ConfigurationContextFactory.createConfigurationContextFromFileSystem(null, null);
            } catch (AxisFault fault) {
                throw new ServletException(fault);
            }
        }

        @Override
        public void init(ServletConfig config) throws ServletException {
            super.init(config);
            try {
                IWebServiceServiceFactory.getIWebServiceService().initAxis(configContext);
            } catch (WebServiceInitialisationException exception) {
                throw new ServletException(exception);
            }
        }
    }
}
