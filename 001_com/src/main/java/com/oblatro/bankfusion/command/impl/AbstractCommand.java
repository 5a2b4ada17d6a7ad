/*
 * Base for server commands. execute(IMessageTransformer) binds an environment and flags to the
 * current thread, then, depending on the command id, may resolve the user session, check security
 * and read the incoming descriptor before calling the subclass's execute() inside a persistence
 * transaction. Subclasses supply setIncomingMessageDescriptor and execute(), and
 * isCommandManagedTxnReqd decides whether that outer transaction is opened. handleidempotencyCheck
 * and recordidempotency reject and record repeated correlation ids through the thread's user
 * session. Helpers at the end evict or restart artefact caches and recycle the class loader.
 */
package com.oblatro.bankfusion.command.impl;

import com.oblatro.bankfusion.command.ICommand;
import com.oblatro.bankfusion.common.runtime.HelperFactory;
import com.oblatro.bankfusion.common.util.BankFusionPropertySupport;
import com.oblatro.bankfusion.subsystem.cache.mbean.impl.ArtefactSubstitutionLoader;
import com.oblatro.bankfusion.subsystem.cache.mbean.impl.CacheService;
import com.oblatro.bankfusion.subsystem.cache.mbean.impl.ResourceDataCacher;
import com.oblatro.bankfusion.subsystem.security.ILoginHelper;
import com.oblatro.bankfusion.subsystem.security.ISecurityService;
import com.oblatro.bankfusion.subsystem.security.runtime.impl.CASAuthenticationProvider;
import com.oblatro.bankfusion.subsystem.security.user.IUserService;
import com.oblatro.bankfusion.subsystem.security.user.runtime.impl.UserZoneDetails;
import com.fennomex.bankfusion.core.BankFusionException;
import com.fennomex.bankfusion.events.TechnicalEventSupport;
import com.fennomex.bankfusion.gateway.messaging.interfaces.ICommandRequest;
import com.fennomex.bankfusion.gateway.messaging.interfaces.IMessagingHeader;
import com.fennomex.bankfusion.messaging.gateway.interfaces.IMessageTransformer;
import com.fennomex.bankfusion.persistence.core.IPersistenceObjectsFactory;
import com.fennomex.bankfusion.persistence.hibernatesupport.BFAuditedThreadLocalSessionContext;
import com.fennomex.bankfusion.persistence.hibernatesupport.ClassLoaderFactory;
import com.fennomex.bankfusion.persistence.services.repository.IRepositoryService;
import com.fennomex.bankfusion.security.gateway.interfaces.IUserSession;
import com.fennomex.bankfusion.servercommon.commands.BankFusionEnvironment;
import com.fennomex.bankfusion.servercommon.core.BankFusionThreadLocal;
import com.fennomex.bankfusion.servercommon.core.ObjectLocator;
import com.fennomex.bankfusion.servercommon.services.IServiceManager;
import com.fennomex.bankfusion.servercommon.services.ServiceManagerFactory;
import com.fennomex.bankfusion.services.Service;
import com.fennomex.bankfusion.services.ServiceStatus;
import com.fennomex.bankfusion.utils.BankFusionMessages;
import com.fennomex.bankfusion.utils.Tracer;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.acegisecurity.context.SecurityContext;
import org.acegisecurity.context.SecurityContextHolder;
import org.acegisecurity.intercept.method.aspectj.AspectJCallback;
import org.acegisecurity.intercept.method.aspectj.AspectJSecurityInterceptor;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public abstract class AbstractCommand implements Serializable,
        ICommand {

    /**
     * Source ids starting with this prefix are exempt from idempotency checking and recording.
     */
    private static final String WORKBENCH = "WB";

    private static final transient Log LOG = LogFactory
            .getLog(AbstractCommand.class.getName());

    protected BankFusionEnvironment environment;

    /**
     * Command parameter map; null until execute, setData or setZone assigns it, and getProperty
     * and setProperty dereference it directly.
     */
    protected HashMap data = null;
    
    protected IMessageTransformer msgTransformer;
    
    protected IUserSession usm;
    
    protected ObjectLocator userLocn;
    
    /**
     * Taken from the thread; setUserSession swaps it for a newly fetched one, and execute's later
     * begin, commit and rollback calls use whatever this field holds at that point.
     */
    private IPersistenceObjectsFactory factory;
    
    /**
     * Shared by all commands and filled lazily by getRepositoryService.
     */
    protected static IRepositoryService repositoryService = null;

    /**
     * Stays "false" until handleidempotencyCheck reads the IdempotencyEnabled property, so
     * recordidempotency only acts on an instance where that check has already run.
     */
    private String idempotencyEnabled = "false";
    
    static {
        Tracer.register(cvsRevision);
    }

    /**
     * Sets the incoming message descriptor before the command data is read.
     */
    protected abstract void setIncomingMessageDescriptor();

    /**
     * Subclass work, called once the environment, data and (on the default path) the user session
     * are in place; its return value becomes the response.
     */
    protected abstract Object execute();

    /**
     * @see com.oblatro.bankfusion.command.ICommand#execute(com.fennomex.bankfusion.messaging.gateway.interfaces.IMessageTransformer)
     */
    public Object execute(IMessageTransformer msgTransformer) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("> msgTransformer:" + msgTransformer);
        }
        Object returnValue = null;
        this.msgTransformer = msgTransformer;

        // The environment is built and bound to the thread before any branch, so
        // setIncomingMessageDescriptor and setUserSession can reach it.
        environment = new BankFusionEnvironment(msgTransformer);
        BankFusionThreadLocal.setBankFusionEnvironment(environment);

        boolean isAS400TokenUsed = false;
        // The flag under key "463" is optional; when present it must be a Boolean or the cast
        // throws ClassCastException, and when absent false is stored on the thread.
        if (msgTransformer.getCommandParameters().get("463") != null)
            isAS400TokenUsed = ((Boolean) msgTransformer.getCommandParameters()
                    .get("463")).booleanValue();

        BankFusionThreadLocal.setAS400TokenUsedAsPassword(isAS400TokenUsed);
        // Read before the try so the finally block can roll back through it.
        factory = BankFusionThreadLocal.getPersistanceFactory();
        // Stays true until execute() returns normally; the finally block rolls back only while it
        // is true.
        boolean fail = true;
        try {
            int commandId = msgTransformer.getCommandID();

            // True until the descriptor transaction commits, so a failure in beginTransaction,
            // setIncomingMessageDescriptor or commitTransaction leads to one rollback.
            boolean wrapInMsgDesTxn = true;
            // The command id chooses how much setup runs before the command; only the default
            // branch resolves the user session and checks security.
            switch (commandId) {
            // These ids skip session resolution and the security check. The descriptor is read in
            // its own transaction, and any exception is swallowed after rollback, so the command
            // still runs with the raw parameters.
            case 20:
            case 21:
            case 30:
            case 31:
            case 36:
            case 76:
            case 121:
            case 133:
            case 140:
            case 146:

                try {
                    factory.beginTransaction();
                    setIncomingMessageDescriptor();
                    factory.commitTransaction();
                    wrapInMsgDesTxn = false;
                } catch (Exception e) {
                    if (wrapInMsgDesTxn)
                        factory.rollbackTransaction();

                }

                data = msgTransformer.getCommandParameters();
                environment.setData(data);

                break;
            case 137:
            case 138:
            case 201:

                // These ids read the descriptor with no surrounding transaction and no session. An
                // exception here propagates, and the finally block rolls back when the command
                // does not manage its own transaction.
                setIncomingMessageDescriptor();
                data = msgTransformer.getCommandParameters();
                environment.setData(data);

                break;

            case 169:
                // Runs the command at once, with no data, session or transaction set up here.
                setIncomingMessageDescriptor();
                returnValue = execute();
                break;

            default:
                // Must come before the security check, which relies on the security context that
                // setUserSession binds to the thread.
                setUserSession(msgTransformer.getMessageHeader());
                checkCommandSecurityAccess();

                try {
                    factory.beginTransaction();
                    setIncomingMessageDescriptor();
                    factory.commitTransaction();
                    wrapInMsgDesTxn = false;
                } catch (BankFusionException bfrExpsrc) {
                    if (wrapInMsgDesTxn)
                        factory.rollbackTransaction();
                    throw bfrExpsrc;
                } catch (Exception e) {
                    LOG.error("Error occured : " + e.getMessage());
                    if (wrapInMsgDesTxn)
                        factory.rollbackTransaction();
                }

                data = msgTransformer.getCommandParameters();
                environment.setData(data);
                // Header ids are copied to the thread only on this path.
                BankFusionThreadLocal.setRuntimeMFId(msgTransformer
                        .getMessageHeader().getRuntimeMFID());
                BankFusionThreadLocal.setMFId(msgTransformer.getMessageHeader()
                        .getMfID());
                BankFusionThreadLocal.setSourceId(msgTransformer
                        .getMessageHeader().getSourceID());
                break;
            }
            // Command 169 has already been executed above.
            if (commandId == 169) {
                // The early return leaves fail true, so the finally block still calls
                // rollbackTransaction when isCommandManagedTxnReqd is false.
                return returnValue;
            }
            // Command 20 keeps the temporary locale.
            if (commandId != 20)
                BankFusionThreadLocal.clearTempLocale();

            // Selected parameters are copied into the environment, and data must be non-null here.
            // Key "070" only needs to be present, since its value is replaced by Boolean.TRUE.
            if (data.containsKey("297")) {
                environment
                        .putObject("297",
                                data
                                        .get("297"));
            }

            if (data.containsKey("446")) {
                environment.putObject("446", data
                        .get("446"));
            }

            if (data.containsKey("070")) {
                environment.putObject("070", Boolean.TRUE);
            }

            if (data.containsKey("isMFRestartable")) {
                environment.putObject("isMFRestartable", data.get("isMFRestartable"));
            } 
            
            if (data.containsKey("closeMFAtLastStep")) {
                environment.putObject("closeMFAtLastStep", data.get("closeMFAtLastStep"));
            } 
            
            // Hands the environment to the audited session context before the command's
            // transaction opens.
            BFAuditedThreadLocalSessionContext
            .setBankFusionEnvironment(environment);

            if (!isCommandManagedTxnReqd()) {
                factory.beginTransaction();
            }

            returnValue = execute();

            // Set before the idempotency check and commit. When a duplicate is found,
            // checkConditionsOnRequestProcess rolls back on its own, so the finally block does not
            // roll back a second time; the finally block also skips rollback if commitTransaction
            // throws.
            fail = false;
            if (!isCommandManagedTxnReqd()) {                
            	// The duplicate check runs after the command's work, so a repeated correlation id
            	// discards that work through rollback and an exception.
            	handleidempotencyCheck();
                factory.commitTransaction();

                if (LOG.isDebugEnabled()) {
                    LOG.debug("Transaction around Command committed successfully");
                }
            }
            // Runs on every path except command 169 that gets this far, after any commit,
            // recording the header's correlation id as processed.
            recordidempotency(this.msgTransformer.getMessageHeader().getCorrelationID());
            
        } finally {
            if (fail && !isCommandManagedTxnReqd()) {
                factory.rollbackTransaction();
            }
        }

        if (LOG.isDebugEnabled()) {
            LOG.debug("< Response: " + returnValue);
        }

        return returnValue;
    }

	    
	/**
	 * Marks the correlation id as processed in the thread's user session, under the same
	 * enabled-flag and source-id conditions as handleidempotencyCheck; with no session on the
	 * thread nothing is recorded.
	 */
	private void recordidempotency(String correlationID) {
		String sourceID = msgTransformer.getMessageHeader().getSourceID();
		if (idempotencyEnabled.trim().equalsIgnoreCase("TRUE") && sourceID != null && !sourceID.startsWith(WORKBENCH)) {

			if (LOG.isDebugEnabled()) {
				LOG.debug("Request for Request with Correlation ID : " + correlationID + " is successful.");
			}
			
			if(null != BankFusionThreadLocal.getUserSession()){
				BankFusionThreadLocal.getUserSession().recordProcessedRequest(correlationID);
			}
		}
	}
	
	/**
	 * Reloads IdempotencyEnabled from conf/bankfusion.properties on each call, with FALSE as
	 * default. When it is enabled for a non-workbench source and the thread has a session, the
	 * session is asked whether the header's correlation id was already processed. Returns that id,
	 * or the empty string when the check did not apply.
	 */
	public String handleidempotencyCheck() {
        String correlationID = "";
        String sourceID = msgTransformer.getMessageHeader().getSourceID();
        idempotencyEnabled = BankFusionPropertySupport.getProperty("conf/bankfusion.properties", "IdempotencyEnabled", "FALSE");
                
        if (idempotencyEnabled.trim()
                .equalsIgnoreCase("TRUE") && sourceID != null
                && !sourceID.startsWith(WORKBENCH)) {
            correlationID = msgTransformer.getMessageHeader()
                    .getCorrelationID();

            if(null != BankFusionThreadLocal.getUserSession()){
	            boolean requestProcessed = BankFusionThreadLocal.getUserSession().isRequestAlreadyProcessed(correlationID);
	            checkConditionsOnRequestProcess(requestProcessed, correlationID);
            }
        }

        return correlationID;
        
    }

	/**
	 * A processed id rolls back the outer transaction (unless the command manages its own) and
	 * throws BankFusionException 10300230; otherwise nothing happens.
	 */
	private void checkConditionsOnRequestProcess(boolean requestProcessed, String correlationID) {
		if (requestProcessed) {
		    if (!isCommandManagedTxnReqd()) {
		        factory.rollbackTransaction();
		    }
		
		    BankFusionException bexp = new BankFusionException(
		            10300230,
		            "Request with "
		                    + correlationID
		                    + " is already Already InProcess/Processed");
		    throw bexp;
		}
	}
    
	/**
	 * A non-empty "zone" parameter is validated for the session user and wins. Otherwise an
	 * existing thread zone is kept, and only a null or empty one falls back to the session's zone.
	 * setUserSession calls this before execute assigns data from the transformer, so unless
	 * setData ran first the map is the empty one created here.
	 */
	private void setZone() {
		if (data == null) {
			data = new HashMap();
		}
		String zone = (String) data.get("zone");
		if (null != zone && !zone.equals("")) {
		    UserZoneDetails userZoneDetails = new UserZoneDetails();
		    userZoneDetails.validateZoneForUser(zone, usm);
		    BankFusionThreadLocal.setUserZone(zone);
		} else if (BankFusionThreadLocal.getUserZone() == null || BankFusionThreadLocal.getUserZone().equals("")) {
			BankFusionThreadLocal.setUserZone(usm.getZone());
		}

	}

    /**
     * Resolves the user session from the header's user locator and binds it,
     * with the user's zone and security context, to the current thread.
     */
    protected void setUserSession(IMessagingHeader hdr) {
        if (LOG.isDebugEnabled()) {
        	LOG.debug("> header:" + hdr);
        }
        
        // Request data is read only when the incoming message is an ICommandRequest; otherwise it
        // stays null and the branch flag stays false.
        Object incomingData = msgTransformer.getIncomingMessage();
        ICommandRequest cmdRequest = null;

        if (incomingData instanceof ICommandRequest)
            cmdRequest = (ICommandRequest) incomingData;

        Map requestData = null;
        if (cmdRequest != null)
            requestData = cmdRequest.getData();
        String userLocatorString = hdr.getUserLocator();
        if (userLocatorString == null || userLocatorString.length() == 0) {	
            TechnicalEventSupport
            .getInstance()
            .raiseTechnicalErrorEvent(
                    11500024, null, LOG);
        }

        // The locator reaches the environment and the thread before the session lookup, and
        // createUserSession reuses this field to reload the session.
        userLocn = new ObjectLocator(userLocatorString);
        environment.setUserLocn(userLocn);
        BankFusionThreadLocal.setUserLocator(userLocn);

        IServiceManager sm = ServiceManagerFactory.getInstance()
                .getServiceManager();
        IUserService biometric = (IUserService) sm
                .getServiceForName("UserService");

        Boolean isRequestFromBranch = Boolean.FALSE;

        // The flag can only become true when requestData holds it, so requestData is non-null
        // wherever the flag is true below.
        if (requestData != null
                && requestData.get("isRequestFromBranch") != null) {
            isRequestFromBranch = (Boolean) requestData
                    .get("isRequestFromBranch");
        }
        BankFusionThreadLocal.setRequestFromBranch(isRequestFromBranch);
        if (isRequestFromBranch.booleanValue()) {
            BankFusionThreadLocal
            .setRequestingBranchAddress((String) requestData
                    .get("serverUrl"));
        }

        usm = biometric.getUserSession(userLocn);

        // A branch request with no existing session gets one through a service-ticket login. If
        // that login fails, usm stays null and the next check raises event 11500025.
        if (usm == null && isRequestFromBranch.booleanValue()) {
            createUserSession(userLocatorString, biometric, requestData);
        }

        if (usm == null) {			
            TechnicalEventSupport.getInstance()
            .raiseTechnicalErrorEvent(
                    11500025, new Object[]{"Error executing Command, usm is null"}, LOG);
        }
        BankFusionThreadLocal.setUserSession(usm);

        // setZone runs in its own transaction, which commits before the thread's factory is
        // cleared.
        factory.beginTransaction();

        setZone();
        factory.commitTransaction();
        // execute's later descriptor and command transactions use the factory stored in the field
        // below, not the one used for the zone transaction.
        BankFusionThreadLocal.setPersistanceFactory(null);

        // Fetch a fresh persistence factory for the command.
        factory = BankFusionThreadLocal.getPersistanceFactory();

        // Binds the session's security context to the thread for the interceptor in
        // checkCommandSecurityAccess.
        SecurityContextHolder.setContext((SecurityContext) usm
                .getSecurityContext());

    }

	/**
	 * Obtains a service ticket for the locator and service URL, exchanges it for a user name, logs
	 * that user in through loginWithByPassingAuthentication, then reloads usm. Both URLs come from
	 * conf/bankfusion.properties with no default. Any exception is logged and swallowed, leaving
	 * usm null.
	 */
	private void createUserSession(String userLocatorString,
			IUserService biometric, Map requestData) {
		String casRestletUrl;
		String casValidateUrl;
		String service;
		casRestletUrl = BankFusionPropertySupport.getProperty(
				"conf/bankfusion.properties",
				"CAS_RESTLET_URL", null);
		casValidateUrl = BankFusionPropertySupport.getProperty(
				"conf/bankfusion.properties",
				"CAS_VALIDATE_URL", null);
		service = (String) requestData.get("SERVICE_URL_FOR_CAS");

		CASAuthenticationProvider provider = new CASAuthenticationProvider();
		try {
			String serviceTicket = provider.getServiceTicket(casRestletUrl,
					userLocatorString, service);
			if (serviceTicket == null) {
				TechnicalEventSupport
						.getInstance()
						.raiseTechnicalErrorEvent(
								11500024,
								null, LOG);
			}

			String userName = provider.getUserName(casValidateUrl,
					serviceTicket, service);

			if (userName == null) {
				TechnicalEventSupport
						.getInstance()
						.raiseTechnicalErrorEvent(
								11500024,
								null, LOG);
			}

			String clientIP = (String) requestData
					.get("524");
			
			// The client address from the request parameters is set on the login helper before
			// login.
			ILoginHelper login = (ILoginHelper) HelperFactory.getInstance()
                    .getInstanceOfClass(HelperFactory.LOGIN_HELPER);

			login.setClientIP(clientIP);

			BankFusionThreadLocal.setCASRestletUrl(casRestletUrl);
			BankFusionThreadLocal.setCASValidateUrl(casValidateUrl);

			factory.beginTransaction();
			login.loginWithByPassingAuthentication(userName, new ObjectLocator(
					userLocatorString));
			factory.commitTransaction();
			// Reloads by the userLocn field set in setUserSession.
			usm = biometric.getUserSession(userLocn);
		} catch (Exception e) {
			LOG.error("Exception occured : " + e.getMessage());
		}
	}
    /**
     * Get Property
     * 
     * @param name
     * @return Object
     */
    public Object getProperty(String name) {
        // Before execute or setData has run, data is null and this call throws
        // NullPointerException.
        return data.get(name);
    }

    /**
     * Set Property
     * 
     * @param name
     * @param val
     */
    public void setProperty(String name, Object val) {
        // Same precondition on data as getProperty.
        data.put(name, val);
    }

    /**
     * Get Data
     * 
     * @return HashMap
     */
    public HashMap getData() {
        return data;
    }

    /**
     * Get Message Transformer
     * 
     * @return IMessageTransformer
     */
    public IMessageTransformer getMsgTransformer() {
        return msgTransformer;
    }

    /**
     * Set Message Transformer
     * 
     * @param msgTransformer
     */
    public void setMsgTransformer(IMessageTransformer msgTransformer) {
        this.msgTransformer = msgTransformer;
    }
    
    /**
     * Get the user session of this command
     * 
     * @return IUserSession
     */
    public IUserSession getUserSession() {
        return usm;
    }

    /**
     * Get ObjectLocator
     * 
     * @return ObjectLocator
     */
    public ObjectLocator getUserLocn() {
        return userLocn;
    }

    /**
     * Get Bankfusion environment object
     * 
     * @return BankFusionEnvironment
     */
    public BankFusionEnvironment getEnvironment() {
        return environment;
    }

    /**
     * Formats the message for the error code with args, logs it when a logger is given, and
     * returns the exception without throwing it.
     */
    protected BankFusionException getBankFusionException(int error,
            Object[] args, Log logger) {
        String errorMessage = BankFusionMessages.getFormattedMessage(error,
                args);
        if (logger != null) {
            logger.error(errorMessage);
        }
        return new BankFusionException(error, errorMessage);
    }

    /** the execution of a command, as the security interceptor sees it */
    private static final JoinPoint.StaticPart EXECUTION;

    static {
        // Builds a static method-execution join point for execute(IMessageTransformer) returning
        // Object, so the interceptor can judge a command as if that method were being entered.
        final Factory factory = new Factory("AbstractCommand.java", AbstractCommand.class);
        EXECUTION = factory.makeSJP(JoinPoint.METHOD_EXECUTION, factory.makeMethodSig("1", "execute",
                AbstractCommand.class.getName(), IMessageTransformer.class.getName(), "msgTransformer", "",
                "java.lang.Object"), 0);
    }

    /**
     * To be overridden, if needed, to check whether the user may run this
     * command.
     */
    public void checkCommandSecurityAccess() throws BankFusionException {
        // The interceptor bean comes from the security service's context. It is invoked with a
        // join point whose this and target are this command and whose argument is msgTransformer.
        // The callback does nothing, so the check takes effect only by throwing, and such an
        // exception leaves execute before the descriptor is read.
        ISecurityService securityService = (ISecurityService) ServiceManagerFactory.getInstance()
                .getServiceManager().getServiceForName("SecurityService");
        ((AspectJSecurityInterceptor) securityService.getContext().getBean("commandSecurityInterceptor")).invoke(
                Factory.makeJP(EXECUTION, this, this, msgTransformer), new AspectJCallback() {
                    public Object proceedWithObject() {
                        return null; // the command goes on once its execution is let through
                    }
                });
    }

    public IUserSession getUSM() {
        return usm;
    }

    public void setData(HashMap data) {
        this.data = data;
    }

    public void setEnvironment(BankFusionEnvironment environment) {
        this.environment = environment;
    }
