/*
 * Runs one incoming JMS request as a command: it reads the Camel message, JMS profile, redirect
 * profile and payload from the command data, and wraps a payload that is not already an
 * ICommandRequest. getBankFusionEnvironment then runs a message transformer's incoming pipe, picks
 * an incoming message descriptor in applyIncomingMsgDescriptor and publishes runtime MF id, MF id,
 * source id and environment on BankFusionThreadLocal before JMSRequestProcessor handles the
 * message. When JTA is off the command begins and commits its own transaction on the thread's
 * persistence factory. On failure it rolls back, begins a fresh transaction and hands the
 * exception to a microflow manager. The finally block always clears the runtime MF id from the
 * user session.
 */
package com.oblatro.bankfusion.subsystem.messaging.jms.runtime.command;

import com.oblatro.bankfusion.common.runtime.HelperFactory;
import com.oblatro.bankfusion.common.util.NonUserBPHelper;
import com.oblatro.bankfusion.subsystem.messaging.IMessagingFactory;
import com.oblatro.bankfusion.subsystem.messaging.jms.IJMSPersistenceHelper;
import com.oblatro.bankfusion.subsystem.messaging.runtime.impl.JMSRequestProcessor;
import com.oblatro.bankfusion.subsystem.microflow.IMicroFlowService;
import com.oblatro.bankfusion.subsystem.microflow.runtime.exception.MicroflowIsParkedException;
import com.oblatro.bankfusion.subsystem.microflow.runtime.impl.MFExecuteHelper;
import com.oblatro.bankfusion.subsystem.security.runtime.util.UtilHelper;
import com.fennomex.bankfusion.boundary.outward.BankFusionPropertySupport;
import com.fennomex.bankfusion.core.BankFusionException;
import com.fennomex.bankfusion.gateway.SubsystemFactory;
import com.fennomex.bankfusion.gateway.messaging.interfaces.ICommandRequest;
import com.fennomex.bankfusion.gateway.messaging.interfaces.IMessagingHeader;
import com.fennomex.bankfusion.messaging.commands.core.CommandHelper;
import com.fennomex.bankfusion.messaging.config.ITransportProfile;
import com.fennomex.bankfusion.messaging.config.JMSProfile;
import com.fennomex.bankfusion.messaging.config.MessagingConfig;
import com.fennomex.bankfusion.messaging.core.MessageDescriptor;
import com.fennomex.bankfusion.messaging.core.MessagingManager;
import com.fennomex.bankfusion.messaging.gateway.interfaces.IMessageTransformer;
import com.fennomex.bankfusion.messaging.transformations.AbstractTransformerProfile;
import com.fennomex.bankfusion.messaging.transformations.MessagingHeader;
import com.fennomex.bankfusion.persistence.core.IPersistenceObjectsFactory;
import com.fennomex.bankfusion.servercommon.commands.AbstractCommand;
import com.fennomex.bankfusion.servercommon.commands.BankFusionEnvironment;
import com.fennomex.bankfusion.servercommon.core.BankFusionThreadLocal;
import com.fennomex.bankfusion.servercommon.core.ObjectLocator;
import com.fennomex.bankfusion.servercommon.microflow.IMFManager;
import com.fennomex.bankfusion.servercommon.microflow.MicroflowHelper;
import com.fennomex.bankfusion.servercommon.microflow.MicroflowParker;
import com.fennomex.bankfusion.servercommon.services.IServiceManager;
import com.fennomex.bankfusion.servercommon.services.ServiceManagerFactory;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.camel.Message;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 *	Command  to process all incoming JMS requests  
 */
@SuppressWarnings("unchecked")
public class ProcessJMSRequestCommand extends AbstractCommand {

    private static final long serialVersionUID = 1L;
    private static final transient Log logger = LogFactory.getLog(ProcessJMSRequestCommand.class.getName());;
    /**
     * Read once at class load; a missing property yields "false", and Boolean.valueOf treats any
     * text other than "true" (any case) as false, so by default the command drives its own
     * transaction.
     */
    private static boolean jtaEnabled = Boolean.valueOf(BankFusionPropertySupport.getProperty(
            "conf/bankfusion.properties", "bankfusion.JTAEnabled", "false"));

