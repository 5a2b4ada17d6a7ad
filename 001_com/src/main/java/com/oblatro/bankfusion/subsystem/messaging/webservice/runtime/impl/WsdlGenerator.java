/*
 * Builds a WSDL document, as a string, for a web service artifact, with one document/literal SOAP
 * operation for each microflow attached to it. getWSDL creates the operation map and the WSDL
 * factory, then createDefinition assembles the types section from a parsed header XSD, the port
 * type, the SOAP binding, the request and response messages with their schema elements, and a
 * service port. The helpers that add messages, parts and schema nodes write into the instance
 * fields def and the schema maps, so they work only while createDefinition runs. The
 * WebServiceProfile and the header XSD location are static and shared by every instance. The
 * profile is looked up from the camel profile map on first use unless a setter has supplied it.
 */
package com.oblatro.bankfusion.subsystem.messaging.webservice.runtime.impl;

import com.oblatro.bankfusion.artefactinfo.IMFTagInformationFactory;
import com.oblatro.bankfusion.artefactinfo.MFGroup;
import com.oblatro.bankfusion.subsystem.messaging.runtime.config.AbstractTransportProfile;
import com.oblatro.bankfusion.subsystem.messaging.runtime.impl.MessagingConfig;
import com.oblatro.bankfusion.subsystem.messaging.webservice.IWebServiceArtifact;
import com.oblatro.bankfusion.subsystem.messaging.webservice.runtime.config.WebServiceProfile;
import com.oblatro.bankfusion.subsystem.webservice.registry.util.BankFusionXMLUtils;
import com.fennomex.bankfusion.bo.refimpl.IBOWebServiceMicroflows;
import com.fennomex.bankfusion.boundary.outward.BankFusionPropertySupport;
import com.fennomex.bankfusion.boundary.outward.BankFusionResourceSupport;
import com.fennomex.bankfusion.core.attributes.Attribute;
import com.fennomex.bankfusion.events.TechnicalEventSupport;
import com.fennomex.bankfusion.microflow.TagValueObject;

