/*
 * Holds the settings for calling one SOAP operation described by a WSDL (URL, port name, operation
 * name, optional message names) and performs that call through WSIF. The WSDL is parsed into a
 * cached Definition, and a port type is chosen from it by the local name in portName when there is
 * more than one. From that port type the class lists operations, builds a WSIFOperation, maps
 * input values onto message parts by name, and copies response parts into output attributes.
 * wsdlDefinition and portType are shared state: getOperations and getWSIFOperation both overwrite
 * them, and getWSDLNamesAndTypes reads portType only after getWSIFOperation has run. reorganise
 * turns empty strings into null, which the port and message name checks rely on.
 */
package com.oblatro.bankfusion.subsystem.messaging.webservice.runtime.impl;

import com.oblatro.bankfusion.subsystem.messaging.runtime.config.AbstractTransportProfile;
import com.fennomex.bankfusion.core.DataType;
import com.fennomex.bankfusion.core.IReorganisable;
import com.fennomex.bankfusion.core.attributes.Attribute;
import com.fennomex.bankfusion.events.TechnicalEventSupport;
import com.fennomex.bankfusion.messaging.core.MessagingManager;
import com.fennomex.bankfusion.messaging.gateway.interfaces.IInvocationMode;
import com.fennomex.bankfusion.utils.BankFusionMessages;
import com.fennomex.bankfusion.utils.Tracer;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.wsdl.Definition;
import javax.wsdl.Input;
import javax.wsdl.Operation;
import javax.wsdl.Output;
import javax.wsdl.Part;
import javax.wsdl.PortType;
import javax.wsdl.Service;
import javax.wsdl.WSDLException;
import javax.xml.namespace.QName;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.wsif.WSIFException;
import org.apache.wsif.WSIFMessage;
import org.apache.wsif.WSIFOperation;
import org.apache.wsif.WSIFPort;
import org.apache.wsif.WSIFService;
import org.apache.wsif.WSIFServiceFactory;
import org.apache.wsif.providers.soap.apachesoap.WSIFDynamicProvider_ApacheSOAP;
import org.apache.wsif.util.WSIFPluggableProviders;
import org.apache.wsif.util.WSIFUtils;

/**
 * Process to provide a WSDL profile. The WSDL profile holds information as to
 * where and how to find the WSDL, such as its URL, which operation to use from
 * the WSDL etc.
 */
