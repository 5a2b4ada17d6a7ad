package com.oblatro.bankfusion.messaging.esb.validation;

import com.oblatro.bankfusion.common.util.BankFusionPropertySupport;
import com.oblatro.bankfusion.encryption.client.data.EncryptedData;
import com.oblatro.bankfusion.subsystem.security.IEncryptionService;
import com.oblatro.bankfusion.subsystem.security.runtime.impl.EncryptionSupport;
import com.oblatro.bankfusion.subsystem.security.runtime.impl.EncryptionSupportFactory;
import com.oblatro.bankfusion.subsystem.security.runtime.util.UtilHelper;
import com.fennomex.bankfusion.events.TechnicalEventSupport;
import com.fennomex.bankfusion.gateway.messaging.interfaces.ICommandRequest;
import com.fennomex.bankfusion.messaging.commands.core.CommandHelper;
import com.fennomex.bankfusion.messaging.core.MessagingManager;
import com.fennomex.bankfusion.messaging.gateway.interfaces.IInvocationMode;
import com.fennomex.bankfusion.messaging.transformations.TransformerProfileHelper;
import com.fennomex.bankfusion.persistence.core.IPersistenceObjectsFactory;
import com.fennomex.bankfusion.servercommon.commands.BankFusionEnvironment;
import com.fennomex.bankfusion.servercommon.core.BankFusionThreadLocal;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.camel.Exchange;
import org.apache.camel.component.jms.JmsEndpoint;
import org.apache.camel.component.netty.NettyEndpoint;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Resolves the user locator for the endpoint and sets up the thread for one message: exchange, a
 * new environment, user session, encoding, and a transaction when neither JTA nor a transacted JMS
 * endpoint supplies one.
 */
public class UserAuthenticator {

    private static final transient Log LOG = LogFactory.getLog(UserAuthenticator.class
            .getName());

    // Stores the User Locator used by Multiple Atoms that has User Locator
    // defined.
    private static Map userLocatorDetails = new HashMap();

    private String endPointId;

    private String userLocator;

    private Object message;

    private String userId;

    private String passWord;

    private Integer length;

    private Integer offset;

    /**
     * Replaced by the Netty endpoint's encoding when that one is set.
     */
    private String encoding = "UTF-8";// default encoding

    /**
     * Injecting the message on which the validation to be performed.
     * 
     * @param message
     *            The Message from the different Endpoints.
     * @param exchange
     *            The exchange carrying the message.
     */
    public void userProfile(Object message, Exchange exchange) {

        if (exchange != null) {
            // A missing header means not redelivered. Any other value goes through
            // Boolean.valueOf, so only "true", in any case, counts.
            final boolean isJMSRedelivered = exchange.getIn().getHeader(
                    "JMSRedelivered") == null ? false : Boolean
                    .valueOf(exchange.getIn().getHeader("JMSRedelivered")
                            .toString());
            // A redelivered JMS message skips login, thread-local setup and transaction start
            // entirely.
            if (isJMSRedelivered) {// return if msg is redelivered
                return;
            }
        }
        // The endpoint key identifies the cached user locator
        this.endPointId = exchange.getFromEndpoint().getEndpointKey();
        this.message = message;
        // Need to set the encoding from endpoint configuration.

        if (exchange.getFromEndpoint() instanceof NettyEndpoint) {
            final String encodingFromEndPoint = ((NettyEndpoint) exchange
                    .getFromEndpoint()).getConfiguration().getEncoding();
            if (encodingFromEndPoint != null) {
                this.encoding = encodingFromEndPoint;
            }
        }
        getUserLocatorProfile(); // a login is a command, which clears the thread: log in before setting it up
        // Set the exchange into the threadlocal.
        BankFusionThreadLocal.setExchange(exchange);
        LOG.debug("Inside class " + this.getClass().getName());
        // The session set below reads the environment back from the thread local, so it must be
        // stored first.
        BankFusionEnvironment env = new BankFusionEnvironment(new Object());
        BankFusionThreadLocal.setBankFusionEnvironment(env);
        setUserLocatorDetailsInThreadLocal();
        IPersistenceObjectsFactory persistanceFactory = BankFusionThreadLocal
                .getPersistanceFactory();
        // Defaults to true when the property is absent.
        final boolean jtaEnabled = Boolean
                .valueOf(BankFusionPropertySupport.getProperty(
                        "conf/serverstartup.properties",
                        "bankfusion.JTAEnabled", "true"));
        // Only a JMS endpoint can be transacted. Every other endpoint counts as not transacted.
        final boolean istransacted = exchange.getFromEndpoint() instanceof JmsEndpoint && ((JmsEndpoint) exchange.getIn()
                .getExchange().getFromEndpoint()).getConfiguration()
                .isTransacted();
        // Raised when the JTA flag and the endpoint's transacted setting disagree. Processing
        // still continues.
        if ((jtaEnabled && !istransacted) || (!jtaEnabled && istransacted)) {
            TechnicalEventSupport.getInstance().raiseTechnicalErrorEvent(
                    10300243,
                    new Object[] { "JTA Flag is Not correct" }, LOG);
        }
        // With neither JTA nor a JMS transaction, the transaction is begun here. The exchange
        // property records that it was opened at this point.
        if (!jtaEnabled && !istransacted) {
            persistanceFactory.beginTransaction();
            exchange.setProperty("Maintain_Transaction", true);
        }
        // The user ID bytes were already decoded with this.encoding. Only now does it reach the
        // thread local.
        setEncoding();
    }

    /**
     * Sets the encoding in thread local
     */
    public void setEncoding() {
        if (encoding != null) {
            BankFusionThreadLocal.setEncoding(encoding);
        }
    }