import edu.emory.mathcs.backport.java.util.Collections;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.wsdl.Binding;
import javax.wsdl.BindingInput;
import javax.wsdl.BindingOperation;
import javax.wsdl.BindingOutput;
import javax.wsdl.Definition;
import javax.wsdl.Input;
import javax.wsdl.Message;
import javax.wsdl.Operation;
import javax.wsdl.Output;
import javax.wsdl.Part;
import javax.wsdl.Port;
import javax.wsdl.PortType;
import javax.wsdl.Service;
import javax.wsdl.Types;
import javax.wsdl.WSDLException;
import javax.wsdl.extensions.ExtensionRegistry;
import javax.wsdl.extensions.schema.Schema;
import javax.wsdl.extensions.soap.SOAPAddress;
import javax.wsdl.extensions.soap.SOAPBinding;
import javax.wsdl.extensions.soap.SOAPBody;
import javax.wsdl.extensions.soap.SOAPHeader;
import javax.wsdl.extensions.soap.SOAPOperation;
import javax.wsdl.factory.WSDLFactory;
import javax.wsdl.xml.WSDLWriter;
import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class WsdlGenerator {

    

    /**
     * Used both as the second part of each request message and as the part named by that
     * operation's SOAP header binding; its element is qualified with the scns namespace.
     */
    private final static String GENERIC_HEADER_ELEMENT_NAME = "bfgenericsoapheader";

    private static final transient Log LOG = LogFactory.getLog(WsdlGenerator.class.getName());

    public static final String XSD = "http://www.w3.org/2001/XMLSchema";

    private static final String SOAP = "http://schemas.xmlsoap.org/wsdl/soap/";

    private static final String SOAPENC = "http://schemas.xmlsoap.org/soap/encoding/";

    private WSDLFactory factory;

    /**
     * Keyed by microflow ID in the artifact's order; each value holds two lists, and index 0 is
     * read as the start signature that drives parameter ordering.
     */
    private Map<String, List<List<Attribute>>> operations;

    private IWebServiceArtifact artifact;

    private String serviceId;
    
    private String serviceUrl;

    private String targetNS;

    private MFGroup mfGroup = null;   

    /**
     * Set by createDefinition and read by addMessageElement, so that helper must not run before a
     * definition exists.
     */
    private Definition def = null;

    /**
     * Joined with schemaImportCount to make import prefixes: the first import gets "ct0", the next
     * "ct1".
     */
    private static final String COMPLEX_TYPE_ROOT = "ct";

    /**
     * Namespace to its current prefix; the prefix qualifies the type attribute of complex-typed
     * elements in addParameters.
     */
    private final Map<String, Object> schemaImports = new HashMap<String, Object>();

    /**
     * Import URL to namespace, so that each URL yields at most one xsd:import in the schema.
     */
    private final Map<String, Object> schemaImportsUrls = new HashMap<String, Object>();

    /**
     * Counts across every addParameters call of this instance, covering both request and response
     * types.
     */
    private int schemaImportCount = 0;

	/**
	 * When set by addAuthenticationXsdGroup, new imports are inserted before this group instead of
	 * before the schema's first child.
	 */
	private Element group;
	
	/**
	 * Static, so a profile found or set once is used by every generator instance.
	 */
	private static WebServiceProfile webServiceProfile;
	    
    private static final String NAME = "name";

	private static final String XSDELEMENT = "xsd:element";

	private static final String TYPE = "type";

	private static final String XSDSTRING = "xsd:string";
	
	private static String context="bfweb";
	
	private static String bfHeaderXSDPath="bf/com/oblatro/bankfusion/attributes/BFHeader";
	
	private static String xsdServletPath="/servlet/XSDServlet?resourceID";
	
	/**
	 * Static: a location set through setXSDLocation, or defaulted by getXSDLocation, applies to
	 * every instance's next header read.
	 */
	private static String xsdLocation=null;

    private static final String SCHEMA_LOCATION = "schemaLocation";
    
    /**
     * These three are read once, when the class loads, and fall back to the defaults above;
     * modifyBFHeaderSchemaLocation joins them into the header import URL.
     */
    private static final String XSDTYPEPATH = BankFusionPropertySupport.getProperty(
			"conf/bankfusion.properties","XSD_TYPE_PATH",xsdServletPath);

    private static final String APP_CONTEXT = BankFusionPropertySupport.getProperty(
    		"conf/bankfusion.properties","APPLICATION_CONTEXT",context);
    
    private static final String BFHEADER_XSD_PATH = BankFusionPropertySupport.getProperty(
			"conf/bankfusion.properties","BFHeader.path",bfHeaderXSDPath);
	
	/**
	 * Gets the Web service profile from camel context
	 *
	 * @return the WebServiceProfile
	 */
	public  static WebServiceProfile getWebServiceProfile(){
		// Looks the profile up only while it is still null; if no WebServiceProfile is found, null
		// is returned.
		if (null == webServiceProfile){
			getWSEndPoint();
		}

		return webServiceProfile;
	}

	//Read camel context files
	  private static void getWSEndPoint() {
		  Map camelProfileMap = null;
		  LOG.error("WebService endpoint not set from camel-context file");

		  // Scans every configured transport profile and keeps those that are WebServiceProfile
		  // instances.
		  camelProfileMap = MessagingConfig.getCamelProfileInfo();		
		  if (camelProfileMap != null && !camelProfileMap.isEmpty()){
			  //read from camel context
              Iterator<AbstractTransportProfile> iterator = camelProfileMap.values().iterator();
              while (iterator.hasNext()) {
                  AbstractTransportProfile endpointProfile = iterator.next();                 
                  // When several entries are WebServiceProfile instances, the last one the
                  // iteration reaches is the one kept.
                  if (     endpointProfile instanceof WebServiceProfile){
                	  // Set the static profile from camel context
                	  webServiceProfile=(WebServiceProfile)endpointProfile;
                  }
              }
          
		  }
	  }
	/**
	 * Sets the Web service profile
	 *
	 * @param webServiceProfile
	 */

	public  static void setWebServiceProfile(WebServiceProfile webServiceProfile) {
		// Replaces the shared profile for all instances and stops the lookup in
		// getWebServiceProfile from running.
		WsdlGenerator.webServiceProfile = webServiceProfile;
	}

	
	
	

    /**
     * Converts the artifact's microflow records to a list of IDs and hands the profile's endpoint
     * URI to MFGroup through a static setter before building the group, so a profile must be
     * available when a generator is constructed.
     */
    private static MFGroup createMFGroup(IWebServiceArtifact artifact, IMFTagInformationFactory tagInformationFactory) {
        final List<IBOWebServiceMicroflows> serviceMicroflowsList = artifact.getMicroflows();
        final List<String> microflows = MFGroup.convertList(serviceMicroflowsList);
		MFGroup.setEndPointURI(getWebServiceProfile().getWSEndPointURI());
        return new MFGroup(microflows, tagInformationFactory);
    }

    /**
     * @param tagInformationFactory
     */
    public WsdlGenerator(IWebServiceArtifact artifact, IMFTagInformationFactory tagInformationFactory) {
        // The group is built by a static helper because the call to the other constructor must
        // come first.
        this(artifact, createMFGroup(artifact, tagInformationFactory));
    }

    private WsdlGenerator(IWebServiceArtifact artifact, MFGroup mfGroup) {
        this.artifact = artifact;
        // The service ID, URL and namespace are read once here; they name the WSDL elements and
        // form the address and the SOAP actions.
        serviceId = artifact.getService().getF_ARTEFACTID(); 
        serviceUrl=artifact.getService().getF_URL();
        targetNS = artifact.getService().getF_NAMESPACE();
        this.mfGroup = mfGroup;
    }

    public String getWSDL() {
        // Rebuilt on every call from the artifact's current microflow list.
        operations = createOperations();
        String xmlDocument = null;
        try {
            // A WSDLException or ParserConfigurationException is logged and raised as a technical
            // error event carrying its message; the method then returns null.
            factory = WSDLFactory.newInstance();
            xmlDocument = generateWSDL();
        } catch (WSDLException e) {
            if (LOG.isErrorEnabled()) {
                LOG.error(e);
            }
            TechnicalEventSupport.getInstance().raiseTechnicalErrorEvent(11600009, new Object[] {
                    e.getLocalizedMessage() }, LOG, e);
        } catch (ParserConfigurationException e) {
            if (LOG.isErrorEnabled()) {
                LOG.error(e);
            }
            TechnicalEventSupport.getInstance().raiseTechnicalErrorEvent(11600009, new Object[] {
                    e.getLocalizedMessage() }, LOG, e);
        }
        return xmlDocument;
    }

    /**
     * Gives each microflow an entry holding two empty lists; a repeated microflow ID keeps a
     * single entry at its first position.
     */
    private Map<String, List<List<Attribute>>> createOperations() {
        final Map<String, List<List<Attribute>>> opers = new LinkedHashMap<String, List<List<Attribute>>>();

        final List<IBOWebServiceMicroflows> mfs = artifact.getMicroflows();
        Iterator<IBOWebServiceMicroflows> mfIterator = mfs.iterator();
        while (mfIterator.hasNext()) {
            IBOWebServiceMicroflows mf = mfIterator.next();
            List<List<Attribute>> signatures = new ArrayList<List<Attribute>>();
            signatures.add(new ArrayList<Attribute>());
            signatures.add(new ArrayList<Attribute>());
            String microflowID = mf.getF_MicroflowID();
            opers.put(microflowID, signatures);
        }
        return opers;
    }

    /**
     * Relies on the factory that getWSDL created just before, so it must only be reached through
     * getWSDL.
     */
    private String generateWSDL() throws WSDLException, ParserConfigurationException {
        WSDLWriter writer = factory.newWSDLWriter();

        StringWriter stringWriter = new StringWriter();

        Definition definition = createDefinition();
        writer.writeWSDL(definition, stringWriter);
        return stringWriter.toString();
    }

    /**
     * Returns the attribute IDs in signature order, as WSDL parameterOrder expects.
     */
    private  List<String> createParamOrder(List<Attribute> startSignature) {
        final List<String> params = new ArrayList<String>();

        Iterator<Attribute> attrs = startSignature.iterator();
        while (attrs.hasNext()) {
            params.add(attrs.next().getID());
        }

        return params;
    }

    private Definition createDefinition() throws WSDLException, ParserConfigurationException {
        // The populated registry supplies the schema and SOAP extension types, which makes the
        // casts on createExtension below valid.
        ExtensionRegistry extReg = factory.newPopulatedExtensionRegistry();
        def = factory.newDefinition();

        // Element names derive from serviceId: for "Acct" they become "AcctService",
        // "AcctPortType", "AcctSoapBinding" and "AcctPort".
        def.setQName(new QName(targetNS, serviceId + "Service"));
        def.setTargetNamespace(targetNS);
        def.addNamespace("wsns", targetNS);
        // Message parts and the request and response element types refer to this prefix, as
        // addPart and addParameters do.
        def.addNamespace("scns", "http://webservices.bankfusion.fennomex.com");
        def.addNamespace("xsd", XSD);
        def.addNamespace("soap", SOAP);
        def.addNamespace("soapenc", SOAPENC);
        Schema schema;
        Document doc;
        Element sch;

        // Types
        {
            Types types = def.createTypes();
            // The root of the parsed header XSD becomes the schema element, so every element and
            // complexType that addParameters appends to sch lands inside this embedded schema.
            schema = (Schema) extReg.createExtension(Types.class, new QName(XSD, "schema"));
            types.addExtensibilityElement(schema);
            
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);

            doc = reaBFHeaderXSD();
            sch = doc.getDocumentElement();
            schema.setElement(sch);
            def.setTypes(types);
        }

        PortType portType;
        // PortType
        {
            portType = def.createPortType();
            // Marks the port type as defined in this document instead of only referenced; the
            // binding and operations below do the same.
            portType.setUndefined(false);
            portType.setQName(new QName(targetNS, serviceId + "PortType"));

            def.addPortType(portType);
        }

        // Binding
        Binding binding;
        {
            binding = def.createBinding();

            binding.setQName(new QName(targetNS, serviceId + "SoapBinding"));
            binding.setPortType(portType);
            binding.setUndefined(false);

            def.addBinding(binding);

            SOAPBinding soapBinding = (SOAPBinding) extReg.createExtension(Binding.class, new QName(SOAP, "binding"));
            // Document style over HTTP, matching the literal body and header uses set on each
            // operation.
            soapBinding.setStyle("document");
            soapBinding.setTransportURI("http://schemas.xmlsoap.org/soap/http");
            binding.addExtensibilityElement(soapBinding);
        }

        // BindingOperations
        {
            Iterator<String> operNames = operations.keySet().iterator();

            while (operNames.hasNext()) {
                String operName = operNames.next();
                List<List<Attribute>> operParams = operations.get(operName);
                // The start signature comes from createOperations, where both lists begin empty.
                List<Attribute> startSignature = operParams.get(0);

                String operationRequestName = operName + "Request";
                // For a microflow "GetBal" this yields message "GetBalRequest" with parts
                // "GetBalRequest" and the generic header part, and message "GetBalResponse" with
                // the single part "GetBalResponse".
                Message inMsg = addMessageElement(operationRequestName, operationRequestName);
                addPart(def, inMsg, GENERIC_HEADER_ELEMENT_NAME);

                String operationResponseName = operName + "Response";
                Message outMsg = addMessageElement(operationResponseName, operationResponseName);

                Input input = def.createInput();
                Output output = def.createOutput();
                Operation operation = def.createOperation();

                input.setMessage(inMsg);
                output.setMessage(outMsg);
                operation.setName(operName);
                operation.setInput(input);
                operation.setOutput(output);
                operation.setUndefined(false);

                // parameterOrder is set only when the start signature has attributes.
                if (!startSignature.isEmpty()) {
                    operation.setParameterOrdering(createParamOrder(startSignature));
                }

                portType.addOperation(operation);

                BindingOperation bOper = def.createBindingOperation();
                bOper.setName(operation.getName());
                bOper.setOperation(operation);

                SOAPOperation sOper = (SOAPOperation) extReg.createExtension(BindingOperation.class, new QName(SOAP, "operation"));
                // With target namespace "urn:x", service "Acct" and operation "GetBal", the action
                // becomes "urn:x/AcctPortType/GetBalRequest".
                sOper.setSoapActionURI(targetNS + '/' + portType.getQName().getLocalPart() + '/' + operationRequestName);
                bOper.addExtensibilityElement(sOper);
                binding.addBindingOperation(bOper);

                BindingInput bInput = def.createBindingInput();
                bInput.setName(input.getName());
                SOAPBody inBody = (SOAPBody) extReg.createExtension(BindingInput.class, new QName(SOAP, "body"));
                inBody.setUse("literal");

                // Limits the SOAP body to the request part, so the generic header part is carried
                // in the SOAP header.
                inBody.setParts(Collections.singletonList(operationRequestName));
                bInput.addExtensibilityElement(inBody);

                SOAPHeader inHeader = (SOAPHeader) extReg.createExtension(BindingInput.class, new QName(SOAP, "header"));
                inHeader.setUse("literal");

                // The header points at the generic header part of this operation's own request
                // message.
                inHeader.setPart(GENERIC_HEADER_ELEMENT_NAME);
                inHeader.setMessage(new QName(targetNS, operationRequestName));
                bInput.addExtensibilityElement(inHeader);
	      
                bOper.setBindingInput(bInput);

                BindingOutput bOutput = def.createBindingOutput();
                bOutput.setName(output.getName());
                // The output body names no parts, so it covers the whole response message.
                SOAPBody outBody = (SOAPBody) extReg.createExtension(BindingOutput.class, new QName(SOAP, "body"));
                outBody.setUse("literal");
                bOutput.addExtensibilityElement(outBody);
                bOper.setBindingOutput(bOutput);

                // Adds schema elements named like the request and response parts, with types built
                // from the group's input and output tags for this microflow.
                this.addParameters(sch, doc, operationRequestName, mfGroup.getInputTags(operName));
                this.addParameters(sch, doc, operationResponseName, mfGroup.getOutputTags(operName));
            }
        }

        // Service
        {
            Service srv = def.createService();
            srv.setQName(new QName(targetNS, serviceId + "Service"));

            Port port = def.createPort();
            port.setBinding(binding);
            port.setName(serviceId + "Port");
            SOAPAddress addr = (SOAPAddress) extReg.createExtension(Port.class, new QName(SOAP, "address"));
            // Reads the static profile directly; it is normally resolved by then through
            // createMFGroup during construction. The address is the endpoint URI, then
            // "/services/", then the service URL.
            addr.setLocationURI(webServiceProfile.getWSEndPointURI() + "/services/" + serviceUrl);
            port.addExtensibilityElement(addr);
            srv.addPort(port);
            def.addService(srv);
        }

        return def;
    }

    /**
     * Gives the message and its single part the same qualified name, then registers the message
     * with the definition.
     */
    private Message addMessageElement(String operationRequestName, String elementName) {
        Message msg;
        msg = def.createMessage();
        QName operationRequestQName = new QName(targetNS, operationRequestName);
        msg.setQName(operationRequestQName);
        msg.setUndefined(false);
        addPart(def, msg, elementName);
        def.addMessage(msg);
        return msg;
    }

    /**
     * The part's element lives in the scns namespace, not in the target namespace, so a schema
     * element of that name must exist there.
     */
    private void addPart(Definition def, Message msg, String name) {
        Part part;
        part = def.createPart();
        part.setName(name);
        part.setElementName(new QName("http://webservices.bankfusion.fennomex.com", name));
        msg.addPart(part);
    }

    /**
     * Appends an "authgroup" group holding a userName and password sequence of strings and keeps
     * it in group, so later imports go before it; it must come before addAuthenticationXsdElement,
     * which refers to the group by name.
     */
    public void addAuthenticationXsdGroup(Element sch, Document doc) {
        this.group = doc.createElement("xsd:group");
        group.setAttribute(WsdlGenerator.NAME, "authgroup");
        sch.appendChild(group);

        Element seq = doc.createElement("xsd:sequence");
        group.appendChild(seq);

        Element element = doc.createElement(WsdlGenerator.XSDELEMENT);
        element.setAttribute(WsdlGenerator.NAME, "userName");
        element.setAttribute(WsdlGenerator.TYPE, WsdlGenerator.XSDSTRING);
        seq.appendChild(element);

        element = doc.createElement(WsdlGenerator.XSDELEMENT);
        element.setAttribute(WsdlGenerator.NAME, "password");
        element.setAttribute(WsdlGenerator.TYPE, WsdlGenerator.XSDSTRING);
        seq.appendChild(element);
    }

    /**
     * Appends an "authentication" element whose complex type is a choice between the authgroup
     * sequence, a userLocator, a zone and a correlationID, each a string.
     */
    public void addAuthenticationXsdElement(Element sch, Document doc) {
        Element element = doc.createElement(WsdlGenerator.XSDELEMENT);
        element.setAttribute(WsdlGenerator.NAME, "authentication");
        sch.appendChild(element);

        Element cotype = doc.createElement("xsd:complexType");
        element.appendChild(cotype);

        Element choice = doc.createElement("xsd:choice");
        cotype.appendChild(choice);

        element = doc.createElement("xsd:group");
        element.setAttribute("ref", "authgroup");
        choice.appendChild(element);

        element = doc.createElement(WsdlGenerator.XSDELEMENT);
        choice.appendChild(element);
        element.setAttribute(WsdlGenerator.NAME, "userLocator");
        element.setAttribute(WsdlGenerator.TYPE, WsdlGenerator.XSDSTRING);

        element = doc.createElement(WsdlGenerator.XSDELEMENT);
        choice.appendChild(element);
        element.setAttribute(WsdlGenerator.NAME, "zone");
        element.setAttribute(WsdlGenerator.TYPE, WsdlGenerator.XSDSTRING);

        element = doc.createElement(WsdlGenerator.XSDELEMENT);
        choice.appendChild(element);
        element.setAttribute(WsdlGenerator.NAME, "correlationID");
        element.setAttribute(WsdlGenerator.TYPE, WsdlGenerator.XSDSTRING);
    }

    /**
     * operName here is the full request or response name; the element it gets is typed "scns:" +
     * operName + "Type", and that complex type is filled from the tags.
     */
    private void addParameters(Element sch, Document doc,
                               String operName, List<TagValueObject> inTags) {

        Element req = doc.createElement(WsdlGenerator.XSDELEMENT);
        req.setAttribute(WsdlGenerator.NAME, operName);
        req.setAttribute(WsdlGenerator.TYPE, "scns:" + operName + "Type");
        sch.appendChild(req);

        Element ceReq = doc.createElement("xsd:complexType");
        ceReq.setAttribute(WsdlGenerator.NAME, operName + "Type");
        Element reqSeq = doc.createElement("xsd:sequence");

        Iterator<TagValueObject> iterator = inTags.iterator();
        while (iterator.hasNext()) {
            TagValueObject tag = iterator.next();
            // Tags that are not complex types are skipped, so they never appear in the sequence.
            if(!tag.isComplexType()) {
	            continue;
	        }
            String namespace = ((TagValueObject)tag).getTypeNameSpace();
            // A known namespace receives a new import only for a non-empty, unseen URL, and the
            // namespace is then mapped to the new prefix. For example, tag A with URL u1 gives
            // ct0; tag A with URL u2 gives ct1, and A now maps to ct1; tag A with u1 again adds
            // nothing and uses ct1.
            if((schemaImports.containsKey(namespace)) ) {
                if((!((TagValueObject)tag).getUrl().isEmpty()) && (!schemaImportsUrls.containsKey(((TagValueObject)tag).getUrl()))){
	                String prefix = COMPLEX_TYPE_ROOT + schemaImportCount++;
	                schemaImports.put(namespace, prefix);
                    schemaImportsUrls.put(((TagValueObject)tag).getUrl(), namespace);
	                Element schemaImport = doc.createElement("xsd:import");
	                schemaImport.setAttribute("namespace",namespace);
                    schemaImport.setAttribute(SCHEMA_LOCATION,((TagValueObject)tag).getUrl());
	                // XSD requires imports ahead of the other schema content, so each import is
	                // placed before the auth group or the first child instead of being appended.
	                sch.insertBefore(schemaImport, this.group != null ? this.group : sch.getFirstChild());
	                // Each new prefix is declared on the schema element; earlier prefixes for the
	                // same namespace stay declared.
	                sch.setAttribute("xmlns:"+prefix, namespace);
	            }
    		}
			else {
                // An unknown namespace is imported only when its URL is non-empty; with an empty
                // URL neither map gains an entry.
                if(!((TagValueObject)tag).getUrl().isEmpty()){
                    String prefix = COMPLEX_TYPE_ROOT + schemaImportCount++;
	                schemaImports.put(namespace, prefix);
                    schemaImportsUrls.put(((TagValueObject)tag).getUrl(),namespace);
	                Element schemaImport = doc.createElement("xsd:import");
	                schemaImport.setAttribute("namespace",namespace);
                    schemaImport.setAttribute(SCHEMA_LOCATION,((TagValueObject)tag).getUrl());
	                sch.insertBefore(schemaImport, this.group != null ? this.group : sch.getFirstChild());
	                sch.setAttribute("xmlns:"+prefix, namespace);
	            }
			}
            
            
	        Element element = doc.createElement(WsdlGenerator.XSDELEMENT);
	        element.setAttribute(WsdlGenerator.NAME, ((TagValueObject) tag).getTagName());
	        // Uses the prefix that the namespace maps to now, giving for example
	        // "ct1:AccountType".
	        element.setAttribute(WsdlGenerator.TYPE, schemaImports.get(namespace)+":"+((TagValueObject) tag).getTypeName());
	        reqSeq.appendChild(element);
        }

        // The complexType is appended after its element, at the end of the schema.
        ceReq.appendChild(reqSeq);
        sch.appendChild(ceReq);
 
    }
    
    public static int getWSPort() {
    	// Both getters go through getWebServiceProfile, so calling them may trigger the profile
    	// lookup.
    	return getWebServiceProfile().getWSPort();
    }

    public static String getWSHost() {
    	return getWebServiceProfile().getWSHost();
    }
    
    
	/**
	 * Reads the header XSD from the static location through the resource loader, parses it, and
	 * normalizes it before looking for an xsd:import. When found, the import's schemaLocation is
	 * rewritten and the document owning that element is returned. On parser, SAX or IO errors it
	 * logs and returns whatever doc holds.
	 */
	private Document reaBFHeaderXSD() {

		Document doc = null;

		try {
			// Fixes the static location to the default on first use, so later instances read the
			// same file.
			xsdLocation = getXSDLocation();
			// Read the header XSD from the configured location
			InputStream stream = BankFusionResourceSupport.getResourceLoader().getInputStreamResource(xsdLocation);
			DocumentBuilderFactory docBuilderfactory = DocumentBuilderFactory
					.newInstance();
			DocumentBuilder dBuilder;

			dBuilder = docBuilderfactory.newDocumentBuilder();
			doc = dBuilder.parse(stream);
			doc.getDocumentElement().normalize();

			// Update the XSDs location at runtime based on application context , IP and PORT
			Element element = BankFusionXMLUtils.getElement(BankFusionXMLUtils.
					getDocumentAsString(doc), "xsd:import");
			if (element != null)
				doc = modifyBFHeaderSchemaLocation(element);
			
		} catch (ParserConfigurationException e) {
			LOG.error("Error :ParserConfigurationException : while reading BFMessageHeader" + e.getMessage());
		} catch (SAXException e) {
			LOG.error("Error :SAXException : while reading BFMessageHeader" + e.getMessage());
		} catch (IOException e) {
			LOG.error("Error :IOException : while reading BFMessageHeader" + e.getMessage());
		}
		return doc;
	}
	
	 public String getXSDLocation(){
			if(xsdLocation == null)
				xsdLocation = "conf/webservices/BFMessageHeader.xsd";
			return xsdLocation;
		}
	 
	 public static String getEndpointURI(){
		 // Unlike getWebServiceProfile, this does no lookup and reads the static field as it
		 // stands.
		 return webServiceProfile.getWSEndPointURI();
	 }
	 
	 public static void setXSDLocation(String xSDLocation){
		 // Static: affects the header read of every instance created afterwards.
		 xsdLocation=xSDLocation;
	 }
	 
	private Document modifyBFHeaderSchemaLocation(Element element) {
		String schemaLocation = "http://" + getWSHost() +":"+getWSPort() + "/"
				+ APP_CONTEXT + XSDTYPEPATH + "="+ BFHEADER_XSD_PATH;

		element.removeAttribute(SCHEMA_LOCATION);

		element.setAttribute(SCHEMA_LOCATION, schemaLocation);
		// Returns the document that owns the edited element, so the changed location is what
		// reaBFHeaderXSD hands back.
		return element.getOwnerDocument();
	}
 }
