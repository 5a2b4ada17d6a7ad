/**
 * Binds every type in this package to the UDFArtefactSchema XML namespace, with
 * namespace-qualified child elements.
 */
@XmlSchema(namespace = "http://www.example.org/UDFArtefactSchema", elementFormDefault = XmlNsForm.QUALIFIED)
package com.oblatro.bankfusion.subsystem.dbloader.common.resource.udf.impl;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
