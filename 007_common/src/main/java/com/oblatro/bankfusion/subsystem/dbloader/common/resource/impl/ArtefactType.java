package com.oblatro.bankfusion.subsystem.dbloader.common.resource.impl;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ArtefactType complex type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ArtefactType", propOrder = {
    "name",
    "table",
    "artefactTypeNumber"
})
public class ArtefactType {

    // JAXB binds these fields directly, in the propOrder given above: name, table,
    // artefactTypeNumber.
    protected String name;
    protected List<TableType> table;
    // A primitive, so it reads as 0 when the element was never set.
    protected int artefactTypeNumber;

    /**
     * Gets the value of the name property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the table property.
     *
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the table property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getTable().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link TableType }
     *
     *
     */
    public List<TableType> getTable() {
        // Created lazily, so callers never receive null. Additions go straight into the bound
        // list.
        if (table == null) {
            table = new ArrayList<TableType>();
        }
        return this.table;
    }

    /**
     * Gets the value of the artefactTypeNumber property.
     *
     */
    public int getArtefactTypeNumber() {
        return artefactTypeNumber;
    }

    /**
     * Sets the value of the artefactTypeNumber property.
     *
     */
    public void setArtefactTypeNumber(int value) {
        this.artefactTypeNumber = value;
    }

}
