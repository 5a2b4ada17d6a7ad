package com.oblatro.bankfusion.artefactinfo;

import com.fennomex.bankfusion.utils.Tracer;

/**
 * Gives the tag information read from the microflows in the repository.
 */
public class MFTagInformationFactory implements IMFTagInformationFactory {

    public static final String CVS_REVISION = "$Revision: 1.0 $";

    static {
        Tracer.register(CVS_REVISION);
    }

    public MFTagInformation getMicroflowTagInformation() {
        return new MFTagInformation();
    }
}
