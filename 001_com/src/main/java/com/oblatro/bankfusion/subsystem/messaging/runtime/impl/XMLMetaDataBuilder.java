/*
 * Maps business process attributes to nodes of an XML message and moves values between the two. At
 * design time buildInMsgMeta turns a table of DOM nodes into position records: the owner element
 * name and its index among same-named elements, plus the node's child index, or -1 for an
 * attribute. buildNodeTagsTable resolves those records back to nodes in another document. At run
 * time the caller sets the descriptor, the metadata list and the received message;
 * getValuesFromMessage then reads and type-converts each mapped node into runtimeTags, and
 * addValuesToMessage writes runtimeTags into a fresh copy of the descriptor's template. Validation
 * failures collected by validateDataWrapper make addValuesToMessage return an error listing
 * instead of the message.
 */
package com.oblatro.bankfusion.subsystem.messaging.runtime.impl;

import com.oblatro.bankfusion.common.runtimeworkbench.ValidatorUtil;
import com.oblatro.bankfusion.subsystem.infrastructure.Validator;
import com.oblatro.bankfusion.subsystem.messaging.runtime.util.XMLHelper;
import com.oblatro.bankfusion.subsystem.persistence.runtime.impl.BankFusionThreadLocal;
import com.fennomex.bankfusion.boundary.outward.BankFusionPropertySupport;
import com.fennomex.bankfusion.core.DataType;
import com.fennomex.bankfusion.core.UIDisplayType;
import com.fennomex.bankfusion.core.attributes.Attribute;
import com.fennomex.bankfusion.core.attributes.AttributeTypeFactory;
import com.fennomex.bankfusion.events.TechnicalEventSupport;
import com.fennomex.bankfusion.gateway.messaging.interfaces.IMessagingHeader;
import com.fennomex.bankfusion.messaging.config.MessagingConfig;
import com.fennomex.bankfusion.messaging.core.MessageDescriptor;
import com.fennomex.bankfusion.messaging.core.MessagingManager;
import com.fennomex.bankfusion.messaging.transformations.MessagingHeader;
import com.fennomex.bankfusion.messaging.transformations.xml.XMLTransformerProfile;
import com.fennomex.bankfusion.utils.DateUtils;
import com.fennomex.bankfusion.utils.Tracer;
import com.fennomex.bankfusion.validator.INValidator;
import com.fennomex.bankfusion.validator.ValidatorHelper;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * <b>XMLMetaDataBuilder</b> is responsible for building the attribute mapping
 * between business process attributes and the nodes of an XML message, and
 * for reading values from and writing values to the physical XML message.
 */
@SuppressWarnings("unchecked")
public class XMLMetaDataBuilder extends MetaDataBuilder {
	
	
	public final static String cvsRevision = "$Revision: 1.12 $"; //$NON-NLS-1$
	
	static {
		// Registers the revision string with Tracer once, when the class is loaded.
		Tracer.register(cvsRevision);
	}
	
	private final static transient Log logger = LogFactory.getLog(XMLMetaDataBuilder.class.getName());;

    /**
     * Parsed form of the received message; every read in getValuesFromMessage, getHeader and the
     * profile lookups resolves nodes against it.
     */
    private Document runtimeDoc;
	private Object receivedMessage;
	/**
	 * List of position records, one Hashtable per mapped node, as produced by buildInMsgMeta and
	 * supplied through setRuntimeMessageMeta.
	 */
	private ArrayList runtimeMeta;
	/**
	 * Business process attribute id to value; filled by getValuesFromMessage or
	 * setRuntimeMessageValues and read by addValuesToMessage.
	 */
	private Map runtimeTags = new HashMap();
	private MessageDescriptor descriptor;
	private XMLTransformerProfile profile;
	private boolean validateRequest = false;
	private boolean validateResponse = false;
	/**
	 * Attribute id to the failure messages of its validators; entries are never removed here, so
	 * once any failure is recorded every later addValuesToMessage call on this instance returns
	 * the error listing.
	 */
	private Hashtable<String,ArrayList<String>> validatorTable=new Hashtable();
	private Object validatedRequestDoc=null;
	
	private static DocumentBuilderFactory documentBuilderFactory;
	private static TransformerFactory transformerFactory;
	
