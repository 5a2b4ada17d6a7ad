package com.fennomex.bankfusion.core;

import java.io.Serializable;

/**
 * A serialized artefact payload of the older formats, kept in files and in the repository.
 */
public class Wrapper implements Serializable {

    private static final long serialVersionUID = 1L;
}
