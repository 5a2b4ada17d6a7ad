/*
 * Serves artefacts and other business objects by passing each query to the calling thread's
 * persistence factory, looked up afresh on every call. getResource by ID and type checks the cache
 * first and stores only objects it found, while the other finders always read through the factory.
 * evictArtefactDataFromCache drops an entry under the same key. Microflows are Resource rows of
 * type 1 whose data is deserialized into a StaticMicroFlow, and screen requests are found by
 * walking that microflow's steps. Whether caching applies is decided anew on each call from the
 * feature flag.
 */
package com.oblatro.bankfusion.subsystem.repository.mbean.impl;

import com.fennomex.bankfusion.bo.refimpl.IBOResource;
import com.fennomex.bankfusion.core.BankFusionException;
import com.fennomex.bankfusion.core.SimplePersistentObject;
import com.fennomex.bankfusion.messaging.core.MessageDescriptor;
import com.fennomex.bankfusion.persistence.services.repository.IRepositoryService;
import com.fennomex.bankfusion.servercommon.commands.BankFusionEnvironment;
import com.fennomex.bankfusion.servercommon.fatoms.EndFatom;
import com.fennomex.bankfusion.servercommon.fatoms.ExternalInteractionStep;
import com.fennomex.bankfusion.servercommon.fatoms.StartFatom;
import com.fennomex.bankfusion.servercommon.microflow.StaticMicroFlow;
import com.fennomex.bankfusion.servercommon.services.ServiceManagerFactory;
import com.fennomex.bankfusion.servercommon.services.cache.ICacheService;
import com.fennomex.bankfusion.services.AbstractService;
import com.fennomex.bankfusion.utils.Tracer;
import com.oblatro.bankfusion.common.util.BankFusionIOSupport;
import com.oblatro.bankfusion.subsystem.cache.mbean.impl.CacheService;
import com.oblatro.bankfusion.subsystem.messaging.webservice.IWebServiceArtifact;
import com.oblatro.bankfusion.subsystem.messaging.webservice.runtime.impl.WebServiceArtifactFactory;
import com.oblatro.bankfusion.subsystem.persistence.IPersistenceObjectsFactory;
import com.oblatro.bankfusion.subsystem.persistence.runtime.impl.BankFusionThreadLocal;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The server's repository service, "RepositoryService": the artefacts are the rows of the business object
 * Resource (table BFTB_RESOURCE), read through the persistence factory of the calling thread, within the
 * caller's transaction. When BFResourceCacheFeature is TRUE (see {@link CacheService#getBFResourceCacheFeature()})
 * an artefact found by ID and type is kept in the cache service, under "artefactId_type", until it is evicted.
 */
public class RepositoryService extends AbstractService implements IRepositoryService {

    public static final String CVS_REVISION = "$Revision: 1.0 $";

    static {
        Tracer.register(CVS_REVISION);
    }

    private static final transient Log logger = LogFactory.getLog(RepositoryService.class.getName());

    public static final String REPOSITORY_SERVICE = "RepositoryService";

    /** the business object of the artefacts */
    public static final String RESOURCE_BO = "Resource";

    /** the cache and the type of the cached artefacts */
    public static final String RESOURCE_CACHE = "bfResourceCache";

    public static final String RESOURCE_CACHE_TYPE = "Resource";

    /** the artefact type of a microflow */
    private static final int MICROFLOW_TYPE = 1;

    /**
     * Bound in order to the artefact ID and the numeric type, e.g. ("MF1", 1).
     */
    private static final String BY_ARTEFACT_AND_TYPE = "WHERE f_ARTEFACTID = ? AND f_TYPE = ?";

    private static final String BY_TYPE = "WHERE f_TYPE = ?";

    /** the artefact type of a web service */
    private static final int WEB_SERVICE_TYPE = 20;

    /** the attribute of the key, in the columns of getAllBOs */
    private static final String BOID = "boID";

    @Override
    protected String getServiceName() {
        return REPOSITORY_SERVICE;
    }