    /**
     * Looked up once for the class by numeric id; only getBankFusionEnvironment uses it, to obtain
     * a fresh message transformer per request.
     */
    private static IMessagingFactory MT_FACTORY = (IMessagingFactory) SubsystemFactory.getInstance()
            .getSubsystemFactory(106);

    @Override
    protected Object execute() {
        JMSProfile jmsProfile = null;
        ITransportProfile redirectProfile = null;
        Message msg = null;
        // The same thread-bound factory is used for begin, commit, rollback and re-begin on every
        // path through execute.
        IPersistenceObjectsFactory factory = BankFusionThreadLocal.getPersistanceFactory();
        IMFManager mfManager = null;
        Object response = null;

        if (!jtaEnabled) {
            // Begin a transaction; XA Transactions are off.
            factory.beginTransaction();
        }

        try {
            // The casts sit inside the try, so a value of an unexpected type raises
            // ClassCastException, which the Throwable branch converts and handles.
            msg = (Message) data.get("438");
            jmsProfile = (JMSProfile) data.get("439");
            redirectProfile = (ITransportProfile) data.get("440");
            Object messagePayload = data.get("441");
            ICommandRequest commandHelper = getCommandHelper(messagePayload, jmsProfile);
            // The JMS profile is placed into the request data before the environment is built, so
            // later steps can read it from the request.
            commandHelper.getData().put("346", jmsProfile);
            // Must run before the processor is created, because it sets the thread-local ids and
            // environment that processing relies on.
            BankFusionEnvironment env = getBankFusionEnvironment(commandHelper);
            JMSRequestProcessor jmsProcessor = new JMSRequestProcessor(msg, jmsProfile, redirectProfile, messagePayload,
                    env, commandHelper);
            // On success this value is the command's result; in every catch branch it is still
            // null, because processMessage threw before assigning it.
            response = jmsProcessor.processMessage();
            
            if (!jtaEnabled) {
                // XA Transactions are off;
                // the transaction must be committed explicitly.
                factory.commitTransaction();
            }
        } 
        catch (MicroflowIsParkedException mfException) {
            // The rollback discards partial work, and the new transaction gives the parked
            // bookkeeping below a transaction to run in.
            mfManager = new MicroflowHelper().getMFManager();
            factory.rollbackTransaction();
            factory.beginTransaction();
            // be nice with the log
            logger.error(mfException.getMessage());

            // record the message as parked and detach the microflow from the session
            mfManager.processException(mfException, environment);
            IJMSPersistenceHelper helper = (IJMSPersistenceHelper) HelperFactory.getInstance().getInstanceOfClass(
                    HelperFactory.JMS_PERSISTENCE_HELPER);
            // The message id is stored with status "E_PARKED"; the parked case never rethrows, so
            // the caller receives null.
            helper.addMessage(msg.getMessageId(), "E_PARKED");
            MicroflowParker microflowParker = new MicroflowParker();
            microflowParker.removeMicroflowFromUserSession();
            return response;
        } 
        catch (BankFusionException bfException) {
            // Same rollback and re-begin as the parked case; the exception goes to the microflow
            // manager, is then rethrown when JTA is off, and otherwise null is returned.
            mfManager = new MicroflowHelper().getMFManager();
            factory.rollbackTransaction();
            factory.beginTransaction();
            // be nice with the log
            logger.error(bfException.getMessage());

            mfManager.processException(bfException, environment);
            if (!jtaEnabled) {
                // XA Transactions are off; rethrow the exception.
                throw bfException;
            }
            return response;
        } 
        catch (Throwable t) {
            // Any other failure, including runtime exceptions and errors, is first turned into a
            // BankFusionException so it gets the same rollback, logging, manager handling and
            // rethrow rule.
            BankFusionException bfException =  UtilHelper.createBankFusionException(t);
            // roll back and log
            factory.rollbackTransaction();
            factory.beginTransaction();
            // be nice with the log
            logger.error(bfException.getMessage());
            mfManager = new MicroflowHelper().getMFManager();

            mfManager.processException(bfException, environment);
            if (!jtaEnabled) {
                // XA Transactions are off; rethrow the exception.
                throw bfException;
            }
            return response;
        } finally {

            // avoid destroying mfManager if it exists
            if (mfManager == null) {
                mfManager = new MicroflowHelper().getMFManager();
            }

            // The first argument is whatever runtime MF id the thread holds at this point, which
            // getBankFusionEnvironment set if it ran; the second is the id held by mfManager.
            resetEnvironment(environment, BankFusionThreadLocal.getRuntimeMFId(), mfManager.getRunTimeMFID());
        }

        return response;
    }

