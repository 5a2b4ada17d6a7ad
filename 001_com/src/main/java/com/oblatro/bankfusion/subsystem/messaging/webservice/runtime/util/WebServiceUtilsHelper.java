package com.oblatro.bankfusion.subsystem.messaging.webservice.runtime.util;

import com.fennomex.bankfusion.utils.Tracer;

import java.util.Iterator;
import java.util.Map;

import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.OMNamespace;

/**
 * Helpers for the XML of web service messages.
 */
public final class WebServiceUtilsHelper {

    public static final String CVS_REVISION = "$Revision: 1.0 $";

    static {
        Tracer.register(CVS_REVISION);
    }

    private WebServiceUtilsHelper() {
    }

    /**
     * Collects the namespaces declared in the element and all its descendants, prefix to URI (a prefix declared
     * again further down keeps its first URI).
     */
    public static void getNameSpaceMappingForCompleteXML(OMElement element, Map<String, String> mapping) {
        for (Iterator namespaces = element.getAllDeclaredNamespaces(); namespaces.hasNext();) {
            final OMNamespace namespace = (OMNamespace) namespaces.next();
            if (!mapping.containsKey(namespace.getPrefix())) {
                mapping.put(namespace.getPrefix(), namespace.getNamespaceURI());
            }
        }
        for (Iterator children = element.getChildElements(); children.hasNext();) {
            getNameSpaceMappingForCompleteXML((OMElement) children.next(), mapping);
        }
    }
}