    /**
     * Cache first: a hit is returned without a query. A miss queries the Resource rows, and only a
     * found row is cached, so an artefact that does not exist is queried again on every call.
     * getMicroflow passes true for ignoreFinderException and treats a null result as not found.
     */
    public IBOResource getResource(String artefactId, int type, boolean ignoreFinderException) {
        final String key = cacheKey(artefactId, type);
        final ICacheService cache = getCache();
        if (cache != null) {
            final IBOResource cached = (IBOResource) cache.getCacheObject(RESOURCE_CACHE, key, RESOURCE_CACHE_TYPE);
            if (cached != null) {
                return cached;
            }
        }
        final IBOResource resource = (IBOResource) getFactory().findFirstByQuery(RESOURCE_BO, BY_ARTEFACT_AND_TYPE,
                Arrays.asList(new Object[] { artefactId, Integer.valueOf(type) }), ignoreFinderException);
        if (logger.isDebugEnabled()) {
            logger.debug("Artefact " + key + (resource == null ? " not found" : " read"));
        }
        // Stored under cacheKey, e.g. artefact "MF1" of type 1 under "MF1_1", the same key
        // evictArtefactDataFromCache removes.
        if (cache != null && resource != null) {
            cache.putCacheObject(RESOURCE_CACHE, key, RESOURCE_CACHE_TYPE, resource);
        }
        return resource;
    }

    /**
     * Unboxes the type, so a null type throws NullPointerException.
     */
    public IBOResource getResource(String artefactId, Integer type, boolean ignoreFinderException) {
        return getResource(artefactId, type.intValue(), ignoreFinderException);
    }

    /**
     * Finds any BO by its key, bypassing the cache. The result must be a Resource object, or the
     * cast throws ClassCastException.
     */
    public IBOResource getResource(String boName, String primaryKey, boolean ignoreFinderException) {
        return (IBOResource) getFactory().findByPrimaryKey(boName, primaryKey, ignoreFinderException);
    }

    /**
     * Runs the same query as getResource but never uses the cache: it neither reads a cached copy
     * nor stores what it finds.
     */
    public IBOResource getIBOresource(String artefactId, int type, boolean ignoreFinderException) {
        return (IBOResource) getFactory().findFirstByQuery(RESOURCE_BO, BY_ARTEFACT_AND_TYPE,
                Arrays.asList(new Object[] { artefactId, Integer.valueOf(type) }), ignoreFinderException);
    }

    /**
     * When caching is off there is no cache service, and the call does nothing.
     */
    public void evictArtefactDataFromCache(String artefactId, int artefactType) {
        final ICacheService cache = getCache();
        if (cache != null) {
            cache.removeCacheObject(RESOURCE_CACHE, cacheKey(artefactId, artefactType), RESOURCE_CACHE_TYPE);
        }
    }

    /**
     * Reads all matches into memory before returning the iterator, one array per object with one
     * cell per requested column. "boID" gives the object's key, any other name is looked up in its
     * attribute map, and a missing attribute gives null. E.g. columns ["boID", "f_NAME"] give rows
     * {key, name}.
     */
    public Iterator<Object[]> getAllBOs(String boName, String whereClause, int pageSize, List columns,
            boolean ignoreFinderException) {
        final List<Object[]> rows = new ArrayList<Object[]>();
        for (Object found : getFactory().findByQuery(boName, whereClause, null, null, ignoreFinderException)) {
            final SimplePersistentObject object = (SimplePersistentObject) found;
            final Object[] row = new Object[columns.size()];
            for (int i = 0; i < row.length; i++) {
                final String column = (String) columns.get(i);
                row[i] = BOID.equals(column) ? object.getBoID() : object.getDataMap().get(column);
            }
            rows.add(row);
        }
        return rows.iterator();
    }

    /**
     * Returns the objects themselves, with the parameters bound and no ordering.
     */
    public Iterator getAllBOsWithComplexType(String boName, String whereClause, List params, int pageSize,
            boolean ignoreFinderException) {
        return getFactory().findByQuery(boName, whereClause, params, null, ignoreFinderException).iterator();
    }

    public Iterator getSelectedBOFromBOMapper(String boName, String whereClause, List params, int pageSize,
            boolean ignoreFinderException) {
        return getAllBOsWithComplexType(boName, whereClause, params, pageSize, ignoreFinderException);
    }

    public List<SimplePersistentObject> executeGenericQuery(String query, List params, List orderBy,
            boolean ignoreFinderException) {
        return getFactory().executeGenericQuery(query, params, orderBy, ignoreFinderException);
    }

    /**
     * The microflow's artefact holds its XML definition, as the serialized String (BankFusionIOSupport).
     */
    public StaticMicroFlow getMicroflow(String microflowId, BankFusionEnvironment env) {
        // Goes through the caching getResource, so a cached microflow is served without a query. A
        // missing row or null data raises error 10300025.
        final IBOResource resource = getResource(microflowId, MICROFLOW_TYPE, true);
        if (resource == null || resource.getF_RESOURCEDATA() == null) {
            throw new BankFusionException(10300025, "Microflow " + microflowId + " does not exist");
        }
        // The stored bytes are deserialized, must yield a String, and that String is handed to
        // StaticMicroFlow.
        return new StaticMicroFlow((String) BankFusionIOSupport.convertFromBytes(resource.getF_RESOURCEDATA()));
    }

