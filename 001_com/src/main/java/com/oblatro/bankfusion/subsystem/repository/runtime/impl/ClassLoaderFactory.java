package com.oblatro.bankfusion.subsystem.repository.runtime.impl;

import com.fennomex.bankfusion.utils.Tracer;

import java.net.URL;
import java.net.URLClassLoader;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The class loader of the artefacts' classes (the universal class loader), one for the server. It is made when
 * first asked for, over the server's class loader; recycling it drops it, so that the classes of changed
 * artefacts are loaded anew by the next one.
 */
public class ClassLoaderFactory {

    public static final String CVS_REVISION = "$Revision: 1.0 $";

    static {
        Tracer.register(CVS_REVISION);
    }

    private static final transient Log logger = LogFactory.getLog(ClassLoaderFactory.class.getName());

    private static ClassLoader universalClassLoader;

    protected ClassLoaderFactory() {
    }

    public static synchronized ClassLoader getUniversalClassLoader() {
        if (universalClassLoader == null) {
            universalClassLoader = new URLClassLoader(new URL[0], ClassLoaderFactory.class.getClassLoader());
        }
        return universalClassLoader;
    }

    /**
     * @return the class loader of the classes made at run time from the artefacts: the universal class loader
     */
    public static ClassLoader getDynamicClassLoader() {
        return getUniversalClassLoader();
    }

    /**
     * Drops the universal class loader; the next one is made when asked for.
     */
    public static synchronized void recycleUniversalClassLoader() {
        if (universalClassLoader != null && logger.isDebugEnabled()) {
            logger.debug("Recycling the universal class loader");
        }
        universalClassLoader = null;
    }
}