    /**
     * Called from the finally block of execute, so it runs on success, after a return in a catch
     * branch and before a rethrow.
     */
    private void resetEnvironment(BankFusionEnvironment env, String originalRuntimeMfId, String runtimeMFId) {

        // Reset usersession to remove Microflow ref in session
        // being called in finally block because we don't know if we have ended on some exception
        BankFusionThreadLocal.getUserSession().removeRuntimeMFId(runtimeMFId, env);
        BankFusionThreadLocal.setRuntimeMFId(originalRuntimeMfId);

    }

    /**
     * Declares that the command needs a managed transaction and is not an update command.
     */
    @Override
    public boolean isCommandManagedTxnReqd() {
        return true;
    }

    @Override
    public boolean isUpdateCommand() {
        return false;
    }

    /**
     * Clears the descriptor on the inherited transformer; the real descriptor is chosen per
     * message in applyIncomingMsgDescriptor on the transformer made in getBankFusionEnvironment.
     */
    @Override
    protected void setIncomingMessageDescriptor() {
        msgTransformer.setIncomingMessageDescriptor(null);
    }

    /**
     * Order matters: applyIncomingMsgDescriptor writes the runtime MF id into the transformer's
     * header, and only after that is the id copied to BankFusionThreadLocal; the incoming pipe
     * must run before the header and parameters are read.
     */
    private BankFusionEnvironment getBankFusionEnvironment(ICommandRequest cmdRequest) {
        Map params = new HashMap();

        IMessageTransformer messageTransformer = MT_FACTORY.getMessageTransformer();

        messageTransformer.applyIncomingPipe(cmdRequest);
        BankFusionEnvironment env = null;
        env = new BankFusionEnvironment(messageTransformer);
        UtilHelper.setUserSession(cmdRequest.getHeader().getUserLocator(), env);
        applyIncomingMsgDescriptor(messageTransformer, env);
        env.setData(messageTransformer.getCommandParameters());
        BankFusionThreadLocal.setRuntimeMFId(messageTransformer.getMessageHeader().getRuntimeMFID());
        BankFusionThreadLocal.setMFId(messageTransformer.getMessageHeader().getMfID());
        BankFusionThreadLocal.setSourceId(messageTransformer.getMessageHeader().getSourceID());
        BankFusionThreadLocal.setBankFusionEnvironment(env);
        return env;
    }

    /**
     * Creates a new microflow manager from the MicroFlowService, gives it a runtime MF id built
     * from the host and microflow registration, and copies that id into the transformer header. It
     * then sets the descriptor that matches this message.
     */
    private void applyIncomingMsgDescriptor(IMessageTransformer msgTransformer, BankFusionEnvironment env) {

        MessageDescriptor incomingMessageDescriptor = null;
        /*
         * Get the service manager
         */
        final IServiceManager sm = ServiceManagerFactory.getInstance().getServiceManager();

        /*
         * Get the microflow service from the service manager
         */
        final IMicroFlowService mfService = (IMicroFlowService) sm.getServiceForName("MicroFlowService");

        /*
         * Get a new microflow manager from the microflow service
         */
        final IMFManager mfManager = (IMFManager) mfService.getNewInstance();

        /*
         * Obtain a locator that incorporates the IBF runtime path for the currently-loaded set of microflows
         */
        final ObjectLocator mfLocn = new ObjectLocator(sm.getHostID(), mfService.getMFRegistration(mfManager), null);

        /*
         * Set the runtimeMFID for the microflow manager
         */
        String runtimeMFID = "";
        // The id is "%" followed by the locator's string form; for a locator string "H/R" the
        // result is "%H/R".
        runtimeMFID += "%" + mfLocn.getStringRepresentation();
        mfManager.setRunTimeMFID(runtimeMFID);

        /*
         * Set the run time microflow ID in the message transformer's header as well.
         */
        msgTransformer.getMessageHeader().setRuntimeMFID(mfManager.getRunTimeMFID());

        /*
         * Get all the incoming message descriptors from the microflow
         */
        MessageDescriptor msgDesc = null;

        // The transformer's microflow id is mapped through NonUserBPHelper, and the transformer is
        // reset only when the mapped id differs, so later lookups use the mapped id.
        final String actualMFID = NonUserBPHelper.getValue(msgTransformer.getMicroflowID());
        if (!actualMFID.equals(msgTransformer.getMicroflowID())) {
            msgTransformer.resetMicroflowID(actualMFID);
        }

        List messages;
        try {
            messages = mfManager.getStartFatomMessages(actualMFID);
        } catch (final RuntimeException re) {
            throw re;
        }

        /*
         * Check which message descriptor is for the current message
         */
        if (messages != null) {
            final Iterator it = messages.iterator();
            while (it.hasNext()) {
                msgDesc = (MessageDescriptor) it.next();
                // A descriptor matches when it is incoming, its data representation equals the
                // transformer's incoming identifier and its destination equals the header source
                // id; the loop does not stop at a match, so with two matches the later one is
                // kept.
                if (msgDesc.isIncoming()
                        && msgDesc.getDataRepresentation().equals(msgTransformer.getIncomingDataRepIdentifier())
                        && msgDesc.getDestination().equals(msgTransformer.getMessageHeader().getSourceID())) {
                    incomingMessageDescriptor = msgDesc;
                }
            }

        }

        // Used when the list is null or nothing matched, so the transformer always receives a
        // descriptor from this method.
        if (null == incomingMessageDescriptor) {
            incomingMessageDescriptor = MFExecuteHelper.getDefaultIncomingMsgDescriptor(msgTransformer);
        }
        msgTransformer.setIncomingMessageDescriptor(incomingMessageDescriptor);

    }