/**
 * Gets the persistence factory.
 * 
 * @return the persistence factory
 */
    protected IPersistenceObjectsFactory getFactory() {
        // Falls back to the thread's factory when none was set.
        if (factory == null) {
            factory = BankFusionThreadLocal.getPersistanceFactory();
        }
        return factory;
    }

    protected void setFactory(IPersistenceObjectsFactory factory) {
        this.factory = factory;
    }
    
    /**
     * Only the class name, so logging a command prints none of its data or session.
     */
    public String toString() {
        StringBuffer objectAsString = new StringBuffer();

        objectAsString.append(this.getClass().getName());
        return objectAsString.toString();
    }
    
    /**
	 * Returns the repository service, looked up once from the service manager.
	 */
    
    public static IRepositoryService getRepositoryService(){
    	
    	// Looked up once and cached in the static field for all commands.
    	if (repositoryService == null) {
			IServiceManager serviceManager = ServiceManagerFactory.getInstance()
					.getServiceManager();
			repositoryService = (IRepositoryService) serviceManager
					.getServiceForName("RepositoryService");
		
    	}
    	return repositoryService;
    	
    }
    /**
     * This method is used to evict cached artefacts from cache.
     * 
     * @param artefactId - The Id of the artefact to be evicted
     * @param artefactType - The artefact type of artefact being evicted 
     */
    protected void evictArtefactFromCacheAndDCL(String artefactId,
            int artefactType) {
    	// Evicts from the repository cache first. The substituted id is also replaced only when
    	// the resource cache feature is TRUE and the id contains either the replacement or the
    	// modification pattern.
    	getRepositoryService().evictArtefactDataFromCache(artefactId, artefactType);
    	
        ArtefactSubstitutionLoader  subloader = new ArtefactSubstitutionLoader();
        
        String artefactReplacePattern = subloader.getArtefactReplacementPattern();
        String artefactModifyPattern = subloader.getArtefactModificationPattern();
        
		if ((CacheService.getBFResourceCacheFeature().equalsIgnoreCase(
				"TRUE"))
				&& ((artefactReplacePattern != null && artefactId
						.indexOf(artefactReplacePattern) > -1) || (artefactModifyPattern != null && artefactId
						.indexOf(artefactModifyPattern) > -1))) {
			subloader.replaceSubstituedArtefactIdInCache(artefactId,
					artefactType);
		}
        
        // The key joins id and type with an underscore, e.g. id "Loan" with type 4 gives "Loan_4".
        ResourceDataCacher.getImplMapDataMap().remove(
                artefactId + "_" + artefactType);

        // The class loader is recycled on every eviction, whether or not a pattern matched.
        ClassLoaderFactory.recycleUniversalClassLoader();
    }
    
    /**
     * Restart the Bf Artefact Cache and DCL
     */
    protected void restartCacheAndDCL() {
        IServiceManager sm = ServiceManagerFactory.getInstance()
                .getServiceManager();
		Service cacheServiceInstance = (Service) sm
				.getServiceForName("CacheService");
        // A registered CacheService that is not RUNNING ends the method before the class loader is
        // recycled. A running one is restarted, and with none registered only the class loader is
        // recycled.
        if (cacheServiceInstance != null) {
			if (!cacheServiceInstance.getStatus().equals(
					ServiceStatus.RUNNING.toString())) {
				return;
            }
            cacheServiceInstance.reStart();
        }
        ClassLoaderFactory.recycleUniversalClassLoader();
    }
}
