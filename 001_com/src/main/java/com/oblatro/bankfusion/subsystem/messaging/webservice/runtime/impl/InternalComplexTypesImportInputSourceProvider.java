/*
 * Supplies the content of XML schema imports as SAX InputSources, reading the bytes either through
 * a URL whose query names an attribute type or through a namespace plus schema name. On both paths
 * the bytes are first looked up in the shared cache service under the "XSDSchemaCacheKey" region.
 * GetTypeSchemaHelper is asked for the content only on a cache miss, and what it returns is then
 * stored in the cache. The cache and web service objects are fetched from the service manager on
 * first use and then kept in instance fields.
 */
package com.oblatro.bankfusion.subsystem.messaging.webservice.runtime.impl;

import com.oblatro.bankfusion.subsystem.messaging.webservice.ComplexTypesImportInputSourceProvider;
import com.oblatro.bankfusion.subsystem.messaging.webservice.GetTypeSchemaHelper;
import com.oblatro.bankfusion.subsystem.messaging.webservice.mbean.impl.WebServiceService;
import com.fennomex.bankfusion.servercommon.services.IServiceManager;
import com.fennomex.bankfusion.servercommon.services.ServiceManagerFactory;
import com.fennomex.bankfusion.servercommon.services.cache.ICacheService;

import java.io.ByteArrayInputStream;
import java.net.MalformedURLException;
import java.net.URL;

import org.xml.sax.InputSource;

public class InternalComplexTypesImportInputSourceProvider implements ComplexTypesImportInputSourceProvider {
    private final GetTypeSchemaHelper getTypeSchemaHelper;

    private static final String PREFIX_URL = "http"; //$NON-NLS-1$

    /**
     * Filled by the first call to getCacheServiceInstance and reused for the life of this
     * provider.
     */
    private ICacheService cache = null;

    private WebServiceService webservice = null;

    public InternalComplexTypesImportInputSourceProvider(GetTypeSchemaHelper getTypeSchemaHelper) {
        this.getTypeSchemaHelper = getTypeSchemaHelper;
    }
    
    public InputSource getImportInputSource(String baseUrl, String urlOrSchema, String targetNamespace) {
        byte[] content = null;
        try {
            // Any value starting with "http", including "https", takes this path. Its cache key is
            // the web service's schema type name for the attribute type rather than the URL text,
            // so URLs naming the same type share one cache entry.
            if (urlOrSchema.startsWith(PREFIX_URL)) {
                String attributeTypeID = getAttributeTypeID(urlOrSchema);
                String cacheKey = getWebServiceInstance().getAttributeSchemaTypeName(attributeTypeID);
                content =  (byte[]) (byte[]) getCacheServiceInstance().cacheGet(cacheKey, "XSDSchemaCacheKey"); 
                if (null == content) {
                    content = getTypeSchemaHelper.getSchemaContent(attributeTypeID);
                    getCacheServiceInstance().cachePut(cacheKey,"XSDSchemaCacheKey", content);
                }
            } else {
                // Non-URL imports are keyed by namespace and schema name joined with a slash; for
                // example, "urn:x" and "a.xsd" give "urn:x/a.xsd".
                String cacheKey = targetNamespace + "/" + urlOrSchema;
                content = (byte[]) (byte[]) getCacheServiceInstance().cacheGet(cacheKey, "XSDSchemaCacheKey");
                if (null == content) {
                    content = getSchemaContent(cacheKey, targetNamespace, urlOrSchema);
                }
            }    
            InputSource iStream = new InputSource(new ByteArrayInputStream(content));
            // The system id is the import text as given, which the parser can use as the base for
            // relative references.
            iStream.setSystemId(urlOrSchema);
            return iStream;
        } catch (MalformedURLException e) {
            throw new IllegalStateException("Problem reading url", e); //$NON-NLS-1$
        }
    }
    
    private byte[] getSchemaContent(String cacheKey, String nameSpace, String schemaName) {
        byte[] content = getTypeSchemaHelper.getSimpleSchemaContent(schemaName, nameSpace);
        getCacheServiceInstance().cachePut(cacheKey,"XSDSchemaCacheKey", content);
        return content;
    }

    private String getAttributeTypeID(String urlOrSchema) throws MalformedURLException {
        URL realUrl = new URL(urlOrSchema);
        String query = realUrl.getQuery();             
        int lastEq = query.lastIndexOf('=');
        String value = query.substring(lastEq + 1, query.length());
        return value.replace('/', '.');
    }

    private ICacheService getCacheServiceInstance() {
        if (null == cache) {
            final IServiceManager serviceManager = ServiceManagerFactory.getInstance().getServiceManager();
            cache = (ICacheService) serviceManager.getServiceForName("CacheService");
        }
        return cache;
    }

    private WebServiceService getWebServiceInstance() {
        if (null == webservice) {
            final IServiceManager serviceManager = ServiceManagerFactory.getInstance().getServiceManager();
            webservice = (WebServiceService) serviceManager.getServiceForName("WebServiceService");
        }
        return webservice;
    }
}
