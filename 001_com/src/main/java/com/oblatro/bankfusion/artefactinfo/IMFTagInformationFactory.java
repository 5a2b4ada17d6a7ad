package com.oblatro.bankfusion.artefactinfo;

/**
 * Gives what is known of the tags of microflows.
 */
public interface IMFTagInformationFactory {

    /**
     * @return the reader of the input and output tags of microflows
     */
    MFTagInformation getMicroflowTagInformation();
}
