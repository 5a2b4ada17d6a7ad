package com.oblatro.bankfusion.common.runtimeworkbench.util.udf;

import bf.com.oblatro.bankfusion.attributes.CustomUDFType;
import bf.com.oblatro.bankfusion.attributes.MappingEntry;
import bf.com.oblatro.bankfusion.attributes.PickListCollection;

import com.oblatro.bankfusion.subsystem.microflow.runtime.impl.MFExecuter;
import com.fennomex.bankfusion.core.VectorTable;
import com.fennomex.bankfusion.gateway.messaging.interfaces.ICommandRequest;
import com.fennomex.bankfusion.gateway.messaging.interfaces.IMessagingHeader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Helpers for the services of user defined fields (pick lists, user exits, custom validators and dependent fields).
 * A service gets the screen's tag values as a {@link CustomUDFType} in its input tag "inputPayLoad"; a service
 * implemented in Java runs inside the microflow "UDFEventsWrapper", which gets the class in "javaClassName".
 */
public class UserDefinedFieldsUtil {

    private static final Log LOG = LogFactory.getLog(UserDefinedFieldsUtil.class.getName());

    private static final String MICROFLOW_EXTENSION = ".bfg";

    /** the input tags of a service of user defined fields */
    private static final String INPUT_PAYLOAD = "inputPayLoad";
    private static final String JAVA_CLASS_NAME = "javaClassName";

    /** the microflow that runs a service implemented in Java */
    private static final String UDF_EVENTS_WRAPPER = "UDFEventsWrapper";

    /**
     * The off-screen tags that the events of user defined fields map into their request: one of the first three
     * marks the request as such an event, the last that its service is a Java class.
     */
    private static final String USER_EXIT_TAG = "UserExit";
    private static final String CUSTOM_VALIDATOR_TAG = "CustomValidator";
    private static final String DEPENDENT_SERVICE_TAG = "depServTag";
    private static final String JAVA_TAG = "Java";

    /** the columns of the table a pick list is shown from */
    private static final String PICK_LIST_ID = "id";
    private static final String PICK_LIST_DESCRIPTION = "description";

    protected UserDefinedFieldsUtil() {
    }

    /**
     * For a request raised by an event of a user defined field, puts the tag values it carries into the
     * microflow's input as a {@link CustomUDFType}; when the service is a Java class (the event names it as the
     * microflow), the request runs "UDFEventsWrapper" with that class instead.
     * 
     * @param params the microflow's input tags of the request (its data "070")
     */
    @SuppressWarnings("unchecked")
    public static void transformParamsToCustomUDFType(ICommandRequest request, Map params) {
        if (!params.containsKey(USER_EXIT_TAG) && !params.containsKey(CUSTOM_VALIDATOR_TAG)
                && !params.containsKey(DEPENDENT_SERVICE_TAG)) {
            return;
        }
        final CustomUDFType payload = new CustomUDFType();
        convertParamsToCustomUDFType(params, payload);
        params.put(INPUT_PAYLOAD, payload);
        if (params.containsKey(JAVA_TAG)) {
            final IMessagingHeader header = request.getHeader();
            params.put(JAVA_CLASS_NAME, header.getMfID());
            header.setMfID(UDF_EVENTS_WRAPPER);
        }
        if (LOG.isDebugEnabled()) {
            LOG.debug("UDF event request for " + request.getHeader().getMfID());
        }
    }

    /**
     * Adds each tag value as an entry of the given payload.
     */
    public static void convertParamsToCustomUDFType(Map params, CustomUDFType customType) {
        final Iterator entries = params.entrySet().iterator();
        while (entries.hasNext()) {
            final Map.Entry entry = (Map.Entry) entries.next();
            customType.addMappingEntry(getMappingEntry(String.valueOf(entry.getKey()), entry.getValue()));
        }
    }

    public static MappingEntry getMappingEntry(String key, Object value) {
        final MappingEntry entry = new MappingEntry();
        entry.setKey(key);
        entry.setValue(value);
        return entry;
    }

    /**
     * @return the artefact's name without the microflow extension ".bfg"; other names (Java classes) unchanged
     */
    public static String removeMicroflowExtension(String artefactName) {
        if (artefactName != null && artefactName.endsWith(MICROFLOW_EXTENSION)) {
            return artefactName.substring(0, artefactName.length() - MICROFLOW_EXTENSION.length());
        }
        return artefactName;
    }

    /**
     * Runs a service of user defined fields.
     * 
     * @return the microflow's output tags
     */
    public static Object callMicroflowService(String mfName, Map<String, Object> params, String userLocator) {
        return MFExecuter.executeMF(mfName, params, userLocator);
    }

    /**
     * @return a table of the pick list's values: column "id" holds each value's key, "description" its text
     */
    public static VectorTable createDummyVectorTable(PickListCollection pickList) {
        final List<Object> ids = new ArrayList<Object>();
        final List<Object> descriptions = new ArrayList<Object>();
        for (MappingEntry value : pickList.getPickListCollValues()) {
            ids.add(value.getKey());
            descriptions.add(value.getValue());
        }
        final Map<String, List<Object>> columns = new HashMap<String, List<Object>>();
        columns.put(PICK_LIST_ID, ids);
        columns.put(PICK_LIST_DESCRIPTION, descriptions);
        final VectorTable table = new VectorTable();
        table.populateAllRows(columns);
        return table;
    }
}