    /**
     * Set the user locator details in thread local.
     */
    private void setUserLocatorDetailsInThreadLocal() {
        LOG.debug("setting userlocator details");
        String userLocatorLocal = userLocator;
        LOG.debug("userlocator " + userLocatorLocal);

        UtilHelper.setUserSession(userLocatorLocal, BankFusionThreadLocal
                .getBankFusionEnvironment());
    }

    /**
     * Returns the User Locator profile.
     * 
     * @return User Locator Profile.
     */
    private String getUserLocatorProfile() {
        LOG.debug("Endpoint ID for locator profile " + endPointId);
        userLocator = (String) userLocatorDetails.get(endPointId);
        // i) Trying to retrieve the Locator details from cached Object
        if (userLocator != null) {
            LOG.debug("User Locator details from cached Object = "
                   + userLocator);
            return userLocator;
        }

        TransformerProfileHelper helper = new TransformerProfileHelper();

        if (userId != null && passWord != null
                && !passWord.equals("")) {
            // ii) If Userid and Password are specified in the endpoint
            // configuration
            userLocator = helper.getUserLocator(false, userLocator, userId,
                    passWord, null);
        } else if (length != null && offset != null) {
            // iii) getting User Locator details from the message received
            byte[] byteMsg = ((String) message).getBytes();
            userLocator = getUserLocatorForId(getUserId(byteMsg,
                    encoding));
            // resolved per message, so not cached for the endpoint
            return userLocator;
        } else if (userId != null && passWord != null
                && passWord.equals("")) {
            // An empty password marks userId as an alias. setCredential may overwrite the userId
            // and passWord fields, and the login below uses them. If the alias is not found, login
            // goes ahead with the empty password.
            setCredential(userId, passWord);
            userLocator = helper.getUserLocator(false, userLocator, userId,
                    passWord, null);
        } else {
            // If none of the predefined conditions are not matched.
            LOG.error("User Id and Password not set");
        }
        LOG.debug("User Locator from Helper class by Login service = " + userLocator);
        // Later messages from the same endpoint reuse this locator without logging in again.
        userLocatorDetails.put(endPointId, userLocator);
        return userLocator;
    }

    /**
     * Replaces the credentials with those stored under the given user ID as
     * alias, if any.
     */
    private void setCredential(String userId, String passWord) {
        final String aliasName = userId;
        boolean isEncryptedCredential = true;
        final EncryptionSupport encrytionSupport = EncryptionSupportFactory
                .getEncryptionSupport();
        IEncryptionService encryptionService = encrytionSupport
                .getEncryptionService();
        try {
            EncryptedData data = encryptionService.retrieve(aliasName);
            if (data != null && data.getUserName() != null) {
                this.userId = data.getUserName();
                this.passWord = data.getDecryptedPassword();
            } else {
                isEncryptedCredential = false;
            }
        } catch (Exception e) {
            isEncryptedCredential = false;
        }
    }

    /**
     * Gets end Point key
     * 
     * @return endPointId
     */
    public String getEndPointId() {
        return endPointId;
    }

    /**
     * @return the userLocatorDetails
     */
    public static Map getUserLocatorDetails() {
        return userLocatorDetails;
    }

    /**
     * @param userLocatorDetails
     *            the userLocatorDetails to set
     */
    public static void setUserLocatorDetails(Map userLocatorDetails) {
        UserAuthenticator.userLocatorDetails = userLocatorDetails;
    }

    /**
     * 
     * @return User Locator
     */
    public String getUserLocator() {
        return userLocator;
    }

    public void setUserLocator(String userLocator) {
        this.userLocator = userLocator;
    }

    /**
     * Gets the User Locator from User
     * 
     * @param userId
     *            String representing the User's ID
     * @return User Locator corresponding to the given User ID
     */
    protected String getUserLocatorForId(String userId) {
        ICommandRequest cmd = new CommandHelper(76);
        cmd.getData().put("ID", userId);
        // During server start the command runs locally. Otherwise it runs synchronously through
        // the messaging manager.
        if (MessagingManager.getInvocationMode().equals(
                IInvocationMode.SERVER_START)) {
            return (String) MessagingManager.getInstance()
                    .executeCommandLocally(cmd);
        } else {
            return (String) MessagingManager.getInstance().executeCommandSync(
                    cmd);
        }

    }

    /**
     * Gets the User ID, either the configured one or the one extracted from
     * the message bytes.
     * 
     * @param message
     * @param encoding
     * @return User ID, or null if the encoding is not supported
     */
    public String getUserId(byte[] message, String encoding) {

        // A configured userId wins and the bytes are ignored. Otherwise, offset 2 and length 5
        // decode message[2..6]. A message shorter than offset+length throws
        // ArrayIndexOutOfBoundsException, which is not caught here.
        try {
            // UserId was specified in transport property
            if (userId != null) {
                return userId;
            }
            // creation of an array to get the data
            byte[] idBytes = new byte[length.intValue()];
            for (int i = 0, idx = 0; i < length.intValue(); i++, idx++) {
                idBytes[idx] = message[offset.intValue() + i];
            }
            return new String(idBytes, encoding);
        } catch (UnsupportedEncodingException e) {
            LOG.info("Unsupported encoding \"" + encoding
                    + "\" found in byte stream rule");
        }
        return null;
    }

    public Object getMessage() {
        return message;
    }

    public void setMessage(Object message) {
        this.message = message;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPassWord() {
        return passWord;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    public Integer getLength() {
        return length;
    }

    public void setLength(Integer length) {
        this.length = length;
    }

    public Integer getOffset() {
        return offset;
    }

    public void setOffset(Integer offset) {
        this.offset = offset;
    }

    /**
     * @return the encoding
     */
    public String getEncoding() {
        return encoding;
    }

    /**
     * @param encoding
     *            the encoding to set
     */
    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

}