    /**
     * The screens are those of the microflows (artefacts of type 1): a screen's message ID is "<microflow>:<screen>"
     * (as the engine's step states name it).
     */
    public MessageDescriptor getBftcMessage(String screenName, BankFusionEnvironment env) {
        // Splits at the last colon: "MF1:Main" gives microflow "MF1" and screen "Main", and
        // "A:B:C" gives "A:B" and "C". Without a colon the separator is -1, so the microflow ID is
        // empty and the screen is the whole name.
        final int separator = screenName.lastIndexOf(':');
        final StaticMicroFlow microflow = getMicroflow(screenName.substring(0, Math.max(separator, 0)), env);
        final String screen = screenName.substring(separator + 1);
        final List<StaticMicroFlow.Step> steps = microflow.getSteps();
        // The index passed to getScreenRequest is the step's position in the list, and the first
        // screen step with that name wins.
        for (int i = 0; i < steps.size(); i++) {
            final StaticMicroFlow.Step step = steps.get(i);
            if (StaticMicroFlow.SCREEN.equals(step.getKind()) && step.getName().equals(screen)) {
                return microflow.getScreenRequest(i);
            }
        }
        throw new BankFusionException(10300025, "Microflow " + microflow.getId() + " has no screen " + screenName);
    }

    /**
     * The steps are those of the microflows: the start step, a screen and the end step.
     */
    public Object getActivityStep(String resourceID, BankFusionEnvironment env) {
        // Only these three IDs are known, and every other ID throws 10300025. The end step starts
        // with an empty list and an empty map.
        if (StaticMicroFlow.EXTERNAL_INTERACTION_STEP.equals(resourceID)) {
            return new ExternalInteractionStep();
        }
        if (StaticMicroFlow.START_FATOM.equals(resourceID)) {
            return new StartFatom();
        }
        if (StaticMicroFlow.END_FATOM.equals(resourceID)) {
            return new EndFatom(new ArrayList(), new HashMap());
        }
        throw new BankFusionException(10300025, "No activity step " + resourceID);
    }

    /**
     * The repository holds no rules for user defined fields: none.
     */
    public Map<String, Map<String, List<String>>> loadRulesForUDFFields(Set boNames) {
        return new HashMap<String, Map<String, List<String>>>();
    }

    /**
     * The repository holds no rules for screens: none.
     */
    public List<String> loadRulesForUDFScreen(String screenId) {
        return Collections.<String> emptyList();
    }

    public Iterator<IBOResource> loadAllWebServiceArtefactsOnStartup() {
        // Reads type 20 rows, unordered and uncached.
        return getFactory().findByQuery(RESOURCE_BO, BY_TYPE,
                Arrays.asList(new Object[] { Integer.valueOf(WEB_SERVICE_TYPE) }), null, true).iterator();
    }

    public IWebServiceArtifact getWebServiceArtifact(String artefactId, WebServiceArtifactFactory loader) {
        // Loading is left entirely to the given factory.
        return loader.getWebServiceArtifact(artefactId);
    }

    public IPersistenceObjectsFactory getPersistenceFactory() {
        return getFactory();
    }

    /**
     * @return the key of the artefact in the cache
     */
    public static String cacheKey(String artefactId, int type) {
        // Joins the two with an underscore: ("MF1", 20) gives "MF1_20".
        return artefactId + "_" + type;
    }

    /**
     * Resolved per call, so one service instance works with whichever factory the calling thread
     * holds.
     */
    private static IPersistenceObjectsFactory getFactory() {
        return BankFusionThreadLocal.getPersistanceFactory();
    }

    /**
     * @return the cache service when artefacts are cached, else null
     */
    private static ICacheService getCache() {
        // The flag is read on every call and compared without regard to case, so a change takes
        // effect on the next lookup; a null flag counts as off.
        if (!"TRUE".equalsIgnoreCase(CacheService.getBFResourceCacheFeature())) {
            return null;
        }
        return (ICacheService) ServiceManagerFactory.getInstance().getServiceManager()
                .getServiceForName(CacheService.CACHE_SERVICE);
    }
}
