/**
 * Binds every type in this package to the ExportResource XML namespace, with namespace-qualified
 * child elements.
 */
@XmlSchema(namespace = "http://www.example.org/ExportResource", elementFormDefault = XmlNsForm.QUALIFIED)
package com.oblatro.bankfusion.subsystem.dbloader.common.resource.jaxb;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
