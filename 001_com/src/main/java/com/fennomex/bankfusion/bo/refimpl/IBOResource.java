package com.fennomex.bankfusion.bo.refimpl;

import com.fennomex.bankfusion.core.SimplePersistentObject;

/**
 * The business object Resource: an artefact (microflow, business object, schema, web service, ...) and its descriptor.
 */
public interface IBOResource extends SimplePersistentObject {

    String getF_ARTEFACTID();

    int getF_TYPE();

    byte[] getF_RESOURCEDATA();

    byte[] getF_RESOURCEDATARUNTIME();

    String getF_DISPLAYNAME();

    String getF_DESCRIPTION();

    String getF_ARTFACCESSMODIFIER();

    String getF_ARTFNAMESPACE();

    Short getF_ARTFDEPRECATEDFLAG();

    String getF_ICONIMAGE();

    String getF_URL();

    String getF_NAMESPACE();
}
