package com.fennomex.bankfusion.persistence.services.repository;

import com.fennomex.bankfusion.bo.refimpl.IBOResource;
import com.fennomex.bankfusion.core.SimplePersistentObject;
import com.fennomex.bankfusion.messaging.core.MessageDescriptor;
import com.fennomex.bankfusion.servercommon.commands.BankFusionEnvironment;
import com.fennomex.bankfusion.servercommon.microflow.StaticMicroFlow;
import com.oblatro.bankfusion.subsystem.messaging.webservice.IWebServiceArtifact;
import com.oblatro.bankfusion.subsystem.messaging.webservice.runtime.impl.WebServiceArtifactFactory;
import com.oblatro.bankfusion.subsystem.persistence.IPersistenceObjectsFactory;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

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

    /**
     * Runs a query written with business object names, e.g. "SELECT f_ARTEFACTID FROM UXPNotSupportedMFs".
     *
     * @param query the query, with ? for the params
     * @param orderBy the attributes to order by, null for none
     * @return one object per row, whose getDataMap() holds the selected values under "0", "1", ...
     */
    List<SimplePersistentObject> executeGenericQuery(String query, List params, List orderBy,
            boolean ignoreFinderException);

    /**
     * @param microflowId the ID of the microflow
     * @return the microflow's definition: the XML of the microflow's artefact (type 1)
     * @throws com.fennomex.bankfusion.core.BankFusionException 10300025 if there is no such microflow
     */
    StaticMicroFlow getMicroflow(String microflowId, BankFusionEnvironment env);

    /**
     * @param screenName the name of a screen of a microflow (its message name)
     * @return the screen's message as the BFTC client shows it: a new copy, to change as needed
     * @throws com.fennomex.bankfusion.core.BankFusionException 10300025 if no microflow has such a screen
     */
    MessageDescriptor getBftcMessage(String screenName, BankFusionEnvironment env);

    /**
     * @param resourceID the resource of a step (StaticMicroFlow.START_FATOM, EXTERNAL_INTERACTION_STEP or
     *            END_FATOM)
     * @return a new step object of the resource, without messages
     * @throws com.fennomex.bankfusion.core.BankFusionException 10300025 if there is no such resource
     */
    Object getActivityStep(String resourceID, BankFusionEnvironment env);

    /**
     * @param boNames the business objects whose user defined fields a screen shows
     * @return the rules that decide whether those fields are shown: by business object, by rule, the fields;
     *         empty if there are none
     */
    Map<String, Map<String, List<String>>> loadRulesForUDFFields(Set boNames);

    /**
     * @param screenId the screen (its message name)
     * @return the rules to run on the user defined fields of the screen, empty if there are none
     */
    List<String> loadRulesForUDFScreen(String screenId);

    /**
     * @return the web service artefacts (type 20), to publish when the web services start
     */
    Iterator<IBOResource> loadAllWebServiceArtefactsOnStartup();

    /**
     * @param artefactId the ID of a web service artefact
     * @param loader builds the artefact of its Resource row
     * @return the web service artefact
     */
    IWebServiceArtifact getWebServiceArtifact(String artefactId, WebServiceArtifactFactory loader);

    /**
     * @return the persistence factory the repository reads through: the calling thread's
     */
    IPersistenceObjectsFactory getPersistenceFactory();
}
