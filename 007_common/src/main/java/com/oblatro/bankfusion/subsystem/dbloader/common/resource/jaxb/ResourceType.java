/*
 * JAXB binding of one entry of a resource list, as the unpublish command reads it: name, type and
 * version are bound straight to the fields, in that element order.
 */
package com.oblatro.bankfusion.subsystem.dbloader.common.resource.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ResourceType complex type: one resource of a resource list.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ResourceType", propOrder = { "name", "type", "version" })
public class ResourceType {

	// Each field stays null when its element is absent from the XML.
	protected String name;
	protected String type;
	protected String version;

	public String getName() {
		return name;
	}

	public void setName(String value) {
		this.name = value;
	}

	public String getType() {
		return type;
	}

	public void setType(String value) {
		this.type = value;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String value) {
		this.version = value;
	}
}
