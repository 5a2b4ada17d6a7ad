package com.oblatro.bankfusion.subsystem.cache.mbean.impl;

import com.fennomex.bankfusion.persistence.services.repository.IRepositoryService;
import com.fennomex.bankfusion.servercommon.services.ServiceManagerFactory;
import com.fennomex.bankfusion.utils.Tracer;
import com.oblatro.bankfusion.common.util.BankFusionPropertySupport;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Artefact substitution: an artefact whose ID is the ID of another artefact with a pattern added (the
 * replacement pattern, or the modification pattern, from ArtefactReplacementPattern and
 * ArtefactModificationPattern in conf/bankfusion.properties) stands for that other artefact. When the substitute
 * changes, the cached copies of the artefact it stands for are dropped, so that they are read again.
 */
public class ArtefactSubstitutionLoader {

    public static final String CVS_REVISION = "$Revision: 1.0 $";

    static {
        Tracer.register(CVS_REVISION);
    }

    private static final transient Log logger = LogFactory.getLog(ArtefactSubstitutionLoader.class.getName());

    private static final String PROPERTIES_FILE = "conf/bankfusion.properties";

    /**
     * @return the pattern of a replacing artefact's ID, or null when there is none
     */
    public String getArtefactReplacementPattern() {
        return pattern("ArtefactReplacementPattern");
    }

    /**
     * @return the pattern of a modifying artefact's ID, or null when there is none
     */
    public String getArtefactModificationPattern() {
        return pattern("ArtefactModificationPattern");
    }

    /**
     * Drops the cached copies of the artefact that the substitute stands for: its repository cache entry and its
     * implementation-map data.
     *
     * @param artefactId the ID of the substitute
     * @param artefactType its artefact type
     */
    public void replaceSubstituedArtefactIdInCache(String artefactId, int artefactType) {
        final String substitutedId = substitutedId(artefactId);
        if (substitutedId.equals(artefactId)) {
            return;
        }
        if (logger.isDebugEnabled()) {
            logger.debug("Artefact " + artefactId + " stands for " + substitutedId + "; dropping its cached copies");
        }
        ((IRepositoryService) ServiceManagerFactory.getInstance().getServiceManager()
                .getServiceForName("RepositoryService")).evictArtefactDataFromCache(substitutedId, artefactType);
        ResourceDataCacher.getImplMapDataMap().remove(substitutedId + "_" + artefactType);
    }

    /**
     * @return the ID without the substitution patterns
     */
    private String substitutedId(String artefactId) {
        String id = artefactId;
        for (String pattern : new String[] { getArtefactReplacementPattern(), getArtefactModificationPattern() }) {
            if (pattern != null) {
                id = id.replace(pattern, "");
            }
        }
        return id;
    }

    private static String pattern(String key) {
        final String pattern = BankFusionPropertySupport.getProperty(PROPERTIES_FILE, key, "").trim();
        return pattern.isEmpty() ? null : pattern;
    }
}
