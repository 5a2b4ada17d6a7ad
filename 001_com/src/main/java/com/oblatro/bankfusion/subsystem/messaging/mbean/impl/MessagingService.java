/*
 * Runs the messaging subsystem as a managed service. start probes for the cache service to pick
 * the invocation mode, obtains the shared MessagingManager and installs an audit delegate. Most
 * other methods forward to that manager. The manager reference is set by start, so the forwarding
 * methods need start to have run first. The exceptions are sendMessage, which fetches the manager
 * itself, and stop and closedown, which skip the call when it is null. execute is the server
 * start-up callback; it starts the Camel context if one exists.
 */
package com.oblatro.bankfusion.subsystem.messaging.mbean.impl;

import com.oblatro.bankfusion.common.eventcode.TechnicalEventSupport;
import com.oblatro.bankfusion.subsystem.audit.IAuditDelegate;
import com.oblatro.bankfusion.subsystem.audit.IAuditEntry;
import com.oblatro.bankfusion.subsystem.audit.mbean.impl.AuditService;
import com.oblatro.bankfusion.subsystem.messaging.IMessagingService;
import com.oblatro.bankfusion.subsystem.messaging.common.config.Destinations;
import com.oblatro.bankfusion.subsystem.messaging.runtime.impl.AbstractResponseHandler;
import com.oblatro.bankfusion.subsystem.messaging.runtime.impl.CamelProfiles;
import com.oblatro.bankfusion.subsystem.messaging.runtime.impl.MessagingConfig;
import com.fennomex.bankfusion.core.BankFusionException;
import com.fennomex.bankfusion.gateway.messaging.interfaces.ICommandRequest;
import com.fennomex.bankfusion.messaging.config.ITransportProfile;
import com.fennomex.bankfusion.messaging.core.IMessagingManager;
import com.fennomex.bankfusion.messaging.core.MessageDescriptor;
import com.fennomex.bankfusion.messaging.core.MessagingManager;
import com.fennomex.bankfusion.messaging.gateway.interfaces.IInvocationMode;
import com.fennomex.bankfusion.messaging.utils.MessagingEventCodes;
import com.fennomex.bankfusion.servercommon.services.IServiceManager;
import com.fennomex.bankfusion.servercommon.services.ServiceManagerFactory;
import com.fennomex.bankfusion.services.AbstractService;
import com.fennomex.bankfusion.services.IServerStartUPListener;
import com.fennomex.bankfusion.services.ServiceStatus;
import com.fennomex.bankfusion.utils.BankFusionMessages;
import com.fennomex.bankfusion.utils.Tracer;

import java.util.Map;

import org.apache.camel.CamelContext;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MessagingService extends AbstractService implements MessagingServiceMBean, IMessagingService, IServerStartUPListener {

	public static final String CVSREVISION = "$Revision: 1.3 $";

	private static final transient Log LOG = LogFactory.getLog(MessagingService.class.getName());
	private IMessagingManager mesgMan;

	static {
		Tracer.register(CVSREVISION);
		LOG.info("Initialising Messages for MessagingService Subsystem..");
		// Event code messages are registered once, when the class is loaded, before any instance
		// starts.
		BankFusionMessages.getInstance().registerEventMessageLookupHandler(MessagingEventCodes.getInstance());
	}

	@Override
	public void start() {
		super.start();
		// Status becomes RUNNING only after the manager and the audit delegate are in place. An
		// exception before then leaves it at STARTING.
		status = ServiceStatus.STARTING;
		final CamelProfiles profiles = new CamelProfiles();
		final IServiceManager serMan = ServiceManagerFactory.getInstance().getServiceManager();

		try {
			// Only whether this lookup throws matters, not its result. Success sets SERVER_START;
			// any exception sets BFTC_START instead.
			serMan.getServiceForName("CacheService");
			MessagingManager.setInvocationMode(IInvocationMode.SERVER_START);
		} catch (Exception e) {
			// ignore as CacheService not running if on BFTC.
			MessagingManager.setInvocationMode(IInvocationMode.BFTC_START);
		}

		mesgMan = MessagingManager.getInstance();
		profiles.getCamelProfile();

		MessagingManager.setAuditDelegate(new IAuditDelegate() {

			public void audit(IAuditEntry audEnt) throws BankFusionException {
				// The audit service is looked up on each audit call rather than at start, so it
				// need not be running when this service starts. The cast fails if the registered
				// service is not an AuditService.
				final AuditService auditService = (AuditService) serMan.getServiceForName("AuditService");
				auditService.audit(audEnt);

			}

		});
		status = ServiceStatus.RUNNING;
	}

	@Override
	public void stop() {
		super.stop();
		status = ServiceStatus.STOPPING;
		// The manager is still null if start never ran, so closedown is skipped.
		if (mesgMan != null) {
			mesgMan.closedown();
		}
		status = ServiceStatus.STOPPED;

	}

	public Object executeCommandSync(ICommandRequest helper) {
		// Throws NullPointerException if start has not run, since mesgMan is still null. The same
		// holds for the other plain forwarding methods.
		return mesgMan.executeCommandSync(helper);
	}

	public void executeCommandASync(ICommandRequest helper, AbstractResponseHandler responseHandler) {
		mesgMan.executeCommandASync(helper, responseHandler);
	}

	public void closedown() {
		if (mesgMan != null) {
			mesgMan.closedown();
		}
	}

	public Map getCamelEndPoints() {
		return mesgMan.getCamelEndPoints();
	}

	public Destinations getDestinations() {
		return mesgMan.getDestinations();
	}

	public void sendMessage(MessageDescriptor msgDescriptor, Map inputTags, MessageDescriptor inMsgDescriptor, Map outputTags) {

		// Unlike the other forwarders, this one fetches the manager on demand, so messages can be
		// sent before start has run.
		if (mesgMan == null) {
			mesgMan = MessagingManager.getInstance();
		}
		mesgMan.sendMessage(msgDescriptor, inputTags, inMsgDescriptor, outputTags);
	}

	public ITransportProfile getTransportProfile(String destinationName) {
		return mesgMan.getTransportProfile(destinationName);
	}

	protected String getServiceName() {

		return "MessagingService";
	}

	public Object executeCommandLocally(ICommandRequest message) {
		return mesgMan.executeCommandLocally(message);
	}

	public String getDestination(String source) {
		return mesgMan.getDestination(source);
	}

	public void execute() {
		final CamelContext camelContext = MessagingConfig.getCamelContext();
		try {
			// With no Camel context there is nothing to start, and the method simply returns.
			if (camelContext != null) {
				camelContext.start();
			}

		} catch (Exception e) {
			// Failures are not rethrown, so start-up continues. They are logged, the current
			// thread's stack is printed, and a technical error event is raised with the exception
			// message.
			LOG.error(e.getMessage());
			Thread.dumpStack();
			TechnicalEventSupport.getInstance().raiseTechnicalErrorEvent(10300025,
					new Object[] { " Exception :" + e.getLocalizedMessage() },
					LOG);
		}
	}

}