	static{
		documentBuilderFactory = DocumentBuilderFactory.newInstance();
		// received messages must not resolve external entities or DTDs
		try {
			documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			documentBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (ParserConfigurationException e) {
			logger.warn("Could not disable external entities: " + e);
		}
		// Also turns off XInclude processing, so parsed documents cannot pull in other files.
		documentBuilderFactory.setXIncludeAware(false);
        // Shared factory for the per-thread Transformer cached in validateXML.
        transformerFactory = TransformerFactory.newInstance();
	}
	
	public XMLMetaDataBuilder(){
		// The property is read as a bit-style flag: 1 validates requests, 2 validates responses, 3
		// validates both, and the default 0 validates neither. For example, the value 2 sets only
		// validateResponse. A non-numeric value makes parseInt throw, and construction fails.
		int validateFlag = Integer.parseInt(BankFusionPropertySupport
				.getProperty("conf/bankfusion.properties", "xmlmessage.validate", "0"));
		validateRequest = validateFlag == 3 || validateFlag == 1;
		validateResponse = validateFlag == 3 || validateFlag == 2;
	}

	public ArrayList buildOutMsgMeta(Hashtable nodeTags, Document msg) {
		// Outgoing messages use the same position records as incoming ones, so this only
		// delegates.
		return buildInMsgMeta(nodeTags, msg);
	}

	public Hashtable buildOutNodeTagsTable(Document msg, ArrayList meta) {
		return buildNodeTagsTable(msg, meta);
	}

	/**
	 * Each key of nodeTags is a DOM node in msg, and each value is that node's property table. The
	 * table is updated in place with the node's location and then added to the returned list.
	 */
	public ArrayList buildInMsgMeta(Hashtable nodeTags, Document msg) {
		ArrayList meta = new ArrayList();
		// -1 marks an attribute; getNode later treats it as a request to look up a named attribute
		// on the owner element.
		int offset = -1;
		Element ownerElement = null;
		Enumeration nodes = nodeTags.keys();
		while (nodes.hasMoreElements()) {
			Node node = (Node) nodes.nextElement();
			if (node instanceof Attr) {
				Attr nodeAttr = (Attr)node;
				ownerElement = nodeAttr.getOwnerElement();				
				offset = -1;
			} else if (node instanceof Element) {
				ownerElement = (Element) node.getParentNode();
				NodeList list = ownerElement.getChildNodes();
				// The index counts every child node, text included. In <a>\n<b/></a> the b element
				// has offset 1, because the whitespace text node is child 0.
				for (int j = 0; j < list.getLength(); ++j) {
					Node child = list.item(j);
					if (child.equals(node)) {
						offset = j;
					}
				}
			}		
			// record names and offsets so the node can be located again in another document
			Hashtable attrProps = (Hashtable) nodeTags.get(node);
			if (attrProps != null) {
				Attribute attribute = (Attribute) attrProps.get("270");
				attrProps.put("009", attribute.getDataType());
				attrProps.put("044", attribute.getID());
				attrProps.put("231", node.getNodeName());
				attrProps.put("232", offset );
				attrProps.put("233", ownerElement.getNodeName());
				// The owner index is its position among all elements in msg with the same
				// qualified name, in document order.
				attrProps.put("234", getElementOffset(msg, ownerElement));
				// Local name and namespace are stored as well, so getNode can match the owner by
				// namespace when one is present.
				attrProps.put("355", ownerElement.getLocalName());
				if (ownerElement.getNamespaceURI() != null) {
                    attrProps.put("356", ownerElement.getNamespaceURI());
                }
				meta.add(attrProps);
			}
		}
		return meta;
	}
	
	/**
	 * Inverse of buildInMsgMeta: each record is resolved to a node in msg, and that node becomes
	 * the key for the same record. Returns null for null meta.
	 */
	public Hashtable buildNodeTagsTable(Document msg, ArrayList meta) {
		if(meta==null)
			return null;
		Hashtable nodeTags = new Hashtable();
		Iterator i = meta.iterator();
		String ownerName = null;
		String msgName = null;
		String ownerLocalName = null;
		String ownerNamespaceURI = null;
		while (i.hasNext()) {
			Hashtable mapping = (Hashtable) i.next();
			ownerName = (String) mapping.get("233");
			ownerLocalName = (String) mapping.get("355");
			ownerNamespaceURI = (String) mapping.get("356");
			msgName = (String) mapping.get("231");
			int ownerOff = ((Integer) mapping.get("234")).intValue();
			int offset = ((Integer) mapping.get("232")).intValue();
			Node node = getNode(msg, msgName, ownerName, ownerLocalName, ownerNamespaceURI,
					ownerOff, offset);			
			nodeTags.put(node, mapping);
		}
		return nodeTags;
	}
	
	private Node getNode(Document message, String msgName, String ownerName, 
			String ownerLocalName, String ownerNamespaceURI,
			int ownerOffset, int selfOffset) {
		NodeList list = null;
		// Uses a namespace lookup only when a non-empty namespace was recorded; otherwise it
		// matches by qualified tag name.
		if (ownerNamespaceURI != null && ownerNamespaceURI.length() != 0) {
			list = message.getElementsByTagNameNS(ownerNamespaceURI,
					ownerLocalName);
		} else {
			list = message.getElementsByTagName(ownerName);
		}
		// An owner index outside the matching list, including the -1 from getElementOffset, yields
		// null.
		if (ownerOffset < 0 || ownerOffset >= list.getLength())
			return null;
		Node ownerNode = list.item(ownerOffset);
		if (selfOffset == -1)
			return ownerNode.getAttributes().getNamedItem(msgName);
		NodeList childList = ownerNode.getChildNodes();
		if (selfOffset < 0 || selfOffset > childList.getLength())
			return null;
		return ownerNode.getChildNodes().item(selfOffset);
	}

	/**
	 * Returns the element's index among same-named elements in document order, or -1 if it is not
	 * found. For example, the second <item> in the document gives 1.
	 */
	private int getElementOffset(Document message, Element element) {
		NodeList list = message.getElementsByTagName(element.getNodeName());
		for (int i = 0; i < list.getLength(); ++i) {
			Node node = list.item(i);
			if (node.equals(element))
				return i;
		}
		return -1;
	}

	@Override
	public Hashtable getValuesFromMessage() {
		Hashtable data = new Hashtable();
		
		if(runtimeMeta ==null || runtimeMeta.isEmpty())
			return data;

		Map mapping = (Map) descriptor.getProperty("022");
		if(mapping == null || mapping.isEmpty())
			return data;
		Iterator itr = runtimeMeta.iterator();
		String xmlNodeValue = null;
		Object value = null, bpAttrId = null;
		while (itr.hasNext()) {
			Hashtable tagMeta = (Hashtable) itr.next();
			if(logger.isDebugEnabled())
			{
				logger.debug("Reading value for attrId = " + tagMeta.get("044")); //$NON-NLS-1$
			}
			xmlNodeValue = getTagValue(tagMeta, runtimeDoc);
			if(logger.isDebugEnabled())
			{
				logger.debug("Read value = " + xmlNodeValue); //$NON-NLS-1$
			}
			if(xmlNodeValue==null)
				continue;
            value = transformIncoming(tagMeta, xmlNodeValue);
			bpAttrId = mapping.get(tagMeta.get("044"));
			if (bpAttrId != null) {
				data.put(bpAttrId, value);
                runtimeTags.put(bpAttrId, value);
			}
		}
		return data;
	}
	
	/**
	 * Runs every base validator registered for lookupKey against value. Returns the last non-empty
	 * UPDATED_VALUE from a validator that passed, or null. Messages from validators that failed
	 * are stored in validatorTable under attrId's string form, or under "" when attrId is null; a
	 * later entry for the same key replaces an earlier one.
	 */
	public String validateDataWrapper(Object attrId, Object value,Object lookupKey) {
		if (lookupKey == null) return null;

		String retVal = null;
		
		List<ValidatorHelper> validators = AttributeTypeFactory
				.getBaseValidators(lookupKey.toString());
		if (null != validators) {
			ArrayList<String> messages = new ArrayList<String>();
			for (ValidatorHelper validatorHelper : validators) {
				Validator validator = validatorHelper.getValidator();
				if (validator instanceof INValidator) {
					// INValidator instances get a fresh text-box attribute to validate before
					// validate is called.
					Attribute attr = AttributeTypeFactory.newAttribute();
					attr.setProperty("047",
							UIDisplayType.TEXTBOX);
					((Validator) validator).setAttributeToValidate(attr);
				}
				if (!((Validator) validator).validate(value)) {
					String message = ((Validator) validator).getMessage(null);
					messages.add(message);
					logger.error(message);
				} else {
					Hashtable ophash = validator.getOutputParameters();
					String result = (String) ophash
							.get("UPDATED_VALUE");
					if (result != null && result.length() > 0) {
						retVal = result;
					}
				}
			}
			if (!messages.isEmpty()) {
				String key = attrId !=null ? attrId.toString(): "";
				validatorTable.put(key, messages);
			}
		} 				
		return retVal;
	}

	private Object transformIncoming(Hashtable tagMeta, String value) {
		// Only a thread-local value that Boolean.valueOf reads as true, ignoring case, keeps
		// leading and trailing spaces.
		boolean preserveSpace = false;
		if (BankFusionThreadLocal.getPreserveSpace() != null) {
			preserveSpace = Boolean.valueOf(BankFusionThreadLocal
					.getPreserveSpace()).booleanValue();
		}
		DataType type = (DataType) tagMeta.get("009");
		if(DataType.STRING.equals(type)) {
			if(preserveSpace)
				return value;
			else
				return (Object)value.trim(); 
		}
		else
			value = value.trim();
		if (DataType.INTEGER.equals(type))
			return Integer.valueOf(value);
		if (DataType.BIGDECIMAL.equals(type))
			return new BigDecimal(value);
		if( DataType.CURRENCY.equals(type))
			return new BigDecimal(value);
		if (DataType.DATE.equals(type) ||DataType.STATIC_DATE.equals(type) ) {
			// parse the ISO date and re-format it with the application date format
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			Date date;
			try {
				date = format.parse(value);
				return DateUtils.dateFormatter.format(date);
			} catch (ParseException e) {
				TechnicalEventSupport.getInstance().raiseTechnicalErrorEvent(
						10600021, new Object[] {},
						logger);
				// On a parse failure a technical error event is raised and the trimmed text is
				// returned unchanged instead of a formatted date.
				return value;
			}		
		} else if (DataType.TIMESTAMP.equals(type)) {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date date;
			try {
				date = format.parse(value);
				return DateUtils.dateTimeFormatter.format(date);
			} catch (ParseException e) {
				TechnicalEventSupport.getInstance().raiseTechnicalErrorEvent(
						10600022, new Object[] {},
						logger);
				return value;
			}
		} else if (DataType.TIME.equals(type)) {
			SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
			Date date;
			try {
				date = format.parse(value);
				return DateUtils.timeFormatter.format(date);
			} catch (ParseException e) {
				TechnicalEventSupport.getInstance().raiseTechnicalErrorEvent(
						10600023, new Object[] {},
						logger);
				return value;
			}
		}

		return value;
}

	/**
	 * A String value is returned as is, or trimmed, before any type check, so a date-typed
	 * attribute that already holds text is not re-formatted. Other values of date, timestamp or
	 * time type go through the matching DateUtils formatter, and everything else through toString.
	 */
	private String transformOutgoing(Hashtable tagMeta, Object value) {
		boolean preserveSpace = false;
		if (BankFusionThreadLocal.getPreserveSpace() != null) {
			preserveSpace = Boolean.valueOf(BankFusionThreadLocal
					.getPreserveSpace()).booleanValue();
		}
		DataType type = (DataType) tagMeta.get("009");
		if (value instanceof String) {
			if (preserveSpace)
				return  value.toString();
			else 
				return  ((String) value).trim();
		}
		else if (DataType.DATE.equals(type) ||DataType.STATIC_DATE.equals(type) ) {
			return DateUtils.dateFormatter.format(value);
		} else if (DataType.TIMESTAMP.equals(type))
			return DateUtils.dateTimeFormatter.format(value);
		else if (DataType.TIME.equals(type))
			return DateUtils.timeFormatter.format(value);
		
		return value.toString();
	}

	/**
	 * Attributes and text nodes give their own value. An element gives the value of its first
	 * child, normally its text, or its own value when it has no children.
	 */
	private String getTagValue(Hashtable tagMeta, Document msg) {
		Node node = getNode(tagMeta, msg);
		if (node == null)
			return null;
		if (node instanceof Text || node instanceof Attr)
			return node.getNodeValue();
		
		Node firstChild = node.getFirstChild();
		if(firstChild==null)
			return node.getNodeValue();
		else
			return firstChild.getNodeValue();
	}

	/**
	 * Mirrors getTagValue: it overwrites the first child's value, or appends a new text node when
	 * the element is empty, so an empty template element gets filled.
	 */
	private void setTagValue(Hashtable tagMeta, Document msg, String value) {
		Node node  = getNode(tagMeta, msg);
		if (node instanceof Text || node instanceof Attr)
			node.setNodeValue(value);
		else {
			Node firstChild = node.getFirstChild();
			if(firstChild!=null)
				firstChild.setNodeValue(value);
			else {
				firstChild =  msg.createTextNode(value);
				node.appendChild(firstChild);
			}
				
		}
	}
	
	private Node getNode (Hashtable tagMeta, Document msg) {
		return getNode(msg,
				(String) tagMeta.get("231"),
				(String) tagMeta.get("233"),
				(String) tagMeta.get("355"),
				(String) tagMeta.get("356"),
				((Integer) tagMeta.get("234")).intValue(),
				((Integer) tagMeta.get("232")).intValue());
		
	}
	
	@Override
	public String addValuesToMessage() {		
		Object template = descriptor.getProperty("203");
		Map mapping = (Map) descriptor.getProperty("022");
		if(mapping == null || mapping.isEmpty()) {
			if( template == null )
				return "";
			else
				return template.toString();
		}

        if (runtimeMeta == null || runtimeMeta.isEmpty())
            return template.toString();

        Document msg = XMLHelper.createDocument(template);
		Iterator itr = runtimeMeta.iterator();
		Object bpAttrId = null, bpAttrValue = null;
        String msgValue = null;
		while (itr.hasNext()) {
			Hashtable tagMeta = (Hashtable) itr.next();
			// Records whose attribute id has no mapping entry are left as they are in the
			// template.
			bpAttrId = mapping.get(tagMeta.get("044"));
            if (bpAttrId == null)
				continue;
            bpAttrValue = runtimeTags.get(bpAttrId);
            if(logger.isDebugEnabled()){
            	logger.debug("Writing value \"" + bpAttrValue + "\" for attrId = " + tagMeta.get("044")); //$NON-NLS-1$
            }
            msgValue = transformOutgoing(tagMeta, bpAttrValue);
            if(logger.isDebugEnabled()){
            	logger.debug("Value written = \"" + msgValue + "\""); //$NON-NLS-1$
            }
            setTagValue(tagMeta, msg, msgValue);
		}	
		// Any recorded validation failure replaces the built message with the error listing.
		if(!validatorTable.keySet().isEmpty())
		{
			return getErrorXMLMessage();
		}
		return XMLHelper.createString(msg);
	}
	
	/**
	 * Builds a <Fields> document with one <Field name="..."> per attribute in validatorTable, each
	 * holding an <ErrorMessage> element for every failure message. Message text is appended
	 * exactly as stored.
	 */
	private String getErrorXMLMessage(){
		StringBuffer buffer=new StringBuffer("");
		buffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n ");//$NON-NLS-1$
		buffer.append("<Fields>");//$NON-NLS-1$
		String attrName;
		for (Iterator iterator = validatorTable.keySet().iterator(); iterator.hasNext();) 
		{	
			attrName=(String)iterator.next();
			buffer.append("\n\t<Field name=\"").append(attrName+"\">");//$NON-NLS-1$ //$NON-NLS-2$
				ArrayList<String> messages = validatorTable.get(attrName);
				String message =null;
				for (Iterator iterator2 = messages.iterator(); iterator2.hasNext();) 
				{
					message = (String) iterator2.next();					
					buffer.append("\n\t\t<ErrorMessage>").append(message).append("</ErrorMessage>\n"); //$NON-NLS-1$ //$NON-NLS-2$
				}	
			buffer.append("\t</Field>\n"); //$NON-NLS-1$
		}
		buffer.append("</Fields>\n"); //$NON-NLS-1$
		return buffer.toString();
	}

	@Override
	public void setRuntimeMessage(Object receivedMessage) {
			DocumentBuilder parser = null;
			try {
				this.receivedMessage = receivedMessage;
				parser = getDocumentParser();
				this.runtimeDoc = XMLHelper.createDocument(receivedMessage,parser);
			} catch (Exception e) {
				logger.error("Exception occured in setRuntimeMessage: " + e);
			}		
	}
	
	/**
	 * Reuses one parser per thread. The shared factory is made namespace-aware before the first
	 * parser is created, because getNode relies on getElementsByTagNameNS and on local names of
	 * elements.
	 */
	private DocumentBuilder getDocumentParser(){
		DocumentBuilder parser = null;
		try{
			parser = BankFusionThreadLocal.getDocumentBuilder();
			if(parser == null){
				documentBuilderFactory.setNamespaceAware(true);
				parser = documentBuilderFactory.newDocumentBuilder();
				BankFusionThreadLocal.setDocumentBuilder(parser);
			}	
		} catch (Exception e) {
			logger.error("Exception in creating document parser " + e);
		}
		return parser;
	}
	
	
	@Override
	public void setRuntimeMessage(byte[] receivedMessage) {
	}

	@Override
	public void setRuntimeMessageMeta(Object msgMetaData) {
        runtimeMeta = (ArrayList)msgMetaData;		
	}

	/**
	 * Needs setTransformerProfile and setRuntimeMessage first. When the profile has no fixed
	 * microflow id, the id is looked up from a code read out of runtimeDoc, and the user locator
	 * is also taken from runtimeDoc.
	 */
	public IMessagingHeader getHeader() {
		IMessagingHeader header = new MessagingHeader(false, MessagingManager.getInvocationMode());
		String id = profile.getMicroflowId();
		if(id == null || id.equals(""))
			id = MessagingConfig.getMicroflowList().getMicroflowId(profile.getMicroflowCode(runtimeDoc));
		header.setMfID(id);
		header.setSourceID(profile.getSource());
		header.setCommandID(0);
		header.setUserLocator(profile.getUserLocator(runtimeDoc));
		return header;
	}

    /**
	 * Set message field values, merging them into the existing ones when
	 * there are any.
	 */
	@Override
	public void setRuntimeMessageValues(Map receivedMessage) {
		// Merges the new values into existing ones only when both are present; otherwise the given
		// map replaces runtimeTags outright.
		if(null != receivedMessage && !runtimeTags.isEmpty()){
			Iterator itr = receivedMessage.keySet().iterator();
			 while(itr.hasNext()){
				 Object key = itr.next();
				 runtimeTags.put(key, receivedMessage.get(key));
			 }
		}
		else{
			runtimeTags = receivedMessage;
		}

	}

	@Override
	public void setMessageDescriptor(MessageDescriptor descriptor) {
		this.descriptor = descriptor;		
	}
	
	public void setTransformerProfile(XMLTransformerProfile profile) {
		this.profile = profile;
	}
	
	public Object[] getXMLData(){
		// Only the raw received message is returned; the other two slots are always null.
		Object[] retVal={receivedMessage,null,null};
		return retVal;
	}

	/**
	 * Returns {Boolean, String}: the validity flag and the document text. The transformer is
	 * cached per thread.
	 */
	public Object[] validateXML(Document xmlDoc, boolean isRequest){
		Transformer transformer = null;
		Object[] response = null;
		try{
			transformer = BankFusionThreadLocal.getTransformer();
			if(transformer == null){
				transformer = transformerFactory.newTransformer();
				BankFusionThreadLocal.setTransformer(transformer);
			}
			// Validation runs only for a request with validateRequest set, or for a response with
			// validateResponse set, and only when a descriptor is present. In every other case the
			// document text is returned with TRUE.
			if (!(isRequest && validateRequest) && 
			    !(!isRequest && validateResponse) || 
				descriptor == null)
				return new Object[] { Boolean.TRUE,
						XMLHelper.createString(xmlDoc, transformer) };

			// the template holds the xsd file contents in byte[]
			Hashtable<String, byte[]> xsdContents = (Hashtable<String, byte[]>) descriptor
					.getTemplate();
			String baseAttr = "";
			String typeName = (String) descriptor
					.getProperty("231");
			Set<String> set = xsdContents.keySet();
			Iterator<String> itr = set.iterator();
			// After the loop baseAttr holds the last key the Hashtable iteration yields; with a
			// single schema entry this is simply that entry's key.
			while (itr.hasNext()) {
				baseAttr = (String) itr.next();
			}
			response = ValidatorUtil.validateXML(xsdContents, baseAttr,
					xmlDoc, typeName);
			// The validator returns a Document in slot 1, which is replaced by its text before the
			// result is checked and returned.
			response[1] = XMLHelper.createString((Document) response[1]);
			if (response[0].equals(Boolean.FALSE))
				TechnicalEventSupport.getInstance().raiseTechnicalErrorEvent(
						10300028,
						new Object[] { (String) response[1] }, logger);
		} catch (Exception e) {
			// If an exception is thrown before response is assigned, null is returned; the caller
			// must allow for that.
			logger.error("Exception occured in validateXML: " + e);
		}
		return response;
	}

	public Object getValidatedRequestDoc() {
		return validatedRequestDoc;
	}

	@Override
	public String getBPWRUserId() {
		return null;
	}	
}
