package com.oblatro.bankfusion.subsystem.messaging.runtime.impl;

import com.oblatro.bankfusion.subsystem.messaging.IVariableHandler;
import com.fennomex.bankfusion.boundary.outward.BankFusionClassLoader;
import com.fennomex.bankfusion.core.DataType;
import com.fennomex.bankfusion.core.IReorganisable;
import com.fennomex.bankfusion.events.TechnicalEventSupport;
import com.fennomex.bankfusion.utils.Utils;

import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The mapping of a field value (of the variable length message) to Message
 * Resource.
 */
public class StatusAttribute implements IReorganisable {

    /** logger */
    private static final transient Log LOG = LogFactory.getLog(StatusAttribute.class.getName());

    /**
     * Placeholders in param are written as ${name}. createValue replaces each one with the value
     * the variable handler returns for that name.
     */
    private static final String VAR_OPENER = "${";
    private static final String VAR_CLOSER = "}";

    /** The resourceID attribute of the parameter */
    protected String name;

    /** The table name containing the attribute. */
    protected String tableName;

    /** The paramName attribute of the parameter */
    protected String param;

    /** The dataType attribute of the parameter */
    protected String dataType;

    /**
     * the symbolic name of the variable handler.
     */
    private String varHandlerName;

    /**
     * The name of the variable handler class
     */
    private String varHandlerClassName;

    /**
     * The parent status message mapper.
     */
    private StatusMessageMapper statusMessageMapper;

    /**
     * The variable handler (cache of the instance of variable handler).
     */
    private IVariableHandler handler;

    /**
     * @return Returns the name.
     */
    public String getName() {
        return name;
    }

    /**
     * @param name
     *            The name to set.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return Returns the param.
     */
    public String getParam() {
        return param;
    }

    /**
     * @param param
     *            The param to set.
     */
    public void setParam(String param) {
        this.param = param;
    }

    /**
     * @return Returns the dataTyp.
     */
    public String getDataType() {
        return dataType;
    }

    /**
     * @param dataType
     *            The dataType to set.
     */
    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    /**
     * Get the attribute value from the given source.
     * 
     * @param source
     *            the source of the value.
     * @return the attribute value.
     */
    public Object getValue(Object source) {
        // The param contains two cases:
        // 1) It's a variable, if we can find the value,
        // the value is returned, otherwise, null
        // is returned.
        // 2) It's a constant string. Then just return
        // the value
        String stringValue = createValue(source);
        // If any placeholder cannot be resolved, the result is null whatever the data type.
        if (stringValue == null) {
            return null;
        }

        // dataType is matched against the DataType names. A null or unlisted dataType falls
        // through to the final branch and returns null.
        if (DataType.STRING.toString().equals(dataType)) {
            return stringValue;
        } else if (DataType.INTEGER.toString().equals(dataType)) {
            return Utils.getINTEGERValue(stringValue);
        } else if (DataType.BIGDECIMAL.toString().equals(dataType)) {
            return Utils.getBIGDECIMALValue(stringValue);
        } else if (DataType.CURRENCY.toString().equals(dataType)) {
            return Utils.getCURRENCYValue(stringValue);
        } else if (DataType.BOOLEAN.toString().equals(dataType)) {
            return Utils.getBOOLEANValue(stringValue);
        } else if (DataType.DATE.toString().equals(dataType) || DataType.STATIC_DATE.toString().equals(dataType)) {
            return Utils.getDATEValue(stringValue);
        } else if (DataType.TIMESTAMP.toString().equals(dataType)) {
            return Utils.getTIMESTAMPValue(stringValue);
        } else if (DataType.TIME.toString().equals(dataType)) {
            return Utils.getTIMEValue(stringValue);
        } else if (DataType.DOUBLE.toString().equals(dataType)) {
            return Utils.getDOUBLEValue(stringValue);
        } else if (DataType.FLOAT.toString().equals(dataType)) {
            return Utils.getFLOATValue(stringValue);
        } else if (DataType.BYTES.toString().equals(dataType)) {
            return Utils.getBYTESValue(stringValue);
        } else if (DataType.IMAGE.toString().equals(dataType)) {
            return Utils.getIMAGEValue(stringValue);
        } else {
            // not support
            return null;
        }
    }

