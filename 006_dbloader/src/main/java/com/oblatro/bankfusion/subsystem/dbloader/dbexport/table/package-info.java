/**
 * Places this package's JAXB elements in the ExportTableSchema namespace, with namespace-qualified
 * element names.
 */
@XmlSchema(namespace = "http://www.example.org/ExportTableSchema", elementFormDefault = XmlNsForm.QUALIFIED)
package com.oblatro.bankfusion.subsystem.dbloader.dbexport.table;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
