/*
 * Holds, per thread, the context of the message being served. String-keyed values live in one map,
 * and the persistence factory has a slot of its own. Setters store a value and getters read it by
 * a fixed key, returning null for anything never set on this thread. getUserId and getUserLocale
 * derive their answers from the stored session. The factory is created on first demand from the
 * PersistenceService and kept until cleanUpAllFactories, while cleanUp only empties the map.
 * Without both calls, a pooled thread carries the old context and factory into its next task.
 */
package com.oblatro.bankfusion.subsystem.persistence.runtime.impl;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.transform.Transformer;

import com.fennomex.bankfusion.gateway.messaging.interfaces.IMessagingHeader;
import com.fennomex.bankfusion.persistence.core.IPersistenceObjectsFactory;
import com.fennomex.bankfusion.persistence.services.IPersistenceService;
import com.fennomex.bankfusion.security.gateway.interfaces.IUserSession;
import com.fennomex.bankfusion.servercommon.commands.BankFusionEnvironment;
import com.fennomex.bankfusion.servercommon.core.ObjectLocator;
import com.fennomex.bankfusion.servercommon.services.ServiceManagerFactory;
import com.fennomex.bankfusion.utils.Tracer;

/**
 * What the thread serving a message knows about it: the persistence factory of its transaction, the user's
 * session, locator and zone, the microflow being run, the message's source, channel and correlation ID, and the
 * transport's details. One store serves this class and its older twins
 * (com.fennomex.bankfusion.servercommon.core.BankFusionThreadLocal and
 * com.oblatro.bankfusion.subsystem.audit.runtime.impl.BankFusionThreadLocal), which extend it.
 */
public class BankFusionThreadLocal {

    public static final String cvsRevision = "$Revision: 1.0 $";

    static {
        Tracer.register(cvsRevision);
    }

    /**
     * Name under which the service manager is asked for the persistence service when a thread
     * first needs a factory.
     */
    private static final String PERSISTENCE_SERVICE = "PersistenceService";

    /**
     * Each thread gets its own HashMap, created lazily on its first get or set. Since HashMap
     * accepts null, a key stored as null and a key never stored read back the same.
     */
    private static final ThreadLocal<Map<String, Object>> VALUES = new ThreadLocal<Map<String, Object>>() {
        protected Map<String, Object> initialValue() {
            return new HashMap<String, Object>();
        }
    };

    /**
     * Kept apart from VALUES so that cleanUp can drop the message context without losing the
     * factory. It has no initial value, so get returns null until the slot is set or filled by
     * getPersistanceFactory.
     */
    private static final ThreadLocal<IPersistenceObjectsFactory> FACTORY = new ThreadLocal<IPersistenceObjectsFactory>();

    /**
     * Protected so that subclasses can extend the class; all members are static, so no instance
     * holds any state.
     */
    protected BankFusionThreadLocal() {
    }

    /**
     * Every getter reads through here, and the casts at the call sites throw ClassCastException if
     * a key was filled with a value of another type.
     */
    private static Object get(String key) {
        return VALUES.get().get(key);
    }

    private static void set(String key, Object value) {
        VALUES.get().put(key, value);
    }

    /**
     * @return the thread's persistence factory; a new one from the PersistenceService when the thread has none
     */
    public static IPersistenceObjectsFactory getPersistanceFactory() {
        // Lazy creation: the first call on a thread asks the PersistenceService for a factory, and
        // later calls on that thread get the same one until cleanUpAllFactories.
        IPersistenceObjectsFactory factory = FACTORY.get();
        if (factory == null) {
            factory = ((IPersistenceService) ServiceManagerFactory.getInstance().getServiceManager()
                    .getServiceForName(PERSISTENCE_SERVICE)).getPersistenceFactory();
            // Stored so that all code running on this thread shares one factory.
            FACTORY.set(factory);
        }
        return factory;
    }

