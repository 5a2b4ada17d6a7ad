/*
 * Maps each business-object name to its attribute values, as read from a new stateless instance of
 * that object. Names come from Resource rows of type 3 whose artefact id does not start with
 * UDFEXT. Each row's resource data is parsed as a BOConfig XML descriptor to learn the attributes,
 * and the values are taken from the instance's data map. If a BankFusionException is thrown, the
 * object is still added, holding any values gathered before the failure. The whole map is returned
 * under RESPONSE with RESPONSEOK TRUE.
 */
package com.oblatro.bankfusion.subsystem.security.workbench.command;

import com.oblatro.bankfusion.subsystem.persistence.common.impl.BOConfig;
import com.oblatro.bankfusion.subsystem.persistence.common.impl.ColumnEntry;
import com.fennomex.bankfusion.boundary.outward.BankFusionIOSupport;
import com.fennomex.bankfusion.core.BankFusionException;
import com.fennomex.bankfusion.core.CommonConstants;
import com.fennomex.bankfusion.core.SimplePersistentObject;
import com.fennomex.bankfusion.servercommon.commands.AbstractCommand;
import com.fennomex.bankfusion.servercommon.core.BankFusionThreadLocal;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class GetAllBOsAndAttributesCommand extends AbstractCommand {
    private static final transient Log LOGGER = LogFactory
            .getLog(GetAllBOsAndAttributesCommand.class.getName());

    @SuppressWarnings("unchecked")
    @Override
    protected Object execute() {

        HashMap response = new HashMap();
        Map bosWithColumns = new HashMap();
        // The column order fixes the array indexes read below: 0 is f_ARTEFACTID, 1 is
        // f_DISPLAYNAME and 2 is f_RESOURCEDATA.
        ArrayList columnList = new ArrayList();
        columnList.add("f_ARTEFACTID");
        columnList.add("f_DISPLAYNAME");
        columnList.add("f_RESOURCEDATA");
        Iterator iterBO = null;
        iterBO = getRepositoryService().getAllBOs("Resource",
                " WHERE f_TYPE = 3 AND f_ARTEFACTID NOT LIKE 'UDFEXT%'", 30, columnList,
                true);
        while (iterBO.hasNext()) {
            Object[] boDetails = (Object[]) iterBO.next();
            String boName = (String) boDetails[0];
            byte[] resourceData = (byte[]) boDetails[2];
            SimplePersistentObject object = null;
            Hashtable<String, ColumnEntry> attributes = null;
            Map boValues = new HashMap();
            try {
                object = (SimplePersistentObject) BankFusionThreadLocal.getPersistanceFactory()
                        .getStatelessNewInstance(boName);
                attributes = getBOConfigAttributes(resourceData);
                for (Map.Entry<String, ColumnEntry> entry : attributes.entrySet()) {
                    // Primary-key and version-number attributes are left out, so each inner map
                    // holds only the remaining attributes.
                    if (!entry.getValue().isPrimaryKey() && !entry.getValue().isVersionNum()) {
                        // The converted name is used both as the lookup key into the instance's
                        // data map and as the key in the output map.
                        String column = CommonConstants.getFieldName(entry.getKey());
                        boValues.put(column, object.getDataMap().get(column));
                    }
                }
            } catch (BankFusionException e) {
                LOGGER.warn("No object found for BO " + boName, e);
            }
            // This sits outside the try, so every listed object gets an entry even when its
            // instance or descriptor fails.
            bosWithColumns.put(boName, boValues);
        }
        response.put("RESPONSE", bosWithColumns);
        response.put("RESPONSEOK", Boolean.TRUE);
        return response;
    }

    /**
     * Converts the stored bytes to XML text and parses them. If BOConfig.getBOConfig gives null,
     * an empty table is returned, so the caller's attribute loop does nothing.
     */
    private Hashtable<String, ColumnEntry> getBOConfigAttributes(byte[] resourceData) {
        Hashtable<String, ColumnEntry> attributes = new Hashtable<String, ColumnEntry>();
        String xmlDescriptorAsString = (String) BankFusionIOSupport.convertFromBytes(resourceData);
        BOConfig boConfig = BOConfig.getBOConfig(new StringReader(xmlDescriptorAsString));
        if (boConfig != null) {
            attributes = boConfig.getAttributes();
        }
        return attributes;
    }

    @Override
    public boolean isUpdateCommand() {
        return false;
    }

    @Override
    public boolean isCommandManagedTxnReqd() {
        return false;
    }

    @Override
    protected void setIncomingMessageDescriptor() {
    }

}
