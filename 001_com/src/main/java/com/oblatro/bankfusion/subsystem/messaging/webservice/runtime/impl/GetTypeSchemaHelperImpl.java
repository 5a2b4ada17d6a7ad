package com.oblatro.bankfusion.subsystem.messaging.webservice.runtime.impl;

import com.fennomex.bankfusion.bo.refimpl.IBOResource;
import com.fennomex.bankfusion.core.BankFusionException;
import com.fennomex.bankfusion.utils.Tracer;
import com.oblatro.bankfusion.subsystem.messaging.webservice.GetTypeSchemaHelper;
import com.oblatro.bankfusion.subsystem.persistence.runtime.impl.BankFusionThreadLocal;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the schemas of complex types from the repository: each is a Resource of type 6 (its artefact ID the type's
 * ID, f_NAMESPACE and f_SCHEMANAME naming it) whose data is the schema's text.
 */
public class GetTypeSchemaHelperImpl implements GetTypeSchemaHelper {

    public static final String CVS_REVISION = "$Revision: 1.0 $";

    static {
        Tracer.register(CVS_REVISION);
    }

    /** the artefact type of a schema */
    private static final Integer XSD_TYPE = Integer.valueOf(6);

    public byte[] getSchemaContent(String attributeTypeId) {
        final List params = new ArrayList();
        params.add(XSD_TYPE);
        params.add(attributeTypeId);
        return schema(params, "WHERE f_TYPE = ? AND f_ARTEFACTID = ?", attributeTypeId);
    }

    /**
     * A blank namespace (the WSDL locator does not know it) matches any.
     */
    public byte[] getSimpleSchemaContent(String schema, String nameSpace) {
        final List params = new ArrayList();
        params.add(XSD_TYPE);
        params.add(schema);
        String where = "WHERE f_TYPE = ? AND f_SCHEMANAME = ?";
        if (nameSpace != null && nameSpace.trim().length() > 0) {
            params.add(nameSpace);
            where += " AND f_NAMESPACE = ?";
        }
        return schema(params, where, nameSpace + "/" + schema);
    }

    private static byte[] schema(List params, String where, String name) {
        final List found = BankFusionThreadLocal.getPersistanceFactory().findByQuery("Resource", where, params, null,
                true);
        if (found == null || found.isEmpty() || ((IBOResource) found.get(0)).getF_RESOURCEDATA() == null) {
            throw new BankFusionException(11600010, "No schema " + name);
        }
        return ((IBOResource) found.get(0)).getF_RESOURCEDATA();
    }
}
