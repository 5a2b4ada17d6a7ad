/**
 * Puts every JAXB-bound type in this package into the ArtefactSchema namespace, with locally
 * declared elements namespace-qualified.
 */
@XmlSchema(namespace = "http://www.example.org/ArtefactSchema", elementFormDefault = XmlNsForm.QUALIFIED)
package com.oblatro.bankfusion.subsystem.dbloader.common.resource.impl;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
