package com.fennomex.bankfusion.persistence.services.repository;

import com.fennomex.bankfusion.bo.refimpl.IBOResource;

/**
 * The repository service ("RepositoryService"): the artefacts of the server (microflows, business objects,
 * schemas, Camel contexts, ...), each a row of the business object Resource, found by artefact ID and type.
 */
public interface IRepositoryService {

    /**
     * @param artefactId the ID of the artefact
     * @param type the artefact type (for example 1 a microflow, 26 a Camel context)
     * @return the artefact, or null if there is none
     */
    IBOResource getResource(String artefactId, int type, boolean ignoreFinderException);

    /**
     * As {@link #getResource(String, int, boolean)}.
     */
    IBOResource getResource(String artefactId, Integer type, boolean ignoreFinderException);

    /**
     * @param boName the business object, "Resource"
     * @param primaryKey the key of the row
     * @return the row, or null if there is none
     */
    IBOResource getResource(String boName, String primaryKey, boolean ignoreFinderException);

    /**
     * Drops the cached copy of the artefact, so that it is read again when next asked for.
     */
    void evictArtefactDataFromCache(String artefactId, int artefactType);
}