    /**
     * Create the attribute value from the given source.
     * 
     * @param source
     *            the given source.
     * @return the attribute value.
     */
    private String createValue(Object source) {
        // Example: param "Acct ${id} failed" with a handler that returns "42" for "id" gives "Acct
        // 42 failed". A param with no "${" is returned unchanged and never needs a handler.
        StringBuffer buffer = new StringBuffer(param);
        int varStart = buffer.indexOf(VAR_OPENER);
        String var = null;
        String postVarStart = null;
        int varEndInPostVarStart = 0;
        IVariableHandler varHandler = null;
        String value = null;
        int openerLength = VAR_OPENER.length();
        int closerLength = VAR_CLOSER.length();

        // Each pass resolves the first placeholder left in the buffer. The search then restarts
        // from the start, so a "${...}" inside a substituted value is expanded as well.
        while (varStart >= 0) {
            postVarStart = buffer.substring(varStart);
            varEndInPostVarStart = postVarStart.indexOf(VAR_CLOSER);
            // postVarStart begins with "${", so the closer can never be at index 0. A result of -1
            // means there is no closer, and the rest is kept as literal text, including the
            // unmatched "${".
            if (varEndInPostVarStart <= 0) {
                // it does not contain a closer, it is just a string
                // just break out the loop
                // actually, we are reach to the end.
                break;
            }
            // The variable name is the text between "${" and the first "}". For "${}" the handler
            // receives an empty name.
            var = postVarStart.substring(openerLength, varEndInPostVarStart);

            varHandler = getHandler();
            // A missing handler or an unresolved variable discards the whole value rather than
            // returning partial text.
            if (varHandler == null) {
                // failed to get the varHandler
                return null;
            }
            value = varHandler.getValue(var, source);
            if (value == null) {
                return null;
            }

            // The replaced span is 2 + name length + 1 characters; for example "${id}" covers 5.
            buffer.replace(varStart, varStart + openerLength + var.length() + closerLength, value);
            varStart = buffer.indexOf(VAR_OPENER);
        }

        return buffer.toString();
    }

    /**
     * @return Returns the table name.
     */
    public String getTableName() {
        return tableName;
    }

    /**
     * @param tableName
     *            The tableName to set.
     */
    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    /**
     * @param statusMessageMapper
     *            The parent statusMessageMapper to set.
     */
    public void setStatusMessageMapper(StatusMessageMapper statusMessageMapper) {
        this.statusMessageMapper = statusMessageMapper;

    }

    /**
     * Get the variable handler,
     * 
     * @return the variable handler.
     */
    private IVariableHandler getHandler() {
        // Once found, the handler is cached. A handler given through setVariableHandler or
        // installed by reorganise is used without any lookup.
        if (handler != null) {
            return handler;
        }

        // An explicit class name skips the lookup by handler name.
        if (varHandlerClassName != null) {
            handler = getByClassName();
            return handler;
        }

        // loop to find the className by name.
        List handlers = statusMessageMapper.getStatusConfig().getVarHandlerList();
        Iterator itr = handlers.iterator();
        StatusVarHandler varHandler = null;

        while (itr.hasNext()) {
            varHandler = (StatusVarHandler) itr.next();
            if (varHandlerName.equals(varHandler.getName())) {
                varHandlerClassName = varHandler.getClassName();
                break;
            }
        }

        // A null result is not cached, so the next call repeats the lookup.
        handler = getByClassName();
        return handler;
    }

    /**
     * Get the variable handler via the variable handler class name.
     * 
     * @return the instance of variable handler.
     */
    private IVariableHandler getByClassName() {
        // Event 10600052 names this attribute when no class name could be found.
        if (varHandlerClassName == null) {
            // raise an event
            TechnicalEventSupport.getInstance().raiseTechnicalErrorEvent(10600052, new Object[] { name },
                    LOG);
        }

        // An instance that cannot be obtained is reported with event 10600053, and null is
        // returned.
        IVariableHandler varHandler = (IVariableHandler) BankFusionClassLoader.getInstance(varHandlerClassName);
        if (varHandler != null) {
            return varHandler;
        }

        TechnicalEventSupport.getInstance().raiseTechnicalErrorEvent(10600053,
                new Object[] { varHandlerClassName }, LOG);
        return null;
    }

    /**
     * @see com.fennomex.bankfusion.core.IReorganisable#reorganise()
     */
    public void reorganise() {
        // With neither a handler name nor a class name configured, a handler that resolves every
        // variable to null is installed. Params with placeholders then yield null, while constant
        // params still pass through.
        if (varHandlerName == null && varHandlerClassName == null) {
            this.handler = new IVariableHandler() {
                public String getValue(String varName, Object source) {
                    return null;
                }
            };

        }

    }

    /**
     * @return the varHandlerName
     */
    public String getVarHandlerName() {
        return varHandlerName;
    }

    /**
     * @param varHandlerName
     *            the varHandlerName to set
     */
    public void setVarHandlerName(String varHandlerName) {
        this.varHandlerName = varHandlerName;
    }

    /**
     * @return the varHandlerClassName
     */
    public String getVarHandlerClassName() {
        return varHandlerClassName;
    }

    /**
     * @param varHandlerClassName
     *            the varHandlerClassName to set
     */
    public void setVarHandlerClassName(String varHandlerClassName) {
        this.varHandlerClassName = varHandlerClassName;
    }

    /**
     * Set the variable handler.
     * 
     * @param varHandler
     *            the varHandler to set.
     */
    public void setVariableHandler(IVariableHandler varHandler) {
        this.handler = varHandler;

    }
}
