package com.fennomex.bankfusion.persistence.services.repository;

import com.fennomex.bankfusion.bo.refimpl.IBOResource;

import java.util.Iterator;
import java.util.List;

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
     * Reads the artefact from the database, passing by the cache.
     *
     * @param artefactId the ID of the artefact
     * @param type the artefact type
     * @return the artefact, or null if there is none
     */
    IBOResource getIBOresource(String artefactId, int type, boolean ignoreFinderException);

    /**
     * Drops the cached copy of the artefact, so that it is read again when next asked for.
     */
    void evictArtefactDataFromCache(String artefactId, int artefactType);

    /**
     * Reads some attributes of the objects of a business object.
     *
     * @param boName the business object, e.g. "Resource"
     * @param whereClause the WHERE fragment, on attributes ("WHERE f_TYPE = 3"), without parameters
     * @param pageSize accepted; all the objects are read at once
     * @param columns the attributes to read ("f_ARTEFACTID", or "boID" for the key)
     * @return one Object[] per object, with the values of the attributes in the order of columns
     */
    Iterator<Object[]> getAllBOs(String boName, String whereClause, int pageSize, List columns,
            boolean ignoreFinderException);

    /**
     * @param boName the business object of the complex types of business objects, "BOMapper"
     * @param whereClause the WHERE fragment, with ? for the params
     * @param pageSize accepted; all the objects are read at once
     * @return the objects found
     */
    Iterator getAllBOsWithComplexType(String boName, String whereClause, List params, int pageSize,
            boolean ignoreFinderException);

    /**
     * As {@link #getAllBOsWithComplexType(String, String, List, int, boolean)}, for the entry of one business
     * object ("WHERE boID =?").
     */
    Iterator getSelectedBOFromBOMapper(String boName, String whereClause, List params, int pageSize,
            boolean ignoreFinderException);
}