    /**
     * The argument's declared type differs from the slot's type, so the cast succeeds only when
     * the given factory also implements the interface the slot holds. Passing null empties the
     * slot, so the next getPersistanceFactory creates a new factory.
     */
    public static void setPersistanceFactory(com.oblatro.bankfusion.subsystem.persistence.IPersistenceObjectsFactory factory) {
        FACTORY.set((IPersistenceObjectsFactory) factory);
    }

    public static IUserSession getUserSession() {
        return (IUserSession) get("userSession");
    }

    public static void setUserSession(IUserSession userSession) {
        set("userSession", userSession);
    }

    /**
     * Derived from the session rather than stored: null when no session has been set on this
     * thread.
     */
    public static String getUserId() {
        final IUserSession session = getUserSession();
        return session == null ? null : session.getUserId();
    }

    /**
     * A tempLocale entry, when present, takes precedence over the session's locale until
     * clearTempLocale removes it; with neither, the result is null.
     */
    public static Locale getUserLocale() {
        final Locale tempLocale = (Locale) get("tempLocale");
        if (tempLocale != null) {
            return tempLocale;
        }
        final IUserSession session = getUserSession();
        return session == null ? null : session.getUserLocale();
    }

    public static void clearTempLocale() {
        VALUES.get().remove("tempLocale");
    }

    public static ObjectLocator getUserLocator() {
        return (ObjectLocator) get("userLocator");
    }

    public static void setUserLocator(ObjectLocator userLocator) {
        set("userLocator", userLocator);
    }

    public static String getUserZone() {
        return (String) get("userZone");
    }

    public static void setUserZone(String userZone) {
        set("userZone", userZone);
    }

    public static String getRuntimeMFId() {
        return (String) get("runtimeMFId");
    }

    public static void setRuntimeMFId(String runtimeMFId) {
        set("runtimeMFId", runtimeMFId);
    }

    public static String getMFId() {
        return (String) get("mfId");
    }

    public static void setMFId(String mfId) {
        set("mfId", mfId);
    }

    /**
     * Replaces the microflow ID of the message with the one actually run.
     */
    public static void resetMicroflowID(String actualMicroflowID) {
        // Overwrites the mfId entry only; the separate runtimeMFId entry keeps its value.
        setMFId(actualMicroflowID);
    }

    public static BankFusionEnvironment getBankFusionEnvironment() {
        return (BankFusionEnvironment) get("environment");
    }

    public static void setBankFusionEnvironment(BankFusionEnvironment environment) {
        set("environment", environment);
    }

    public static String getSourceId() {
        return (String) get("sourceId");
    }

    public static void setSourceId(String sourceId) {
        set("sourceId", sourceId);
    }

    public static String getChannel() {
        return (String) get("channel");
    }

    public static void setChannel(String channel) {
        set("channel", channel);
    }

    public static String getCorrelationID() {
        return (String) get("correlationID");
    }

    public static void setCorrelationID(String correlationID) {
        set("correlationID", correlationID);
    }

    public static String getMessageGUID() {
        return (String) get("messageGUID");
    }

    public static void setMessageGUID(String messageGUID) {
        set("messageGUID", messageGUID);
    }

    public static String getTcpWorkerThreadID() {
        return (String) get("tcpWorkerThreadID");
    }

    public static void setTcpWorkerThreadID(String tcpWorkerThreadID) {
        set("tcpWorkerThreadID", tcpWorkerThreadID);
    }

    public static String getIncomingMsgType() {
        return (String) get("incomingMsgType");
    }

    public static void setIncomingMsgType(String incomingMsgType) {
        set("incomingMsgType", incomingMsgType);
    }

    /**
     * Boxed to Integer because the map holds objects; the boolean flags further down are boxed the
     * same way.
     */
    public static void setCommandID(int commandID) {
        set("commandID", Integer.valueOf(commandID));
    }

