package com.oblatro.bankfusion.artefactinfo;

import com.fennomex.bankfusion.bo.refimpl.IBOWebServiceMicroflows;
import com.fennomex.bankfusion.microflow.TagValueObject;
import com.fennomex.bankfusion.utils.Tracer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The microflows of a web service with their input and output tags, read once when the group is made.
 */
public class MFGroup {

    public static final String CVS_REVISION = "$Revision: 1.0 $";

    static {
        Tracer.register(CVS_REVISION);
    }

    /** the address of the web services' host, where the tags' schemas are served */
    private static String endPointURI;

    private final Map<String, Map<String, List<TagValueObject>>> tags = new HashMap<String, Map<String, List<TagValueObject>>>();

    /**
     * @param microflows the microflow IDs
     * @param tagInformationFactory reads the tags of each
     */
    public MFGroup(List<String> microflows, IMFTagInformationFactory tagInformationFactory) {
        final MFTagInformation information = tagInformationFactory.getMicroflowTagInformation();
        for (String microflow : microflows) {
            tags.put(microflow, information.extractMicroflowTags(microflow, endPointURI));
        }
    }

    /**
     * @return the microflow IDs of the rows
     */
    public static List<String> convertList(List<IBOWebServiceMicroflows> microflows) {
        final List<String> ids = new ArrayList<String>();
        for (IBOWebServiceMicroflows microflow : microflows) {
            ids.add(microflow.getF_MicroflowID());
        }
        return ids;
    }

    public static void setEndPointURI(String uri) {
        endPointURI = uri;
    }

    public List<TagValueObject> getInputTags(String microflow) {
        return tags.get(microflow).get("019");
    }

    public List<TagValueObject> getOutputTags(String microflow) {
        return tags.get(microflow).get("020");
    }
}
