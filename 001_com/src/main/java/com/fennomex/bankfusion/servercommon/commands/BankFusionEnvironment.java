package com.fennomex.bankfusion.servercommon.commands;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import com.fennomex.bankfusion.servercommon.core.ObjectLocator;
import com.fennomex.bankfusion.utils.Tracer;

/**
 * What one run of a command works in: the message transformer it came through, the command's data, the data
 * passed on to a microflow, the user's locator and the microflow being run, and named objects the command hands
 * on to the microflow engine.
 */
public class BankFusionEnvironment implements Serializable {

    public static final String cvsRevision = "$Revision: 1.0 $";

    static {
        Tracer.register(cvsRevision);
    }

    private static final long serialVersionUID = 1L;

    private final transient Object messageTransformer;

    private Map data;

    private Map passedData;

    private ObjectLocator userLocn;

    private String microflowID;

    private final Map objects = new HashMap();

    /**
     * @param messageTransformer the transformer of the message being served
     */
    public BankFusionEnvironment(Object messageTransformer) {
        this.messageTransformer = messageTransformer;
    }

    /**
     * @return the transformer of the message being served
     */
    public Object getMessageTransformer() {
        return messageTransformer;
    }

    public Map getData() {
        return data;
    }

    public void setData(Map data) {
        this.data = data;
    }

    public Map getPassedData() {
        return passedData;
    }

    public void setPassedData(Map passedData) {
        this.passedData = passedData;
    }

    public ObjectLocator getUserLocn() {
        return userLocn;
    }

    public void setUserLocn(ObjectLocator userLocn) {
        this.userLocn = userLocn;
    }

    public String getMicroflowID() {
        return microflowID;
    }

    public void setMicroflowID(String microflowID) {
        this.microflowID = microflowID;
    }

    /**
     * Hands a named object on to the microflow engine for this run.
     */
    public void putObject(String key, Object value) {
        objects.put(key, value);
    }

    /**
     * @return the named object the command handed on for this run (such as the caller's expected values, "297"),
     *         or null
     */
    public Object getObject(String key) {
        return objects.get(key);
    }
}
