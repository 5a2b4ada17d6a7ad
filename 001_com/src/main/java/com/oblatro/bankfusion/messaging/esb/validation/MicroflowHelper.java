package com.oblatro.bankfusion.messaging.esb.validation;

import com.oblatro.bankfusion.common.util.NonUserBPHelper;
import com.fennomex.bankfusion.boundary.outward.BankFusionCastorSupport;
import com.fennomex.bankfusion.messaging.config.MessagingConfig;
import com.fennomex.bankfusion.messaging.transformations.status.StatusConfig;
import com.fennomex.bankfusion.servercommon.core.BankFusionThreadLocal;

import java.io.UnsupportedEncodingException;

import org.apache.camel.Exchange;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class performs the following operations.
 * 1. It sets up the MFID and adds the same into the Thread Local.
 * 2. It sets the source, preserve space flag, status configuration and
 * remote host details into the Thread Local.
 */
public class MicroflowHelper {

    private static final transient Log LOG = LogFactory.getLog(UserAuthenticator.class
            .getName());

    private Object message;

    public static final transient int INVALID_PORT = -1;
 
    private static final String XML_EXT = ".xml";

    private Integer offset;

    private Integer length;

    private String mfid;

    private int remotePort = INVALID_PORT;

    private String remoteHostName;
    // add new attributes here for microflowList

    private String statusConfig;
    
    private String preserveSpace;
    
    private String source;

    /**
     * This method injects the message, Microflow ID and Source ID into the
     * Thread Local.
     * 
     * @param exchange
     *            The exchange that is received from the different endpoints.
     */
 public void microflowProfile(Exchange exchange) {
        // Taking the body from the exchange as a String
        this.message = exchange.getIn().getBody(String.class);
        LOG.debug("Inside class " + this.getClass().getName());
        // The channel is the ID of the route the exchange came from.
        BankFusionThreadLocal.setChannel(exchange.getFromRouteId());
        setMFDetails();
        // Host and port are only stored together. A null host, or a port still at INVALID_PORT
        // (-1), leaves both untouched.
        if (remoteHostName != null && remotePort != INVALID_PORT) {
            // initializing remote host
            BankFusionThreadLocal.setRemotehost(remoteHostName);
            // initializing remote port
            BankFusionThreadLocal.setRemotePort(String.valueOf(remotePort));
        }
    }

    private void setMFDetails() {
        setMFIDInThreadLocal();
        setSourceStatusAndExtraConfig();
    }
   
    private void setSourceStatusAndExtraConfig() {

        if (source != null) {
            BankFusionThreadLocal.setSourceId(source);
        }

        // note preserveSpace is optional
        if (preserveSpace != null) {
            // Only TRUE, YES or ON, in any case, mean true. Any other non-null value stores
            // "false".
            boolean flag = "TRUE".equalsIgnoreCase(preserveSpace) || "YES".equalsIgnoreCase(preserveSpace)
                    || "ON".equalsIgnoreCase(preserveSpace);
            if (flag) {
                BankFusionThreadLocal.setPreserveSpace("true");
            } else {
                BankFusionThreadLocal.setPreserveSpace("false");
            }

        }

        if (statusConfig != null) {
            // For example, "orders" becomes conf/messaging/events/orders.xml, and "orders.xml" is
            // not extended again.
            StringBuffer statusPath = new StringBuffer(
                    "conf/messaging/events/");
            statusPath.append(statusConfig);
            if (!statusPath.toString().endsWith(XML_EXT)) {
                statusPath.append(XML_EXT);
            }
            StatusConfig statusConfigObj = (StatusConfig) loadProfile(
                    "conf/messaging/events/statusConfigMapping.xml",
                    statusPath.toString(), new StatusConfig());
            // Registered under the name as configured, without path or extension, which is the
            // same key placed in the thread local.
            MessagingConfig.setStatusConfigs(statusConfig, statusConfigObj);
            BankFusionThreadLocal.setStatusConfig(statusConfig);
        }
    }

    /**
     * returnClass is ignored. The mapping file decides the type, and callers cast the result.
     */
    private Object loadProfile(String mappingXMLPath, String dataXMLPath,
            Object returnClass) {

        return BankFusionCastorSupport.loadProfile(mappingXMLPath, dataXMLPath);
    }