    /**
     * Returns an ICommandRequest payload unchanged; any other payload is wrapped in a new
     * CommandHelper whose header carries the microflow id and user locator from the profile's
     * transformer profile, and the raw payload is stored in the request data.
     */
    private ICommandRequest getCommandHelper(Object messagePayload, JMSProfile jmsProfile) {

        if (logger.isDebugEnabled()) {
            logger.debug("messagePayload:" + messagePayload);
        }

        if (messagePayload instanceof ICommandRequest) {
            return (ICommandRequest) messagePayload;
        } else {
            ICommandRequest commandHelper = new CommandHelper(0);
            IMessagingHeader header = new MessagingHeader(true, MessagingManager.getInvocationMode());
            header.setMfID(getMicroflowID(jmsProfile));
            header.setUserLocator(getUserLocator(messagePayload, jmsProfile));
            commandHelper.setHeader(header);
            commandHelper.getData().put("257", messagePayload);
            if (logger.isDebugEnabled()) {
                logger.debug("ICommandRequest:" + commandHelper);
            }
            return commandHelper;
        }

    }


    /**
     * Returns "" when the profile names no transformer profile (null or empty); otherwise it
     * returns the named profile's user locator, called with false.
     */
    private String getUserLocator(Object messagePayload, JMSProfile jmsProfile) {
        if (logger.isDebugEnabled()) {
            logger.debug("> getUserLocator(Object) messagePayload:" + messagePayload);
        }

        // get the owner user if one is provided on the transformer
        String userLocator = "";
        String transformerProfileName = jmsProfile.getTransformerProfile();
        if (transformerProfileName != null && transformerProfileName.length() > 0) {
            final AbstractTransformerProfile transformerProfile = (AbstractTransformerProfile) MessagingConfig
                    .getTransformerProfiles().getProfileByName(transformerProfileName);
            userLocator = transformerProfile.getUserLocator(false);
        }

        if (logger.isDebugEnabled()) {
            logger.debug("returning userLocator:" + userLocator);
        }
        return userLocator;
    }

    /**
     * Same lookup as getUserLocator, but returns the transformer profile's microflow id; "" when
     * no transformer profile is named.
     */
    private String getMicroflowID(JMSProfile jmsProfile) {
        String microflowID = "";
        String transformerProfileName = jmsProfile.getTransformerProfile();
        if (transformerProfileName != null && transformerProfileName.length() > 0) {
            final AbstractTransformerProfile transformerProfile = (AbstractTransformerProfile) MessagingConfig
                    .getTransformerProfiles().getProfileByName(transformerProfileName);
            microflowID = transformerProfile.getMicroflowId();
        }

        if (logger.isDebugEnabled()) {
            logger.debug("microflowID:" + microflowID);
        }

        return microflowID;
    }
}
