/*
 * Runs a web-service registry as a managed service. Start reads an implementation class name, asks
 * a factory for a registry of that class, initialises it and records the outcome in the inherited
 * status field. The class name is read once, when the class loads, so a changed property takes
 * effect only after a reload. An empty name leaves the service stopped rather than failed. Restart
 * is stop followed by start, and getStatus exposes the status as text.
 */
package com.oblatro.bankfusion.subsystem.messaging.webservice.mbean.impl;

import com.oblatro.bankfusion.subsystem.webservice.registry.IWebServiceRegistry;
import com.oblatro.bankfusion.subsystem.webservice.registry.impl.WebServiceRegistryFactory;
import com.fennomex.bankfusion.boundary.outward.BankFusionPropertySupport;
import com.fennomex.bankfusion.servercommon.services.registry.IWSRegistryService;
import com.fennomex.bankfusion.services.AbstractService;
import com.fennomex.bankfusion.services.ServiceStatus;
import com.fennomex.bankfusion.utils.Tracer;

import javax.xml.registry.JAXRException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class WSRegistryService extends AbstractService implements
    IWSRegistryService, WSRegistryServiceMBean {

  static {
    Tracer.register("$Revision: 1.4 $");
  }

  private final static transient Log LOG = LogFactory
      .getLog(WSRegistryService.class.getName());

  private static WebServiceRegistryFactory webServiceRegisteryFactory = null;

  /**
   * Read from the WSRegistry.class key of conf/bankfusion.properties; the third argument supplies
   * the class name used as the default.
   */
  private static String webServiceRegistryClass = BankFusionPropertySupport
      .getProperty("conf/bankfusion.properties",
          "WSRegistry.class",
          "com.oblatro.bankfusion.subsystem.webservice.registry.impl.JAXRegistryAdapter");

  public String getWebServiceRegistryClass() {
    return webServiceRegistryClass;
  }

  protected String getServiceName() {
    return "WSRegistryService";
  }

  public void start() {

    // STARTING is visible while the registry initialises; success, an empty name and a
    // JAXRException each replace it.
    status = ServiceStatus.STARTING;
    try {
      // checking whether the user wants to start the WSRegistery service.
      if (!getWebServiceRegistryClass().equals("")) {

        // the default registry class is the
        // com.oblatro.bankfusion.subsystem.webservice.registry.impl.JAXRegistryAdapter
        IWebServiceRegistry wsRegistery = getWebServiceRegisteryFactory()
            .getWebServiceRegistery(webServiceRegistryClass);
        // If this throws JAXRException, RUNNING is skipped and the catch sets STOPPED instead.
        wsRegistery.initRegistry();
        status = ServiceStatus.RUNNING;

      } else {
        // if the user does not want to use a WSregistry, the service will not
        // be started
        status = ServiceStatus.STOPPED;
      }
    } catch (JAXRException exception) {
      LOG
          .error("Unable to start WSRegistryService for jUDDI with WebService Registry Class name: "
              + webServiceRegistryClass);
      status = ServiceStatus.STOPPED;
    }

  }

  public void reStart() {
    this.stop();
    this.start();
  }

  public void stop() {

    super.stop();
    status = ServiceStatus.STOPPING;
  }

  public WebServiceRegistryFactory getWebServiceRegisteryFactory() {

    // When the static field is unset, each call builds a new factory and does not store it.
    if (webServiceRegisteryFactory == null) {

      return new WebServiceRegistryFactory();
    }
    return webServiceRegisteryFactory;
  }

  public void pause() {
    status = ServiceStatus.PAUSED;
  }

  public void resume() {

  }

  public String getStatus() {

    return this.status.toString();
  }

}
