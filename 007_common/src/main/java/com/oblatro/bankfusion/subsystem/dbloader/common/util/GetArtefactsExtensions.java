/*
 * Reads the artefact description XML from the external configuration location or the class path
 * and turns it into ArtefactType objects, or into just their names. getExtnList relies on
 * getArtefactsList, which loads and parses the file again on every call. Any failure while loading
 * or parsing becomes ApplicationException code 1011, naming the file location.
 */
package com.oblatro.bankfusion.subsystem.dbloader.common.util;

import com.oblatro.bankfusion.subsystem.dbloader.common.constant.DBLoaderConstants;
import com.oblatro.bankfusion.subsystem.dbloader.common.exception.ApplicationException;
import com.oblatro.bankfusion.subsystem.dbloader.common.resource.impl.ArrayofArtefactType;
import com.oblatro.bankfusion.subsystem.dbloader.common.resource.impl.ArtefactType;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class GetArtefactsExtensions {
	
    private static final transient Log LOG = LogFactory.getLog(GetArtefactsExtensions.class.getName());
    
	@SuppressWarnings("unchecked")
	public static List<ArtefactType> getArtefactsList()
			throws ApplicationException {
		try {
			// loadFileContent looks in the external configuration location first and falls back to
			// the class path.
			InputStream artefactInfoStream = new DBLoaderResourceSupport().loadFileContent(DBLoaderConstants.ARTEFACT_INFO_LOCATION);
			JAXBContext jaxbContext = JAXBContext
					.newInstance("com.oblatro.bankfusion.subsystem.dbloader.common.resource.impl");
			Unmarshaller unMarshaller = jaxbContext.createUnmarshaller();
			// Parse without DTDs or external entities
			XMLInputFactory inputFactory = XMLInputFactory.newFactory();
			// DTD processing and external entities are both turned off on the StAX reader before
			// unmarshalling.
			inputFactory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
			inputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
			// The root element comes back wrapped in a JAXBElement, and its value must be an
			// ArrayofArtefactType from the resource.impl package, or the cast fails into code
			// 1011.
			JAXBElement<?> poElement = (JAXBElement<?>) unMarshaller
					.unmarshal(inputFactory.createXMLStreamReader(artefactInfoStream));
			// By default XML is unmarshalled as JaxBElement
			// we need to use its value and type cast it
			ArrayofArtefactType artefact = (ArrayofArtefactType) poElement.getValue();
			// Returns the unmarshalled object's own list. Since each call parses anew, a caller's
			// changes never reach other callers.
			return artefact.getArtefactType();

		} catch (Exception exception) {
			if (LOG.isDebugEnabled()) {
				LOG.debug("Error while creating artefact Table information: ",
						exception);
			}
			throw new ApplicationException("1011", new Object[] { DBLoaderConstants.ARTEFACT_INFO_LOCATION },
					exception);
		}
	}

	public static List<String> getExtnList(){
		List<ArtefactType> artefactsList = GetArtefactsExtensions.getArtefactsList();
		List<String> extnList = new ArrayList<String>();
		// Collects each artefact's name in file order, keeping duplicates and nulls.
		for(ArtefactType artefact : artefactsList){
			extnList.add(artefact.getName());
		}
		return extnList;
		
	}
}
