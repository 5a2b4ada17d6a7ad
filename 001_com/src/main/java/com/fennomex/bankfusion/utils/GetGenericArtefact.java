package com.fennomex.bankfusion.utils;

import java.io.Serializable;

/**
 * An artefact of any type read from the repository (a resource row): its ID, type and stored data.
 */
public class GetGenericArtefact implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final String CVS_REVISION = "$Revision: 1.0 $";

    static {
        Tracer.register(CVS_REVISION);
    }

    private final String artefactId;

    private final int type;

    private final byte[] resourceData;

    public GetGenericArtefact(String artefactId, int type, byte[] resourceData) {
        this.artefactId = artefactId;
        this.type = type;
        this.resourceData = resourceData;
    }

    public byte[] getResourceData() {
        return resourceData;
    }

    @Override
    public String toString() {
        return "artefact " + artefactId + " of type " + type;
    }
}
