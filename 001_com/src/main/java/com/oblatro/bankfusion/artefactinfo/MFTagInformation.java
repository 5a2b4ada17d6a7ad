package com.oblatro.bankfusion.artefactinfo;

import com.fennomex.bankfusion.bo.refimpl.IBOResource;
import com.fennomex.bankfusion.boundary.outward.BankFusionPropertySupport;
import com.fennomex.bankfusion.microflow.TagValueObject;
import com.fennomex.bankfusion.persistence.services.repository.IRepositoryService;
import com.fennomex.bankfusion.servercommon.microflow.StaticMicroFlow;
import com.fennomex.bankfusion.servercommon.services.ServiceManager;
import com.fennomex.bankfusion.utils.Tracer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the input tags (the start step's, "019") and the output tags (the end step's, "020") of a microflow from
 * its definition in the repository. A tag whose class is in the attribute package is a complex type: its type
 * name is the class's simple name, its namespace that of its schema (the Resource of type 6 whose artefact ID is
 * the class) and its URL the schema's address on the web services' host
 * (&lt;end point&gt;XSD_TYPE_PATH=&lt;the class as a path&gt;). Call it within a transaction.
 */
public class MFTagInformation {

    public static final String CVS_REVISION = "$Revision: 1.0 $";

    static {
        Tracer.register(CVS_REVISION);
    }

    private static final String XSD_TYPE_PATH = BankFusionPropertySupport.getProperty("conf/bankfusion.properties",
            "XSD_TYPE_PATH", "/servlet/XSDServlet?resourceID");

    /**
     * @param microflowId the microflow
     * @param endPointURI the address of the web services' host
     * @return the input tags under "019", the output tags under "020"
     */
    public Map<String, List<TagValueObject>> extractMicroflowTags(String microflowId, String endPointURI) {
        final IRepositoryService repository = (IRepositoryService) ServiceManager.getService("RepositoryService");
        final List<StaticMicroFlow.Step> steps = repository.getMicroflow(microflowId, null).getSteps();
        final Map<String, List<TagValueObject>> tags = new HashMap<String, List<TagValueObject>>();
        tags.put("019", tags(steps.get(0), endPointURI, repository));
        tags.put("020", tags(steps.get(steps.size() - 1), endPointURI, repository));
        return tags;
    }

    private static List<TagValueObject> tags(StaticMicroFlow.Step step, String endPointURI,
            IRepositoryService repository) {
        final String attributePackage = com.oblatro.bankfusion.common.util.BankFusionPropertySupport
                .getAttributePackagePrefixProperty();
        final List<TagValueObject> tags = new ArrayList<TagValueObject>();
        for (String tag : step.getTags()) {
            final TagValueObject tagInfo = new TagValueObject();
            tagInfo.setTagName(tag);
            final String type = step.getTagType(tag);
            tagInfo.setClassName(type == null ? String.class.getName() : type);
            if (type != null && type.startsWith(attributePackage)) {
                tagInfo.setComplexType(true);
                tagInfo.setTypeName(type.substring(type.lastIndexOf('.') + 1));
                final IBOResource schema = repository.getResource(type, 6, true);
                tagInfo.setTypeNameSpace(schema == null ? null : schema.getF_NAMESPACE());
                tagInfo.setUrl(schema == null ? "" : endPointURI + XSD_TYPE_PATH + "=" + type.replace('.', '/'));
            }
            tags.add(tagInfo);
        }
        return tags;
    }
}
