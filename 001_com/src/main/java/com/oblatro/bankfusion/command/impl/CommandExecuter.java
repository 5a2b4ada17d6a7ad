/*
 * Runs one incoming command message from start to finish. A message transformer from MT_FACTORY
 * parses the request, CMD_FACTORY builds the command for the parsed ID, and the command's result
 * goes back through the transformer's outgoing pipe. RetriableException is rethrown; any other
 * failure inside the try is logged, written as a FAILED audit entry and turned into the outgoing
 * response. The finally block records elapsed time with the metric service and, once the system is
 * started, clears per-thread state. When the response is a CommandResponse naming a microflow,
 * setLogLevel registers that microflow's sub microflows with the logger service.
 */
package com.oblatro.bankfusion.command.impl;

import com.oblatro.bankfusion.command.CommandFactory;
import com.oblatro.bankfusion.command.ICommand;
import com.oblatro.bankfusion.command.ICommandFactory;
import com.oblatro.bankfusion.common.command.CommandResponse;
import com.oblatro.bankfusion.subsystem.audit.IDefaultAuditEntry;
import com.oblatro.bankfusion.subsystem.audit.mbean.impl.AuditService;
import com.oblatro.bankfusion.subsystem.audit.runtime.impl.DefaultAuditEntry;
import com.oblatro.bankfusion.subsystem.audit.runtime.impl.PersistenceAuditEntry;
import com.oblatro.bankfusion.subsystem.infrastructure.IMetricService;
import com.oblatro.bankfusion.subsystem.logger.mbean.impl.LoggerService;
import com.oblatro.bankfusion.subsystem.messaging.IMessagingFactory;
import com.oblatro.bankfusion.subsystem.microflow.runtime.exception.MicroflowIsParkedException;
import com.oblatro.bankfusion.subsystem.security.runtime.exception.PassWordInvalidException;
import com.fennomex.bankfusion.core.BankFusionException;
import com.fennomex.bankfusion.exceptions.CollectedEventsDialogException;
import com.fennomex.bankfusion.gateway.SubsystemFactory;
import com.fennomex.bankfusion.gateway.messaging.interfaces.IMessagingHeader;
import com.fennomex.bankfusion.messaging.gateway.interfaces.IMessageTransformer;
import com.fennomex.bankfusion.servercommon.core.BankFusionThreadLocal;
import com.fennomex.bankfusion.servercommon.exceptions.RetriableException;
import com.fennomex.bankfusion.servercommon.services.IServiceManager;
import com.fennomex.bankfusion.servercommon.services.ServiceManager;
import com.fennomex.bankfusion.servercommon.services.ServiceManagerFactory;
import com.fennomex.bankfusion.servercommon.services.audit.IAuditService;
import com.fennomex.bankfusion.utils.BankFusionMessages;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