    public static void setTransportProfileID(String transportProfileID) {
        set("transportProfileID", transportProfileID);
    }

    public static IMessagingHeader getMessagingHeader() {
        return (IMessagingHeader) get("messagingHeader");
    }

    public static void setMessagingHeader(IMessagingHeader messagingHeader) {
        set("messagingHeader", messagingHeader);
    }

    public static void setExtSystemResponseHandler(Object handler) {
        set("extSystemResponseHandler", handler);
    }

    public static Object getExchange() {
        return get("exchange");
    }

    public static void setExchange(Object exchange) {
        set("exchange", exchange);
    }

    public static Object getMessageDescriptor() {
        return get("messageDescriptor");
    }

    public static void setMessageDescriptor(Object messageDescriptor) {
        set("messageDescriptor", messageDescriptor);
    }

    public static String getEncoding() {
        return (String) get("encoding");
    }

    public static void setEncoding(String encoding) {
        set("encoding", encoding);
    }

    public static String getPreserveSpace() {
        return (String) get("preserveSpace");
    }

    public static void setPreserveSpace(String preserveSpace) {
        set("preserveSpace", preserveSpace);
    }

    public static String getStatusConfig() {
        return (String) get("statusConfig");
    }

    public static void setStatusConfig(String statusConfig) {
        set("statusConfig", statusConfig);
    }

    public static String getRemotehost() {
        return (String) get("remotehost");
    }

    public static void setRemotehost(String remotehost) {
        set("remotehost", remotehost);
    }

    public static String getRemotePort() {
        return (String) get("remotePort");
    }

    public static void setRemotePort(String remotePort) {
        set("remotePort", remotePort);
    }

    public static Transformer getTransformer() {
        return (Transformer) get("transformer");
    }

    public static void setTransformer(Transformer transformer) {
        set("transformer", transformer);
    }

    public static DocumentBuilder getDocumentBuilder() {
        return (DocumentBuilder) get("documentBuilder");
    }

    public static void setDocumentBuilder(DocumentBuilder documentBuilder) {
        set("documentBuilder", documentBuilder);
    }

    public static void setEventCodes(Object eventCodes) {
        set("eventCodes", eventCodes);
    }

    public static void setRequestFromBranch(Boolean requestFromBranch) {
        set("requestFromBranch", requestFromBranch);
    }

    public static void setAS400TokenUsedAsPassword(boolean tokenUsedAsPassword) {
        set("AS400TokenUsedAsPassword", Boolean.valueOf(tokenUsedAsPassword));
    }

    public static void setMFOptimizedMode(boolean optimizedMode) {
        set("MFOptimizedMode", Boolean.valueOf(optimizedMode));
    }

    public static void setRequestingBranchAddress(String address) {
        set("requestingBranchAddress", address);
    }

    public static String getCASRestletUrl() {
        return (String) get("CASRestletUrl");
    }

    public static String getCASValidateUrl() {
        return (String) get("CASValidateUrl");
    }

    public static void setCASRestletUrl(String url) {
        set("CASRestletUrl", url);
    }

    public static void setCASValidateUrl(String url) {
        set("CASValidateUrl", url);
    }

    /**
     * Forgets everything the thread knew about the message it served, except its persistence factory.
     */
    public static void cleanUp() {
        // Empties this thread's map, the temp locale included, but leaves FACTORY alone; ending
        // the factory needs cleanUpAllFactories as well.
        VALUES.get().clear();
    }

    /**
     * Ends the thread's persistence factory: what it left uncommitted is rolled back.
     */
    public static void cleanUpAllFactories() {
        // The slot is cleared before closing, so even if closePrivateSession throws, the thread's
        // next getPersistanceFactory creates a new factory instead of returning the one being
        // closed.
        final IPersistenceObjectsFactory factory = FACTORY.get();
        FACTORY.remove();
        if (factory != null) {
            factory.closePrivateSession();
        }
    }
}
