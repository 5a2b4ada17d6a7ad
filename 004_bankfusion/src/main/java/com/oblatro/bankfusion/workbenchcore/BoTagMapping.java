package com.oblatro.bankfusion.workbenchcore;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

/**
 * Business Object Tag Mapping
 *
 *
 */
public interface BoTagMapping extends EObject {
    /**
     * Returns the value of the '<em><b>Tag Type</b></em>' attribute.
     *
     * @return the tagType to which this metadata mapping applies to
     */
    String getTagType();

    /**
     * @param tagType the tag type to which this mapping applies to
     */
    void setTagType(String tagType);

    /**
     * @return the list of values applicable for this tag type, all of which
     * are mapped to the business object this object and tag type are contained within
     * if there are multiple values possible for this metadata tag
     */
    EList<String> getTagValues();
}