import org.acegisecurity.context.SecurityContextHolder;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CommandExecuter {
    public static final String cvsRevision = "$Revision: 1.9.6.1 $";

    private final static transient Log logger = LogFactory.getLog(CommandExecuter.class.getName());

    /**
     * Resolved once when the class loads; setMessageTransformerFactory replaces it for every later
     * call.
     */
    private static IMessagingFactory MT_FACTORY = (IMessagingFactory) SubsystemFactory.getInstance()
            .getSubsystemFactory(101 + 5);

    private static ICommandFactory CMD_FACTORY = new CommandFactory();

    /**
     * Stays null until setMetricService is called or the first executeCommand looks it up in its
     * finally block.
     */
    private static IMetricService METRIC_SERVICE = null;

    /**
     * The three setters write static fields without locking, so a replacement applies to every
     * thread's later calls.
     */
    public static void setCommandFactory(ICommandFactory factory) {
        CMD_FACTORY = factory;

    }

    public static void setMessageTransformerFactory(IMessagingFactory factory) {
        MT_FACTORY = factory;
    }

    public static void setMetricService(IMetricService metricService) {
        METRIC_SERVICE = metricService;
    }

    /**
     * Returns the transformer rather than the response, so callers read getOutgoingMessage(). On
     * failure that outgoing message is an exception object instead of a command result.
     */
    public static IMessageTransformer executeCommand(Object message) {
        if (logger.isDebugEnabled())
            logger.debug("> message:" + message);

        // This transformer carries both the parsed request and the response for this call.
        IMessageTransformer messageTransformer = MT_FACTORY.getMessageTransformer();
        String commandClassName = null;
        ICommand command = null;
        // The start time is taken before parsing, so the metric in the finally block includes
        // parsing, execution and failure handling.
        long start = System.currentTimeMillis();

        IServiceManager sm = ServiceManagerFactory.getInstance().getServiceManager();

        // Read once before the try, so the log lines and the cleanup in finally decide on the same
        // value.
        boolean systemStarted = sm.isSystemStarted();

        try {

            ServiceManagerFactory.getInstance().getServiceManager();

            // The incoming pipe must run first because getCommandID is read from the transformer's
            // parsed state.
            messageTransformer.applyIncomingPipe(message);
            int commandID = messageTransformer.getCommandID();
            // The class name is resolved before the command is created, so it can still reach the
            // metrics call if creation fails. It stays null if parsing fails.
            commandClassName = CMD_FACTORY.getCommandClassName(commandID);
            if (logger.isInfoEnabled() && systemStarted)
                logger.info(BankFusionMessages.getFormattedMessage(11500014, new Object[] { commandClassName }));

            command = CMD_FACTORY.createCommand(commandID);
            if (logger.isDebugEnabled())
                logger.debug("command:" + command);

            // The command works on the same transformer that produced its ID, and its return value
            // becomes the outgoing message.
            messageTransformer.applyOutgoingPipe(command.execute(messageTransformer));

            if (logger.isInfoEnabled() && systemStarted)
                logger.info(BankFusionMessages.getFormattedMessage(11500015, new Object[] { commandClassName }));

        } catch (CollectedEventsDialogException e) {
            // The helper logs the exception at the severity of its collected events and sends the
            // exception itself out as the response; auditing follows.
            manageCollectedEventsDialogException(e, messageTransformer);

            // Command ID 0 gets a DefaultAuditEntry in category MicroFlow built from the command's
            // environment. Any other ID gets a PersistenceAuditEntry. command is null when the
            // failure came before createCommand returned, and a null environment is then passed.
            if (messageTransformer.getCommandID() == 0) {
                IDefaultAuditEntry dEntry = DefaultAuditEntry.create(command == null ? null : command.getEnvironment());
                dEntry.setCategoryName("MicroFlow");
                dEntry.setOperation("FAILED");

                dEntry.setSecondaryData(e.getMessage());
                ((AuditService) ServiceManagerFactory.getInstance().getServiceManager()
                        .getServiceForName("AuditService")).audit(dEntry);
            } else {
                PersistenceAuditEntry pEntry = PersistenceAuditEntry.create();
                pEntry.setOperation("FAILED");
                pEntry.setSecondaryData(e.getMessage());

                HashMap objMap = command == null ? null : command.getData();
                if (objMap != null) {
                    Object userNm = objMap.get("048"); // UserName
                    // The user id is set only when the 048 value is a String; any other type
                    // leaves the entry without a user.
                    if (userNm != null && userNm instanceof String) {
                        pEntry.setUserId((String) userNm.toString());
                    }
                }
                ((AuditService) ServiceManagerFactory.getInstance().getServiceManager()
                        .getServiceForName("AuditService")).audit(pEntry);
            }
        } catch (RetriableException re) {
            // Retriable exceptions are passed on without an audit entry
            throw re;

        } catch (BankFusionException e) {
            String e_message = "";
            // The exception's own message number is used when it is positive. Otherwise 11500080
            // is used; for example, an exception with number 0 is formatted with 11500080.
            if (e.getMessageNumber() > 0)
                e_message = BankFusionMessages.getInstance().getFormattedEventMessage(e.getMessageNumber(),
                        new Object[] { e.getMessage(), e }, null, true);
            else
                e_message = BankFusionMessages.getInstance().getFormattedEventMessage(11500080,
                        new Object[] { e.getMessage(), e }, null, true);

            if (e.getExceptionLevel().equals("I")) {
                if (logger.isInfoEnabled())
                    logger.info(e_message, e);
            } else if (e.getExceptionLevel().equals("D")) {
                if (logger.isDebugEnabled())
                    logger.debug(e_message, e);
            } else if (e.getExceptionLevel().equals("W")) {
                if (logger.isWarnEnabled())
                    logger.warn(e_message, e);
            } else
                logger.info(e_message, e);

            if (messageTransformer.getCommandID() == 0) {
                IDefaultAuditEntry dEntry = DefaultAuditEntry.create(command == null ? null : command.getEnvironment());
                dEntry.setCategoryName("MicroFlow");
                dEntry.setOperation("FAILED");

                String accessDenied = "Access is denied";
                Throwable bankFusionCause = e.getCause();
                if (null != bankFusionCause) {
                    String detailMessage = bankFusionCause.getMessage();
                    // The audit text is the literal access-denied string only when the cause's
                    // message matches it exactly; otherwise it is the localised message.
                    if ((null != detailMessage) && (detailMessage.equals(accessDenied)))
                        dEntry.setSecondaryData(accessDenied);
                    else
                        dEntry.setSecondaryData(e.getLocalisedMessage());
                } else
                    dEntry.setSecondaryData(e.getLocalisedMessage());
                ((IAuditService) ServiceManager.getService("AuditService")).audit(dEntry);
            } else {
                PersistenceAuditEntry pEntry = PersistenceAuditEntry.create();
                pEntry.setOperation("FAILED");
                String userName = "";

                HashMap objMap = command == null ? null : command.getData();
                if (objMap != null) {
                    Object userNm = objMap.get("048"); // UserName

                    // User id and client id are both set only when the 048 value is a String and
                    // the header has a source ID. Otherwise userName stays empty, so a
                    // number-11400023 failure is audited as "Invalid user name provided: " with
                    // nothing after the colon.
                    String clientId = messageTransformer.getMessageHeader().getSourceID();
                    if (userNm != null && userNm instanceof String && clientId != null) {
                        pEntry.setUserId((String) userNm.toString());
                        pEntry.setClientId(clientId);
                        userName = userNm.toString();
                    }
                }
                String auditMessage = e.getLocalisedMessage();
                // These six message numbers replace the audit text with fixed English wording that
                // includes the user name where one is present. Any other number keeps the
                // localised message.
                if (11400025 == e.getMessageNumber()) {
                    auditMessage = "Unable to connect to LDAP server";
                } else if (11400023 == e.getMessageNumber()) {
                    auditMessage = "Invalid user name provided: " + userName;
                } else if (11400024 == e.getMessageNumber()) {
                    auditMessage = "Invalid user password provided for the user: " + userName;
                } else if (11400017 == e.getMessageNumber()) {
                    auditMessage = "Invalid Password entered and locked out of BankFusion for the user: " + userName;
                } else if (11400015 == e.getMessageNumber()) {
                    auditMessage = "Currently logged in to BankFusion for the user: " + userName;
                } else if (11400013 == e.getMessageNumber()) {
                    auditMessage = "Invalid user credentials provided for the user: " + userName;
                }

                pEntry.setSecondaryData(auditMessage);
                ((IAuditService) ServiceManager.getService("AuditService")).audit(pEntry);
            }

            // The exception object itself becomes the outgoing message, so the caller receives it
            // in place of a command result.
            messageTransformer.applyOutgoingPipe(e);

        }

        catch (Throwable throwable) {
            // The message is logged once on its own and again inside the formatted 11500080 event
            // text, and the stack trace goes to standard error.
            logger.error(throwable.getMessage());

            String e_message = BankFusionMessages.getInstance().getFormattedEventMessage(11500080,
                    new Object[] { throwable.getMessage(), throwable }, null, true);
            logger.error(e_message);
            throwable.printStackTrace();

            if (messageTransformer.getCommandID() == 0) {
                IDefaultAuditEntry dEntry = DefaultAuditEntry.create(command == null ? null : command.getEnvironment());
                dEntry.setCategoryName("MicroFlow");
                dEntry.setOperation("FAILED");

                dEntry.setSecondaryData(throwable.getMessage());

                ((AuditService) ServiceManagerFactory.getInstance().getServiceManager()
                        .getServiceForName("AuditService")).audit(dEntry);
            } else {
                PersistenceAuditEntry pEntry = PersistenceAuditEntry.create();
                pEntry.setOperation("FAILED");

                pEntry.setSecondaryData(throwable.getMessage());

                HashMap objMap = command == null ? null : command.getData();
                if (objMap != null) {

                    Object userNm = objMap.get("048"); // UserName
                    if (userNm != null && userNm instanceof String) {
                        pEntry.setUserId((String) userNm.toString());
                    }
                }

                ((AuditService) ServiceManagerFactory.getInstance().getServiceManager()
                        .getServiceForName("AuditService")).audit(pEntry);

            }

            // Only this catch-all branch removes the thread's runtime microflow ID from the
            // command's USM, and only when the command was created and has a USM.
            if (command != null && command.getUSM() != null) {
                command.getUSM().removeRuntimeMFId(BankFusionThreadLocal.getRuntimeMFId(), command.getEnvironment());
            }
            // The helper unwraps or wraps the throwable, so the outgoing message is an exception
            // of the same domain type as in the branch above.
            messageTransformer.applyOutgoingPipe(createBankFusionException(throwable));
        } finally {
            if (METRIC_SERVICE == null) {
                // Looked up once on the first call and then kept in the static field for all later
                // calls.
                METRIC_SERVICE = (IMetricService) sm.getServiceForName("MetricService");
            }
            // Metrics are updated on success and on failure alike; commandClassName is null when
            // parsing failed before the lookup.
            METRIC_SERVICE.updateCommandMetrics(commandClassName, System.currentTimeMillis() - start);

            // Before startup completes, thread locals, the security context and the factories are
            // left in place.
            if (systemStarted) {
                // clean up all threadlocals
                BankFusionThreadLocal.cleanUp();

                // Clear the credentials
                SecurityContextHolder.clearContext();

                // Clear all the Factories from FactoryBase
                BankFusionThreadLocal.cleanUpAllFactories();
            }

        }

        // This code runs only when nothing was rethrown, including after a handled failure whose
        // response is an exception.
        if (logger.isDebugEnabled())
            logger.debug("< Response: " + messageTransformer);

        // Log level setting for the responding microflow
        if (messageTransformer.getOutgoingMessage() != null
                && messageTransformer.getOutgoingMessage() instanceof CommandResponse) {

            CommandResponse response = (CommandResponse) messageTransformer.getOutgoingMessage();
            IMessagingHeader header = response.getHeader();
            String mfID = header.getMfID();
            // A null or blank microflow ID skips log-level registration.
            if (mfID != null && !mfID.trim().equalsIgnoreCase("")) {
                setLogLevel(mfID, response);
            }
        }
        return messageTransformer;
    }

    // Registers the sub microflows of a logged microflow with the logger service
    private static void setLogLevel(String mfID, CommandResponse cmdResponse) {
        // Nothing happens unless the logger service exists and its MF list already contains mfID.
        // The walk expects data to be a HashMap holding this nested shape: key 038, then the
        // list's second element, then the 040 shadow list.
        LoggerService loggerService = (LoggerService) ServiceManager.getService("LoggerService");
        if (loggerService != null && loggerService.getMFList() != null
                && loggerService.getMFList().contains(mfID)) {
            Object obj = cmdResponse.getData();
            if (obj instanceof HashMap) {
                HashMap data = (HashMap) obj;
                ArrayList fatomWrapper = (ArrayList) data.get("038"); // Implemented Function

                Hashtable scrDef = (Hashtable) fatomWrapper.get(1); // Second Element of ArrayList
                ArrayList shadowList = (ArrayList) scrDef.get("040"); // Shadow List
                for (int index = 0; index < shadowList.size(); index++) {
                    Hashtable srcTable = (Hashtable) shadowList.get(index);

                    // Shadow entries without key 287 are skipped.
                    if (srcTable.containsKey("287")) {
                        Hashtable eventTable = (Hashtable) srcTable.get("287"); // 287=Event pay load
                        // Only the list stored under the first key the iterator yields is read. If
                        // the table holds several keys, Hashtable does not define which key comes
                        // first.
                        ArrayList list = (ArrayList) eventTable.get(eventTable.keySet().iterator().next());
                        for (int i = 0; i < list.size(); i++) {
                            Hashtable subMFTable = (Hashtable) list.get(i);
                            Object subMF = subMFTable.get("241"); // 241 = Sub Implemented Function
                            if (subMF != null) {
                                // Sub microflow IDs that are blank after trimming are not
                                // registered. Non-blank ones are stored trimmed under the trimmed
                                // mfID.
                                if (!subMF.toString().trim().equals("")) {
                                    loggerService.setMFList(mfID.trim(), subMF.toString().trim());
                                }
                            }

                        }

                    }
                }
            }
        }
    }

    /**
     * Returns the cause of the throwable if it is a bankfusion exception, otherwise wraps the throwable inside a
     * bankfusion exception
     * 
     * @param throwable
     */
    private static BankFusionException createBankFusionException(Throwable throwable) {

        BankFusionException bankFusionException = null;
        String uniqueIdentifier = null;

        // A throwable whose cause is already this exception type returns that cause unchanged,
        // with no unique identifier set on it.
        if (throwable.getCause() instanceof BankFusionException) {
            bankFusionException = (BankFusionException) throwable.getCause();
            return bankFusionException;
        }

        // A parked microflow maps to 11000001 and keeps its unique identifier. An invalid password
        // maps to 11400135 with only the message and no cause. Anything else maps to 10300025,
        // with the throwable as the cause.
        if (throwable instanceof MicroflowIsParkedException) {
            uniqueIdentifier = ((MicroflowIsParkedException) throwable).getUniqueIdentifier();
            bankFusionException = new BankFusionException(11000001, BankFusionMessages
                    .getInstance().getFormattedEventMessage(11000001, new Object[] { throwable.toString() }), throwable);
        } else if ((Object) throwable instanceof PassWordInvalidException) {
            bankFusionException = new BankFusionException(11400135,
                    ((PassWordInvalidException) (Object) throwable).getMessage());
        } else {
            bankFusionException = new BankFusionException(10300025, BankFusionMessages
                    .getInstance().getFormattedEventMessage(10300025, new Object[] { throwable.toString() }), throwable);
        }
        // uniqueIdentifier is still null here unless the throwable was a parked microflow.
        bankFusionException.setUniqueIdentifier(uniqueIdentifier);
        return bankFusionException;
    }

    private static void manageCollectedEventsDialogException(CollectedEventsDialogException e,
            IMessageTransformer messageTransformer) {
        // The first non-empty list decides the log level, checked in the order errors, warnings,
        // infos. If all are empty or null, nothing is logged, but the exception is still sent out.
        if (e.getErrors() != null && e.getErrors().size() != 0) {

            String e_message = BankFusionMessages.getInstance().getFormattedEventMessage(11500080,
                    new Object[] { e.getMessage(), e }, null, true);
            logger.error(e_message);
        } else if (e.getWarnings() != null && e.getWarnings().size() != 0) {
            logger.warn("Warning message " + e.getMessage());
        } else if (e.getInfos() != null && e.getInfos().size() != 0) {
            logger.info("Info message " + e.getMessage());
        }
        messageTransformer.applyOutgoingPipe(e);
    }

}