public class WSDLProfile extends AbstractTransportProfile implements
        IReorganisable {

    public static final String cvsRevision = "$Revision: 1.9 $";

    /**
     * Static logger shared by all instances; it is also handed to TechnicalEventSupport so that
     * raised technical events are logged through it.
     */
    private static final transient Log logger = LogFactory
            .getLog(WSDLProfile.class.getName());
    
    static {
        // Registers the revision string with Tracer once, when the class is loaded.
        Tracer.register(cvsRevision);
    }

    
    
    /**
     * May name one WSDL document or, for a file URL, a directory of .wsdl files; getFileNames and
     * getOperationNames handle both cases.
     */
    private String wsdlURL;
    /**
     * The value wsdlURL had before the last setWsdlURL. getWSIFOperation compares it with the
     * current URL to decide whether to parse the WSDL again, then sets it to the current URL.
     */
    private String previousWsdlURL;
    /**
     * Compared exactly, case included, against operation names in the selected port type.
     */
    private String operationName;
    /**
     * Used twice: to choose a port type by local name when the WSDL has several, and as the port
     * name passed to WSIFService.getPort.
     */
    private String portName;
    
    /**
     * When both message names are null, getWSIFOperation takes them from the matching operation.
     * If either one is set, both are passed to createOperation as they are, so the unset one stays
     * null.
     */
    private String inputMessageName;
    private String outputMessageName;
    
    /**
     * Parsed WSDL, kept between calls; unWrapIfWrappedDocLit needs it to expand wrapped parts.
     */
    private Definition wsdlDefinition;
    /**
     * Port type picked by the last getOperations or getWSIFOperation call.
     */
    private PortType portType;
    
    /**
     * Worked out once per instance from the invocation mode. When it is false, the Apache SOAP
     * dynamic provider is installed for the SOAP binding namespace before each WSDL read.
     */
    private boolean isOnServer = MessagingManager.getInvocationMode().equals(IInvocationMode.SERVER_START);
        
    /**
     * @return Returns the operationName.
     */
    public String getOperationName() {
        return operationName;
    }

    /**
     * @param operationName
     *            The operationName to set.
     */
    public void setOperationName(String operationName) {
        this.operationName = operationName;
    }

    /**
     * @return Returns the wsdlURL.
     */
    public String getWsdlURL() {
        return wsdlURL;
    }

    /**
     * @param wsdlURL
     *            The wsdlURL to set.
     */
    public void setWsdlURL(String wsdlURL) {
        // Keeps the old URL so a change can be detected. Setting the same URL twice makes both
        // values equal, so a cached definition is reused.
        this.previousWsdlURL = this.wsdlURL;
        this.wsdlURL = wsdlURL;
    }

    /**
     * @return Returns the inputMessageName.
     */
    public String getInputMessageName() {
        return inputMessageName;
    }

    /**
     * @param inputMessageName The inputMessageName to set.
     */
    public void setInputMessageName(String inputMessageName) {
        this.inputMessageName = inputMessageName;
    }

    /**
     * @return Returns the outputMessageName.
     */
    public String getOutputMessageName() {
        return outputMessageName;
    }

    /**
     * @param outputMessageName The outputMessageName to set.
     */
    public void setOutputMessageName(String outputMessageName) {
        this.outputMessageName = outputMessageName;
    }
    
    /**
     * Returns the portName.
     */
    public String getPortName() {
        return portName;
    }

    /**
     * Sets the portName.
     */
    public void setPortName(String portName) {
        this.portName = portName;
    }
    
    /**
     * @return the names of the .wsdl files in the directory the WSDL URL points to.
     */
    public List getFileNames() {
        // Stays empty when the URL is malformed, is not a file URL, or does not point to a
        // directory.
        List l = new ArrayList();
        URL url = null;
        try {
            url = new URL(getWsdlURL());
        }
        catch (MalformedURLException e) {
            logger.warn(e);
            return l;
        }
        
        if (!"file".equals(url.getProtocol())) {
            //It's not a file URL.
            return l;
        }
        
        // The URL path is used directly as a file path, e.g. file:/opt/wsdl/ becomes /opt/wsdl/.
        File file = new File(url.getPath());
        if (!file.isDirectory()) {
            return l;
        }
        
        String[] names = file.list();
        for (int i = 0; i < names.length; i++) {
            String name = names[i];
            // A name is kept only when the text after its last dot is exactly "wsdl": "svc.wsdl"
            // is kept, while "svc.WSDL" and "svc.wsdl.bak" are not, and "svc." is skipped by the
            // length check.
            int idx = name.lastIndexOf("."); 
            if (idx >= 0 && idx+1 < name.length()) {
                if ("wsdl".equals(name.substring(idx+1))) {
                    //It ends with wsdl
                    l.add(name);
                }
            }
        }
        
        return l;
    }
    
    /**
     * @return the operation names of the WSDL, or of the given file when the
     *         WSDL URL points to a directory.
     */
    public List getOperationNames(String fileName) {
        // Returned only when the URL is malformed; every other path returns the result of
        // getOperations.
        List l = new ArrayList();
        URL url = null;
        try {
            url = new URL(getWsdlURL());
        }
        catch (MalformedURLException e) {
            logger.warn(e);
            return l;
        }
        
        // For a non-file URL the WSDL is read directly and fileName is ignored.
        if (!"file".equals(url.getProtocol())) {
            //It's not a file URL.
            return getOperations(getWsdlURL());
        }
        
        File file = new File(url.getPath());
        if (file.isDirectory()) {
            // fileName is appended with no separator, so the directory URL must end in one:
            // "file:/opt/wsdl/" plus "a.wsdl" gives "file:/opt/wsdl/a.wsdl".
            return getOperations(getWsdlURL()+fileName);
        } else {
            return getOperations(getWsdlURL());
        } 
    }
    
    /**
     * 
     * @param url
     * @return the operation names of the selected port type.
     */
    private List getOperations(String url) {
        List l = new ArrayList();
        
        try {
            String portTypeNS = null;
            String portTypeName = null;
            
            if (!isOnServer) {
                WSIFPluggableProviders
                .overrideDefaultProvider(
                        "http://schemas.xmlsoap.org/wsdl/soap/",
                        new WSIFDynamicProvider_ApacheSOAP());
            }
            
            // Replaces the cached definition and does not touch previousWsdlURL, so a later
            // getWSIFOperation for the same URL may reuse this definition.
            wsdlDefinition = WSIFUtils.readWSDL(null, url);
            Map portTypes = WSIFUtils.getAllItems(wsdlDefinition, "PortType");
            // A port type is picked by name only when there are several and portName is set.
            // Otherwise, or when no local name matches, null namespace and name go to
            // selectPortType. Example: with port types A and B and portName "B", B is selected.
            if (portTypes.size() > 1 && getPortName() != null) {
                for (Iterator i = portTypes.keySet().iterator(); i.hasNext();) {
                    QName qn = (QName) i.next();
                    if (getPortName().equals(qn.getLocalPart())) {
                        //This is the one.
                        portTypeName = qn.getLocalPart();
                        portTypeNS = qn.getNamespaceURI();
                        break;
                    }
                }
            }
            
            portType = WSIFUtils.selectPortType(wsdlDefinition, portTypeNS, portTypeName);
            
            // Operation names are collected in the order the port type returns them.
            List ops = portType.getOperations();
            for (Iterator i = ops.iterator(); i.hasNext();) {
                Operation op = (Operation) i.next();
                l.add(op.getName());
            }
            
        }
        catch (WSDLException e) {
            // Parse and WSIF failures raise a technical event; whatever names were collected so
            // far, usually none, are still returned.
            TechnicalEventSupport.getInstance().raiseTechnicalErrorEvent(10600006, new Object[] {e}, logger);
        }
        catch (WSIFException e) {
            TechnicalEventSupport.getInstance().raiseTechnicalErrorEvent(10600005, new Object[] {e}, logger);
        }
        
        return l;
    }
    
    /**
     * Creates the WSIF operation for the configured WSDL, port and operation,
     * re-reading the WSDL only when its URL has changed.
     */
    private WSIFOperation getWSIFOperation() {
        try {
            
            String portTypeNS = null;
            String portTypeName = null;
            
            // Reparses when nothing is cached, when no previous URL is recorded, or when the URL
            // has changed since the last read.
            if (wsdlDefinition == null || previousWsdlURL == null || !previousWsdlURL.equals(getWsdlURL())) {
                previousWsdlURL = getWsdlURL();
                
                if (!isOnServer) {
                    WSIFPluggableProviders
                    .overrideDefaultProvider(
                            "http://schemas.xmlsoap.org/wsdl/soap/",
                            new WSIFDynamicProvider_ApacheSOAP());
                }
                
                wsdlDefinition = WSIFUtils.readWSDL(null, getWsdlURL());
            }
            
            // A service is selected with null namespace and name.
            Service service = WSIFUtils.selectService(wsdlDefinition,
                                                                      null, null);
            // Same port type selection as in getOperations.
            Map portTypes = WSIFUtils.getAllItems(wsdlDefinition,"PortType");
            if (portTypes.size() > 1 && getPortName() != null) {
                for (Iterator i = portTypes.keySet().iterator(); i.hasNext();) {
                    QName qn = (QName) i.next();
                    if (getPortName().equals(qn.getLocalPart())) {
                        //This is the one.
                        portTypeName = qn.getLocalPart();
                        portTypeNS = qn.getNamespaceURI();
                        break;
                    }
                }
            }
            portType = WSIFUtils.selectPortType(wsdlDefinition, portTypeNS, portTypeName);
            WSIFServiceFactory factory = WSIFServiceFactory.newInstance();
            // The WSIF service is built from the cached definition, the selected service and the
            // port type.
            WSIFService dpf = factory.getService(wsdlDefinition, service,
                                                 portType);

            WSIFPort port = null;
            // Without a port name the service's default port is used; otherwise the port with that
            // name.
            if (getPortName() == null) {
                port =  dpf.getPort();
            } else {
                port = dpf.getPort(getPortName());
            }
           
            
            String inName = inputMessageName;
            String outName = outputMessageName;
            if (inputMessageName == null && outputMessageName == null) {
                //The names are not manually set up, using the default ones.
                List operationList = portType.getOperations();
                String name = null;
                
                boolean found = false;
                // Stops at the first operation whose name equals operationName. For an operation
                // with no output, outName becomes null. If no operation matches, both names stay
                // null.
                for (Iterator i = operationList.iterator(); !found  && i.hasNext();) {
                    Operation op = (Operation) i.next();
                    name = op.getName();
                    if (name.equals(getOperationName())) {
                        found = true;
                        //This is the one
                        inName = op.getInput().getName();
                        outName = op.getOutput() == null ? null : op.getOutput().getName();
                    }
                }
            }
            
            return port.createOperation(getOperationName(),
                                        inName,
                                        outName);
        } catch (WSIFException e) {
            // Each failure raises a technical event and falls through to the log line, and null is
            // returned.
            TechnicalEventSupport.getInstance().raiseTechnicalErrorEvent(10600005, new Object[] {e}, logger);
        }
        catch (WSDLException e) {
            TechnicalEventSupport.getInstance().raiseTechnicalErrorEvent(10600006, new Object[] {e}, logger);
        }
        logger.fatal("Should nto reach here!");
        return null;
    }
    
    /**
     * 
     * @param inputParams
     * @param outputTags
     * @param mappings
     */
    public void executeRequestResponseOperation(Map inputParams, Map outputTags, Map mappings) {
        try {
            // A new WSIF operation is built on every call; only the parsed WSDL is cached.
            WSIFOperation operation = getWSIFOperation();
            WSIFMessage requestMessage = operation.createInputMessage();
            WSIFMessage responseMessage = operation.createOutputMessage();
            // A fault message is passed to the call so that faults returned by the service can be
            // read afterwards.
            WSIFMessage faultMessage = operation.createFaultMessage();
    
            populateInputMessage(requestMessage, inputParams, operation);
    
            operation.executeRequestResponseOperation(requestMessage, responseMessage,
                                             faultMessage);
            // Each fault part raises a technical event carrying this profile's toString and the
            // fault text. Mapping of outputs still goes ahead afterwards.
            for (Iterator it = faultMessage.getPartNames(); it.hasNext();) {
                Object fault = faultMessage.getObjectPart((String) it.next());
                TechnicalEventSupport.getInstance().
                    raiseTechnicalErrorEvent(10600007, new Object[] {toString(), fault.toString()}, logger);
            }

            //Assign the results to the mapped output attributes.
            String wsdlParamName = null;
            Attribute attr = null;
            
            // mappings maps a WSDL output part name to a key in outputTags. Example: mappings
            // {"balance" -> "OUT_BAL"} and outputTags {"OUT_BAL" -> attr} set attr to the response
            // part "balance". Entries with no matching attribute are skipped.
            for (Iterator it = mappings.keySet().iterator(); it.hasNext();) {
                wsdlParamName = (String) it.next();
                attr = (Attribute) outputTags.get(mappings.get(wsdlParamName));
                if (attr != null) {
                    attr.setValue(responseMessage.getObjectPart(wsdlParamName));
                }
            }
        } catch (WSIFException e) {
            TechnicalEventSupport.getInstance().raiseTechnicalErrorEvent(10600005, new Object[] {e}, logger);
        }
    }

    /**
     * 
     * @param inputParams
     */
    public void executeInputOnlyOperation(Map inputParams) {
        try {
            WSIFOperation operation = getWSIFOperation();
            WSIFMessage requestMessage = operation.createInputMessage();
    
            populateInputMessage(requestMessage, inputParams, operation);
    
            // One-way call: no response message is created or read.
            operation.executeInputOnlyOperation(requestMessage);
        } catch (WSIFException e) {
            TechnicalEventSupport.getInstance().raiseTechnicalErrorEvent(10600005, new Object[] {e}, logger);
        }
    }
    
    /**
     * 
     * @param requestMessage
     * @param valueBindings
     */
    private void populateInputMessage(WSIFMessage requestMessage,
                                      Map valueBindings,
                                      WSIFOperation operation) {
        try {
            // Index 0 holds the input part names after any wrapped doc-literal unwrapping. Each
            // part gets the value bound to the same name in valueBindings.
            Object[] names = getWSDLNamesAndTypes(true, operation);
            
            String[] wsdlName = (String[]) ((String[]) names[0]);
            for (int pos = 0; pos < wsdlName.length; pos++) {
                requestMessage.setObjectPart(wsdlName[pos], valueBindings
                        .get(wsdlName[pos]));
            }
        } catch (WSIFException e) {
            TechnicalEventSupport.getInstance().
            raiseTechnicalErrorEvent(10600005, new Object[] {e}, logger);
        }
    }
    
    /**
     * @return the part names, original XSD types and BankFusion data types of
     *         the operation's input or output message.
     */
    public Object[] getWSDLNamesAndTypes(boolean isInput) {
        // Passes no operation, so the private variant builds one through getWSIFOperation.
        return getWSDLNamesAndTypes(isInput, null);
    }

    private Object[] getWSDLNamesAndTypes(boolean isInput, WSIFOperation operation) {
        // Building the operation also refreshes portType, which is read below.
        if (operation == null) {
            operation = getWSIFOperation();    
        }

        // initialise with default values
        String[] names = new String[0];
        // These empty arrays are returned when no operation matches or the matching operation
        // lacks the requested message.
        String[] originalXSDType = new String[0];
        DataType[] bfDataTypes = new DataType[0];
        //Used to return the result.
        Object[] objs = new Object[3];
        objs[0] = names;
        objs[1] = originalXSDType;
        objs[2] = bfDataTypes;
        
        List operationList = portType.getOperations();
        String name = null;
        
        boolean found = false;
        Input opInput = null;
        Output opOutput = null;
        
        Operation op = null;
        // Every operation is visited. A second one with the same name raises an event, and its
        // signature overwrites the first.
        for (Iterator i = operationList.iterator(); i.hasNext();) {
            op = (Operation) i.next();
            name = op.getName();
            if (name.equals(getOperationName())) {
                if (found) {
                    //an error...
                    TechnicalEventSupport.getInstance().raiseTechnicalErrorEvent(10600008, null, logger);
                }
                found = true;
                if (isInput) {
                    opInput = op.getInput();
                } else {
                    opOutput = op.getOutput();
                }

                // Only fills the result when the requested input or output message is present.
                if ((isInput && opInput != null) || (!isInput && opOutput != null)) {
                    //This is the one
                    List parts = null;
                    if (isInput) {
                        parts = opInput.getMessage().getOrderedParts(null);
                    } else {
                        parts = opOutput.getMessage().getOrderedParts(null);
                    }

                    // The wrapper element is expected to carry the operation name for input and
                    // the name plus "Response" for output, e.g. "getBalance" and
                    // "getBalanceResponse". parts is changed in place.
                    unWrapIfWrappedDocLit(parts, isInput?name:name + "Response");

                    // The arrays are sized after unwrapping, so they match the final part count.
                    names = new String[parts.size()];
                    originalXSDType = new String[parts.size()];
                    bfDataTypes = new DataType[parts.size()];
                    retrieveSignature(parts, names,
                                      originalXSDType, bfDataTypes);
                    objs[0] = names;
                    objs[1] = originalXSDType;
                    objs[2] = bfDataTypes;
                }
            }
        }
        
        return objs;
    }
    
    /**
     * 
     * @param parts
     * @param names
     * @param originalXSDType
     * @param bfDataTypes
     */
    private void retrieveSignature(List parts, 
                                   String[] names,
                                   String[] originalXSDType, 
                                   DataType[] bfDataTypes) {

        //might be some unwrapping going on, so just using the 'names.length'.
        Part part = null;
        QName partType = null;
        // names.length equals parts.size() here, because the caller sized names from the unwrapped
        // list.
        for (int i = 0; i < names.length; i++) {
            part = (Part) parts.get(i);
            names[i] = part.getName();
            partType = part.getTypeName();
            // The declared type name is preferred; the element name is the fallback for
            // element-based parts.
            if (partType == null) {
                partType = part.getElementName();
            }
            if (partType == null) {
                TechnicalEventSupport.getInstance().
                    raiseTechnicalErrorEvent(10600009, new Object[] {names[i]}, logger);
            }
            //Now get the localPart of the type.
            String s = partType.getLocalPart();
            originalXSDType[i] = s;

            // Maps XSD type names to BankFusion data types. Example: "long" gives INTEGER and
            // "token" gives STRING; any other name gives UNKNOWN. Only the static date name is
            // compared ignoring case.
            if ("string".equals(s) 
                    || "normalizedString".equals(s) 
                    || "token".equals(s)) {
                bfDataTypes[i] = DataType.STRING;
            } else if ("date".equals(s)) {
                bfDataTypes[i] = DataType.DATE;
            } else if ("STATIC_DATE".equalsIgnoreCase(s)) {
                bfDataTypes[i] = DataType.STATIC_DATE;
            } else if ("time".equals(s)) {
                bfDataTypes[i] = DataType.TIME;
            } else if ("dateTime".equals(s)) {
                bfDataTypes[i] = DataType.TIMESTAMP;
            } else if ("decimal".equals(s)) {
                bfDataTypes[i] = DataType.BIGDECIMAL;
            } else if ("int".equals(s) || "unsignedInt".equals(s)
                    || "integer".equals(s) || "long".equals(s) 
                    || "unsignedLong".equals(s) || "short".equals(s)
                    || "unsignedShort".equals(s)
                    || "positiveInteger".equals(s) 
                    || "negativeInteger".equals(s) 
                    || "nonNegativeInteger".equals(s) 
                    || "nonPositiveInteger".equals(s)) {
                bfDataTypes[i] = DataType.INTEGER;
            } else if ("boolean".equals(s)) {
                bfDataTypes[i] = DataType.BOOLEAN;
            } else if ("double".equals(s)) {
                bfDataTypes[i] = DataType.DOUBLE;
            } else if ("float".equals(s)) {
                bfDataTypes[i] = DataType.FLOAT;
            } else if ("byte".equals(s) || "unsignedByte".equals(s) 
                    || "base64Binary".equals(s) 
                    || "hexBinary".equals(s)) {
                bfDataTypes[i] = DataType.BYTES;
            } else {
                bfDataTypes[i] = DataType.UNKNOWN;
            }
        }
    }

    /**
     * 
     * @param parts
     * @param operationName
     */
    private void unWrapIfWrappedDocLit(List parts, String operationName) {
        try {
            // Returns null when the parts do not form a wrapped doc-literal message; parts is then
            // left as it is.
            Part p = WSIFUtils.getWrappedDocLiteralPart(parts, operationName);
            if (p != null) {
                //unwrap it then
                List unWrappedParts = WSIFUtils.unWrapPart(p, wsdlDefinition);
                // The wrapper part is removed and its child parts are appended at the end of the
                // list, after any other parts.
                parts.remove(p);
                parts.addAll(unWrappedParts);
            }
        }
        catch (WSIFException e) {
            TechnicalEventSupport.getInstance().raiseTechnicalErrorEvent(10600005, new Object[] {e}, logger);
        }
    }
    
    /**
     * Replaces empty port and message names with null.
     */
    @Override
    public void reorganise() {
        // Empty names are made null because the other methods only test for null. An empty
        // portName would otherwise be used for port type matching and getPort, and an empty
        // message name would skip the default name lookup.
        if (portName != null && portName.length() == 0) {
            portName = null;
        }
        if (inputMessageName != null && inputMessageName.length() == 0) {
            inputMessageName = null;
        }
        if (outputMessageName != null && outputMessageName.length() == 0) {
            outputMessageName = null;
        }
    }

    @Override
    public String toString() {
        // Also used as the profile text in fault events raised by executeRequestResponseOperation.
        return "WSDL: " + wsdlURL + ", Operation: " + operationName;
    }

    /**
     * @return Returns a BankFusion friendly name for this profile.
     */
    @Override
    public String getName() {
        // Formats a numbered message template with the URL and operation name as arguments.
        return BankFusionMessages.getFormattedMessage(10600042,
                                                      new Object[] {wsdlURL, operationName});
    }

    /**
     * Initilaises the WSDL profile with the WSDL URL and Operation name from
     * the message metadata supplied. Looks for 258 & 259 and copies the values
     * into the wsdlURL and operationName fields respectively.
     *
     * @param metadata - the metadata supplied.
     */
    public void initFromMsgMeta(Map metadata) {
        // Null or empty metadata leaves every field unchanged. Values are converted with toString,
        // and the URL goes through setWsdlURL so that previousWsdlURL is updated too.
        if (metadata == null || metadata.isEmpty()) {
            return;
        }
        if (metadata.containsKey("258")) {
            setWsdlURL(metadata.get("258").toString());
            }
        if (metadata.containsKey("259")) {
            setOperationName(metadata.get("259").toString());
        }

    }

    /*
     * fix me. returning null.
     * @see com.oblatro.bankfusion.subsystem.messaging.runtime.config.AbstractTransportProfile#getTransformerProfile()
     */
    @Override
    public String getTransformerProfile() {
        return  null;
    }

    /**
     * Returns the SOAP transport type identifier.
     *
     * @return the SOAP transport type identifier.
     */
    @Override
    public String getTransportTypeIdentifier() {
        // Constant identifier for this transport type.
        return  "webSrv";
    }

    
}
