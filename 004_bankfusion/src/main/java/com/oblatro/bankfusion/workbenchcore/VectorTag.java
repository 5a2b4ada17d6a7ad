package com.oblatro.bankfusion.workbenchcore;

import org.eclipse.emf.common.util.EList;

/**
 * A tag holding zero or more child tags. isHiddenVector marks a search tuple component hidden from
 * users.
 */
public interface VectorTag extends Tag {

    /**
     * @return the list of zero or more child tags
     */
    EList<Tag> getChildTags();

    /**
     * @return true if this vector is actually a search tag tuple that is hidden from users, false otherwise
     */
    boolean isHiddenVector();

    /**
     * @param value true, to flag this vector as actually a hidden search tuple component, false otherwise
     */
    void setHiddenVector(boolean value);

    /**
     * @return the list extending the core metadata with a mapping of each attribute
     *    in the type represented by the vector tag, including the class that can be populated
     *    to provide the value of that attribute.
     */
    EList<BOMapInformation> getAnyTypeMapInfo();
}
