package com.oblatro.bankfusion.subsystem.dbloader.common.resource.impl;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ArrayofArtefactType complex type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ArrayofArtefactType", propOrder = {
    "artefactType"
})
public class ArrayofArtefactType {

    // Bound directly by JAXB through field access. It stays null until something fills it.
    protected List<ArtefactType> artefactType;

    /**
     * Gets the value of the artefactType property.
     *
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the artefactType property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getArtefactType().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ArtefactType }
     *
     *
     */
    public List<ArtefactType> getArtefactType() {
        // Created lazily, so callers never receive null and can add items to the returned live
        // list.
        if (artefactType == null) {
            artefactType = new ArrayList<ArtefactType>();
        }
        return this.artefactType;
    }

}