    /**
     * A configured mfid wins. Otherwise, with offset and length set, the code is cut from the
     * message and mapped through the microflow list. Otherwise mfid stays null when passed to
     * NonUserBPHelper.
     */
    private void setMFIDInThreadLocal() {
        String mfid = null;
        LOG.debug("Microflow Name from configuration = " + this.mfid);

        if (this.mfid != null) {
            // Getting the Microflow ID from End point properties
            mfid = this.mfid;
        } else if (this.length != null && this.offset != null) {
            // Getting the Microflow ID from the message
            byte [] byteMsg = ((String)message).getBytes();
            mfid = MessagingConfig.getMicroflowList().getMicroflowId(
                    getMicroflowCode(byteMsg,
                            BankFusionThreadLocal.getEncoding()));
        }
        String actualMFID = NonUserBPHelper.getValue(mfid);
        LOG.debug("Actual Microflow Name after i18N = " + actualMFID);
        // An ID taken from the message, or one changed by the i18n lookup, is reset to the
        // translated name. Only an unchanged configured ID goes through setMFId.
        if (!actualMFID.equals(this.mfid)) {
            BankFusionThreadLocal.resetMicroflowID(actualMFID);
        } else {
            BankFusionThreadLocal.setMFId(mfid);
        }
    }

    /**
     * Gets the configured Microflow ID decoded with the given encoding.
     * 
     * @param encoding
     *            Encoding to be used into consideration.
     * @return Microflow ID, or null if the encoding is not supported
     */
    public String getMicroflowId(String encoding) {
        // The stored ID is turned into bytes with the platform default charset, then decoded with
        // the given encoding. Returns null if that encoding is unsupported.
        String mfID = null;
        try {
            mfID = new String(mfid.getBytes(), encoding);
        } catch (UnsupportedEncodingException e) {
            LOG.info("Unsupported encoding \"" + encoding
                    + "\" found in byte stream rule");
        }
        return mfID;
    }

    /**
     * Gets the Microflow code from the byte[]
     * 
     * @param message
     *            byte[] from where to extract the Microflow code
     * @param encoding
     *            Encoding to be used into consideration.
     * @return Microflow code extracted from the message byte array
     */
    public String getMicroflowCode(byte[] message,
            String encoding) {
        // Copies length bytes from offset. For example, offset 4 and length 3 take message[4..6].
        // A message shorter than offset+length throws ArrayIndexOutOfBoundsException, which is not
        // caught.
        try {
            // creation of an array to hold the Microflow code bytes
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

    public Integer getOffset() {
        return offset;
    }

    public void setOffset(Integer offset) {
        this.offset = offset;
    }

    public Integer getLength() {
        return length;
    }

    public void setLength(Integer length) {
        this.length = length;
    }

    /**
     * This method returns the MFID
     * 
     * @return mfid
     */
    public String getMfid() {
        return mfid;
    }

    /**
     * This method sets the MFID
     * 
     * @param mfid
     */
    public void setMfid(String mfid) {
        this.mfid = mfid;
    }

    public int getRemotePort() {
        return remotePort;
    }

    public void setRemotePort(int remotePort) {
        this.remotePort = remotePort;
    }

    public String getRemoteHostName() {
        return remoteHostName;
    }

    public void setRemoteHostName(String remoteHostName) {
        this.remoteHostName = remoteHostName;
    }

    private void setExtraConfig() {

    }

    /**
     * @return the statusConfig
     */
    public String getStatusConfig() {
        return statusConfig;
    }

    /**
     * @param source
     *            the source to set
     */
    public void setSource(String source) {
        this.source = source;
    }
    /**
     * @param statusConfig
     *            the statusConfig to set
     */
    public void setStatusConfig(String statusConfig) {
        this.statusConfig = statusConfig;
    }

    /**
     * @return the preserveSpace
     */
    public String getPreserveSpace() {
        return preserveSpace;
    }

    /**
     * @param preserveSpace the preserveSpace to set
     */
    public void setPreserveSpace(String preserveSpace) {
        this.preserveSpace = preserveSpace;
    }

    /**
     * @return the source
     */
    public String getSource() {
        return source;
    }
}
