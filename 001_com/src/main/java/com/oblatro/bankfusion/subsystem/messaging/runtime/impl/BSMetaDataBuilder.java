/*
 * Converts fixed-layout byte-stream messages into attribute values and back, using per-field
 * metadata hashtables built from a DOM layout template. At build time buildInMsgMeta and
 * storeForType turn tagged template nodes into metadata, and getExtendedMeta adds a blank buffer
 * plus defaults for untagged fields. Inbound, the setters supply profile, metadata, descriptor and
 * raw bytes before getValuesFromMessage slices and decodes each field. Outbound,
 * addValuesToMessage prebuilds a space-filled copy, writes values fixed-width or, when a
 * properties file is configured, as delimited columns, and turns any throwable into a status
 * response through handleException. Many fields carry state between these calls, so the setters
 * must run before the read and write methods.
 */
package com.oblatro.bankfusion.subsystem.messaging.runtime.impl;

import com.oblatro.bankfusion.subsystem.persistence.runtime.impl.BankFusionThreadLocal;
import com.fennomex.bankfusion.boundary.outward.BankFusionResourceSupport;
import com.fennomex.bankfusion.core.BankFusionException;
import com.fennomex.bankfusion.core.CommonConstants;
import com.fennomex.bankfusion.core.CurrencyValue;
import com.fennomex.bankfusion.core.DataType;
import com.fennomex.bankfusion.core.SystemInformationManager;
import com.fennomex.bankfusion.core.VectorTable;
import com.fennomex.bankfusion.core.attributes.Attribute;
import com.fennomex.bankfusion.core.attributes.AttributeTypeFactory;
import com.fennomex.bankfusion.events.IEvent;
import com.fennomex.bankfusion.events.TechnicalEventSupport;
import com.fennomex.bankfusion.exceptions.CollectedEventsDialogException;
import com.fennomex.bankfusion.exceptions.ReferralDialogException;
import com.fennomex.bankfusion.gateway.messaging.interfaces.IMessagingHeader;
import com.fennomex.bankfusion.messaging.config.MessagingConfig;
import com.fennomex.bankfusion.messaging.core.MessageDescriptor;
import com.fennomex.bankfusion.messaging.core.MessagingManager;
import com.fennomex.bankfusion.messaging.transformations.MessagingHeader;
import com.fennomex.bankfusion.messaging.transformations.bytestream.BSTransformerProfile;
import com.fennomex.bankfusion.messaging.transformations.status.StatusAttribute;
import com.fennomex.bankfusion.messaging.transformations.status.StatusConfig;
import com.fennomex.bankfusion.messaging.transformations.status.StatusException;
import com.fennomex.bankfusion.messaging.transformations.status.StatusField;
import com.fennomex.bankfusion.messaging.transformations.status.StatusMessageMapper;
import com.fennomex.bankfusion.messaging.transformations.status.StatusSourceMap;
import com.fennomex.bankfusion.messaging.transformations.status.StatusSuccess;
import com.fennomex.bankfusion.tasks.ICommonTask;
import com.fennomex.bankfusion.utils.BankFusionMessages;

import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class BSMetaDataBuilder extends MetaDataBuilder {

	private static final transient Log LOGGER = LogFactory.getLog(BSMetaDataBuilder.class.getName());

	/**
	 * Separate named log channel written only by logMetric, one comma-separated line per
	 * byte-array error response.
	 */
	private static final transient Log METRICS_LOGGER = LogFactory.getLog("BSMetric");

	/**
	 * Child element names looked up in the layout template: storeDecimal and storeCurrency read
	 * DECIMAL_OFFSET, storeDecimal also reads DECIMAL_IMPLICIT, storePattern reads PATTERN, and
	 * SIGN is the name attribute of a sign sub-field.
	 */
	private static final String DECIMAL_OFFSET = "decimal_position";

	private static final String DECIMAL_IMPLICIT = "decimal_implicit";

	private static final String PATTERN = "pattern";

	private static final String SIGN = "sign";

	/**
	 * Attribute on the template's root element that getExtendedMeta parses as the byte size of the
	 * whole message buffer.
	 */
	private static final String TOTAL_LENGTH = "totalLength";

	/**
	 * Child elements of a vector field element; storeForVector parses them as integers into the
	 * row count and the byte stride between rows.
	 */
	private static final String ROWS = "rows";

	private static final String ROW_LENGTH = "rowLength";

	/**
	 * Alignment choices for the fixed-width makeUpLength: left puts the data first and the padding
	 * after, right puts the padding first so numbers end at the field's last byte.
	 */
	private static final int ALIGN_LEFT = 0;

	private static final int ALIGN_RIGHT = 1;

	/**
	 * Positions inside the list built by getExtendedMeta: slot 0 holds the template byte buffer
	 * and slot 1 the build metadata for untagged fields; getMessageBytes reads both by these
	 * indexes.
	 */
	private static final int BYTES_INDEX = 0;

	private static final int BUILD_INDEX = 1;

	/**
	 * An inbound date, time or timestamp field equal to this text, or empty after trimming, yields
	 * the type's initial value instead of being parsed.
	 */
	private static final String DATE_NOT_GIVEN = "00000000";

	public static final String HEADERKEY = "header";

	public static final String QUOTES = "'";
	
	public static final String SLASH = "/";
	
	public static final String ASTERISK = "*";

	/**
	 * Raw bytes of the received message, set by setRuntimeMessage(byte[]); read by
	 * getValuesFromMessage, mapFromSource, getHeader and getBPWRUserId, so it must be set before
	 * any of them.
	 */
	private byte[] incomingMsg;

	/**
	 * Per-field metadata hashtables for the current message, set through setRuntimeMessageMeta;
	 * drives both reading and writing and is also counted by fldLengthCounter.
	 */
	private ArrayList runtimeMeta;

	/**
	 * Values to write out, keyed by attribute ids on the process side; writeValue reads them
	 * through the descriptor mapping and the currency branches look codes up here directly.
	 */
	private Map runtimeTags;

	/**
	 * Supplies the character encoding, status configuration name, microflow id, source and user
	 * locator; when it is null, getEncoding and getStatusConfig fall back to thread-local values.
	 */
	private BSTransformerProfile profile;

	/**
	 * Set by setMessageDescriptor; property "022" is the message-to-process attribute mapping and
	 * property "412" the path of the delimited-output properties.
	 */
	private MessageDescriptor descriptor;

	/**
	 * Properties loaded from path; whenever non-null the output is delimited and its
	 * FieldSeparator, FieldDelimiter, LineTermination, HeaderInfo and Padding keys shape every
	 * field.
	 */
	private Properties placeHolder;

	/**
	 * Maps a field's start offset to its index in the sorted offset list, built in
	 * writeAttrValues; getOffSetPosition and both setBytesForTransformMessage methods look offsets
	 * up here, so each offset they see must have been registered.
	 */
	private Map<Integer, Integer> orderListPair = null;

	/**
	 * Header slot number to column id ("269"), filled only when HeaderInfo is true; slot 0 is the
	 * first column at or after index flagDatatype.
	 */
	private Map<Integer, String> forHeader = null;

	/**
	 * Ascending start offsets of all non-vector fields from getOffSetList; a field's column index
	 * is its position in this list.
	 */
	private List<Integer> startValueList = null;

	/**
	 * Text of the optional header line, joined with the field separator and spliced into the
	 * message at the end of writeAttrValues.
	 */
	private StringBuffer headerString = null;

	/**
	 * Properties path taken from descriptor property "412" in addValuesToMessage; non-null
	 * switches writeValue to the delimited transformOutgoing and makes writeAttrValues require the
	 * properties to load.
	 */
	private String path = null;

	public static final transient String DEFAULT_WRITER_CLASS_NAME = "com.oblatro.bankfusion.subsystem.messaging.file.runtime.impl.UnstructuredFileCopy";

	/**
	 * Keys read from the loaded properties; separator and delimiter default to "," and "'" and are
	 * cut to their first character, and LineTermination counts only when equal to TRUE ignoring
	 * case.
	 */
	private static final String FIELD_SEPERATOR = "FieldSeparator";

	private static final String FIELD_DELIMITER = "FieldDelimiter";

	private static final String LINE_TERMINATION = "LineTermination";

	private static final String HEADER_INFO = "HeaderInfo";
	
	private static final String PADDING = "Padding";

	/**
	 * Line terminator written between delimited rows when LineTermination is TRUE; its getBytes()
	 * length is also added to row strides and column shifts.
	 */
	private static final String NEWLINE = "\r\n";

	/**
	 * Fallback pattern used by getFormattedDate when a date field has no pattern or only
	 * whitespace.
	 */
	private static final String DATE_PATTERN = "yyyy-MM-dd";

	private static final String EMPTY_STRING = "";

	/**
	 * Number of non-vector fields without a container key, counted in writeAttrValues; column
	 * indexes are shifted down by it so container columns start at 0, and offsetVector is derived
	 * from it.
	 */
	private int flagDatatype = CommonConstants.INTEGER_ZERO;;

	/**
	 * Position of the last scalar field written by the delimited transformOutgoing; the line
	 * terminator for that field is placed relative to it.
	 */
	private int positionToWrite = CommonConstants.INTEGER_ZERO;;

	/**
	 * Extra bytes taken by the delimiters and terminators of the flagDatatype scalar columns,
	 * computed in the row-based setBytesForTransformMessage; for example 3 scalars, delimiter
	 * length 1 and terminator length 2 give 3 * (2 + 2) = 12.
	 */
	private int offsetVector = CommonConstants.INTEGER_ZERO;;

	/**
	 * Incremented by the delimited transformOutgoing for every value written without a container
	 * key.
	 */
	private int count = CommonConstants.INTEGER_ZERO;;

	/**
	 * Row count and row length copied from the last container field seen in writeAttrValues, used
	 * there when the final field has no row count.
	 */
	private Integer fixedRow = CommonConstants.INTEGER_ZERO;;

	private Integer fixedRowLength = CommonConstants.INTEGER_ZERO;;

	/**
	 * Start offset of the column whose index equals flagDatatype, i.e. the first vector column;
	 * row terminators and the header are positioned from it.
	 */
	private int newLineOffset = CommonConstants.INTEGER_ZERO;;

	/**
	 * Value of the inbound field whose attribute id matches BFCorrelationID ignoring case,
	 * captured in getValuesFromMessage; stays empty until such a field is read.
	 */
	private String BFCorrelationID = "";
	private final String BFCORRELATION_ID = "BFCorrelationID";

	/**
	 * Outgoing metadata is built exactly like incoming metadata; only the template differs.
	 */
	public ArrayList buildOutMsgMeta(Hashtable nodeTags, Document msg) {
		return buildInMsgMeta(nodeTags, msg);
	}

	/**
	 * Inverse of buildOutMsgMeta, delegating to the inbound lookup.
	 */
	public Hashtable buildOutNodeTagsTable(Document msg, ArrayList meta) {
		return buildInNodeTagsTable(msg, meta);
	}

	/**
	 * Each tagged node's own property Hashtable is filled in place and collected, in the
	 * Hashtable's enumeration order rather than document order. A node's location is stored as the
	 * owner element name, the owner's index among same-named elements, and the node's child index
	 * (-1 for an attribute), so buildInNodeTagsTable can find the same node in a parsed copy of
	 * the template. Nodes without a property table are skipped.
	 */
	public ArrayList buildInMsgMeta(Hashtable nodeTags, Document msg) {
		ArrayList meta = new ArrayList();
		Node node = null;
		Attr nodeAttr = null;
		Element ownerElement = null;
		String ownerName = null;
		int ownerOffset = -1;
		int offset = -1;
		Enumeration nodes = nodeTags.keys();
		Hashtable attrProps;
		while (nodes.hasMoreElements()) {
			node = (Node) nodes.nextElement();

			if (node instanceof Attr) {
				nodeAttr = (Attr) node;
				ownerElement = nodeAttr.getOwnerElement();
				ownerName = ownerElement.getNodeName();
				ownerOffset = getElementOffset(msg, ownerElement);
				// -1 marks an attribute node; getNode then looks the name up among the owner's
				// attributes instead of its children.
				offset = -1;

			} else if (node instanceof Element) {
				ownerElement = (Element) node.getParentNode();
				NodeList list = ownerElement.getChildNodes();
				Node child;
				// The index counts every child node, whitespace text nodes included, which matches
				// how getNode indexes children later.
				for (int i = 0; i < list.getLength(); i++) {
					child = list.item(i);
					if (child.equals(node)) {
						offset = i;
					}
				}
				ownerName = ownerElement.getNodeName();
				ownerOffset = getElementOffset(msg, ownerElement);
			}

			attrProps = (Hashtable) nodeTags.get(node);
			String path = "";
			if (attrProps != null) {

				// Key "270" must hold the Attribute for the node; every later step depends on it.
				Attribute attribute = (Attribute) attrProps.get("270");

				// When property "394" is present, the complex-attribute name is prefixed to the
				// id, so "044" becomes path plus id, and that combined key is what the descriptor
				// mapping is looked up with.
				if (null != attribute.getProperty("394")) {
					path = AttributeTypeFactory.getComplexAttributeName(attribute, "");
				}
				DataType type = getNodeDataType(node);
				attrProps.put("009", type);
				attrProps.put("044", path + attribute.getID());
				attrProps.put("231", node.getNodeName());
				attrProps.put("232", new Integer(offset));
				attrProps.put("233", ownerName);
				attrProps.put("234", new Integer(ownerOffset));
				// storeForType adds offsets, lengths and sub-field tables; storeForAttribute then
				// adds the container ("268") and column ("269") keys that mark the field as part
				// of a vector table.
				storeForType(type, node, attrProps, nodeTags);
				storeForAttribute(attribute, attrProps);
				meta.add(attrProps);
			}
		}
		return meta;
	}

	/**
	 * Three cases decide the table keys. A hidden attribute gets a container key and column id
	 * parsed from its name, but only if its name carries a non-blank container. A complex-typed
	 * attribute gets only a column id. Any other attribute with property "051" gets that container
	 * and its own id. Fields with "268" are later read and written as vector columns.
	 */
	private void storeForAttribute(Attribute attr, Hashtable meta) {
		String cont;

		if (attr.isHidden()) {
			if ((cont = getContainerOfHidden(attr)) != null) {
				meta.put("268", createContainerKey(attr.getName(), cont));
				meta.put("269", createColumnId(attr.getName()));
			}

		} else if (attr.getRootDataType() != null && attr.getRootDataType().equals(DataType.COMPLEX)) {
			meta.put("269", attr.getID());

		} else if ((cont = (String) attr.getProperty("051")) != null) {
			meta.put("268", cont);
			meta.put("269", attr.getID());
		}
	}

	/**
	 * Skips the first colon and the four characters after it, then takes text up to the next
	 * colon. For "ab:WXYZcont:col" the tail is "cont:col" and the container "cont"; a single-space
	 * container yields null. Names without that shape throw.
	 */
	private String getContainerOfHidden(Attribute hidden) {
		String originalKey = hidden.getName();
		String postType = originalKey.substring(originalKey.indexOf(":") + 5, originalKey.length());
		String container = postType.substring(0, postType.indexOf(":"));

		if (container.equals(" "))
			return null;

		return container;
	}

	/**
	 * Keeps the name through the same five characters after the first colon and appends " :" and
	 * the container; "ab:WXYZcont:col" with "cont" gives "ab:WXYZ :cont".
	 */
	private String createContainerKey(String uKey, String container) {
		return uKey.substring(0, uKey.indexOf(":") + 5) + " :" + container;
	}

	/**
	 * Text after the last colon, e.g. "col" from "ab:WXYZcont:col"; with no colon the whole name
	 * is returned.
	 */
	private String createColumnId(String uKey) {
		return uKey.substring(uKey.lastIndexOf(":") + 1, uKey.length());
	}

	/**
	 * Decimal and currency fields keep their offsets only inside the sign ("274") and value
	 * ("275") sub-tables, because storeCommon is not run on the node itself; integer, date and
	 * other types also get top-level offset and length. Vector row data is checked last for every
	 * type.
	 */
	private void storeForType(DataType type, Node node, Hashtable meta, Map nodeTags) {
		if (DataType.BIGDECIMAL.equals(type) || DataType.DOUBLE.equals(type)) {
			storeDecimal(node, meta, nodeTags);
		} else if (DataType.INTEGER.equals(type) || DataType.LONG.equals(type) || DataType.SHORT.equals(type)) {
			storeInteger(node, meta, nodeTags);
			storeCommon(node, meta);
		} else if (DataType.DATE.equals(type) || DataType.STATIC_DATE.equals(type) || DataType.TIME.equals(type)
				|| DataType.TIMESTAMP.equals(type)) {
			storePattern(node, meta);
			storeCommon(node, meta);
		} else if (DataType.CURRENCY.equals(type)) {
			storeCurrency(node, meta, nodeTags);
		} else {
			storeCommon(node, meta);
		}
		storeForVector(node, meta);
	}

	private void storeForVector(Node node, Hashtable meta) {

		// Every node passed here needs a name attribute. An "iso code" node sits inside a currency
		// field, so its enclosing field is two levels up.
		String nodeName = node.getAttributes().getNamedItem("name").getNodeValue();
		Node parent;
		if ("iso code".equals(nodeName)) {
			parent = node.getParentNode().getParentNode();
		} else {
			parent = node.getParentNode();
		}

		if (parent == null) {
			return;
		}

		// Only a parent field element whose data_type is VECTOR supplies rows and rowLength; the
		// last matching child of each kind wins.
		if (!"field".equals(parent.getNodeName())) {
			return;
		}

		NodeList childNodes = parent.getChildNodes();
		Node child;

		DataType type = null;
		Integer rows = null;
		Integer rowLength = null;

		for (int idx = 0; idx < childNodes.getLength(); idx++) {
			child = childNodes.item(idx);

			if ("data_type".equals(child.getNodeName())) {
				type = DataType.parseString(child.getFirstChild().getNodeValue());
			} else if (ROWS.equals(child.getNodeName())) {
				rows = Integer.valueOf(child.getFirstChild().getNodeValue());
			} else if (ROW_LENGTH.equals(child.getNodeName())) {
				rowLength = Integer.valueOf(child.getFirstChild().getNodeValue());
			}
		}

		if (!DataType.VECTOR.equals(type)) {
			return;
		}
		meta.put("267", rows);
		meta.put("266", rowLength);
	}

	/**
	 * Reads decimal_position into "272" and the iso code, sign and value sub-fields. "280" and
	 * "278" record whether the code or sign sub-field is itself tagged: inbound a tagged code is
	 * read from the message instead of using the base currency, and outbound a tagged sign is not
	 * generated.
	 */
	private void storeCurrency(Node node, Hashtable meta, Map nodeTags) {
		NodeList childNodes = node.getChildNodes();
		Node field;

		String name;
		Hashtable fieldMeta;

		Hashtable codeAttrProps;
		Attribute codeAttr;
		for (int idx = 0; idx < childNodes.getLength(); idx++) {
			field = childNodes.item(idx);

			if (DECIMAL_OFFSET.equals(field.getNodeName())) {
				meta.put("272", Integer.valueOf(field.getFirstChild().getNodeValue()));
			}

			if ("field".equals(field.getNodeName())) {
				name = field.getAttributes().getNamedItem("name").getNodeValue();

				if ("iso code".equals(name)) {
					fieldMeta = new Hashtable();
					storeCommon(field, fieldMeta);

					// The code sub-field keeps its own attribute id and table keys so outbound
					// writes can fetch the code from runtimeTags or a vector row.
					codeAttrProps = (Hashtable) nodeTags.get(field);
					if (codeAttrProps != null) {
						codeAttr = (Attribute) codeAttrProps.get("270");
						fieldMeta.put("044", codeAttr.getID());
						storeForAttribute(codeAttr, fieldMeta);
					}
					meta.put("277", fieldMeta);
					meta.put("280", Boolean.valueOf(nodeTags.containsKey(field)));

				} else if (SIGN.equals(name)) {
					fieldMeta = new Hashtable();
					storeCommon(field, fieldMeta);
					meta.put("274", fieldMeta);
					meta.put("278", Boolean.valueOf(nodeTags.containsKey(field)));

				} else if ("value".equals(name)) {
					fieldMeta = new Hashtable();
					storeCommon(field, fieldMeta);
					meta.put("275", fieldMeta);
				}
			}
		}
	}

	/**
	 * "271" comes from new Boolean(text), so only "true" in any case sets implicit decimals; other
	 * text gives false.
	 */
	private void storeDecimal(Node node, Hashtable meta, Map nodeTags) {
		NodeList childNodes = node.getChildNodes();
		Node child;

		String name;
		Hashtable fieldMeta;
		for (int idx = 0; idx < childNodes.getLength(); idx++) {
			child = childNodes.item(idx);

			if (DECIMAL_OFFSET.equals(child.getNodeName())) {
				meta.put("272", Integer.valueOf(child.getFirstChild().getNodeValue()));
			} else if (DECIMAL_IMPLICIT.equals(child.getNodeName())) {
				meta.put("271", new Boolean(child.getFirstChild().getNodeValue()));
			}

			if ("field".equals(child.getNodeName())) {
				name = child.getAttributes().getNamedItem("name").getNodeValue();

				if (SIGN.equals(name)) {
					fieldMeta = new Hashtable();
					storeCommon(child, fieldMeta);
					meta.put("274", fieldMeta);
					meta.put("278", Boolean.valueOf(nodeTags.containsKey(child)));

				} else if ("value".equals(name)) {
					fieldMeta = new Hashtable();
					storeCommon(child, fieldMeta);
					meta.put("275", fieldMeta);
				}
			}
		}
	}

	/**
	 * Integer-like fields split into sign and value sub-fields, each with its own offset and
	 * length; "278" records whether the sign sub-field is tagged.
	 */
	private void storeInteger(Node node, Hashtable meta, Map nodeTags) {
		NodeList childNodes = node.getChildNodes();
		Node child;

		String name;
		Hashtable fieldMeta;
		for (int idx = 0; idx < childNodes.getLength(); idx++) {
			child = childNodes.item(idx);

			if ("field".equals(child.getNodeName())) {
				name = child.getAttributes().getNamedItem("name").getNodeValue();

				if (SIGN.equals(name)) {
					fieldMeta = new Hashtable();
					storeCommon(child, fieldMeta);
					meta.put("274", fieldMeta);
					meta.put("278", Boolean.valueOf(nodeTags.containsKey(child)));

				} else if ("value".equals(name)) {
					fieldMeta = new Hashtable();
					storeCommon(child, fieldMeta);
					meta.put("275", fieldMeta);
				}
			}
		}
	}

	/**
	 * The pattern text is stored unparsed; SimpleDateFormat applies it when reading or writing.
	 */
	private void storePattern(Node node, Hashtable meta) {
		NodeList childNodes = node.getChildNodes();
		Node child;
		for (int idx = 0; idx < childNodes.getLength(); idx++) {
			child = childNodes.item(idx);

			if (PATTERN.equals(child.getNodeName())) {
				meta.put("273", child.getFirstChild().getNodeValue());
			}
		}
	}

	/**
	 * Returns the first data_type child parsed, or null when there is none; storeBuildMeta relies
	 * on null to pass over elements that are not fields.
	 */
	private DataType getNodeDataType(Node node) {
		NodeList childNodes = node.getChildNodes();
		Node child;
		for (int idx = 0; idx < childNodes.getLength(); idx++) {
			child = childNodes.item(idx);

			if ("data_type".equals(child.getNodeName())) {
				return DataType.parseString(child.getFirstChild().getNodeValue());
			}
		}
		return null;
	}

	/**
	 * Offset and length are stored only when both are present, parsed as Integers, so a field with
	 * just one of them has no "255"/"256". can_truncate becomes a Boolean that is true only for
	 * "true"; currencyType is stored raw under "279".
	 */
	private void storeCommon(Node node, Hashtable meta) {
		NodeList childNodes = node.getChildNodes();
		Node child;
		String childName;
		String fieldOffset = null;
		String fieldLength = null;
		String canTruncate = null;

		for (int idx = 0; idx < childNodes.getLength(); idx++) {
			child = childNodes.item(idx);
			childName = child.getNodeName();

			if ("offset".equals(childName)) {
				fieldOffset = child.getFirstChild().getNodeValue();
			} else if ("length".equals(childName)) {
				fieldLength = child.getFirstChild().getNodeValue();
			} else if ("can_truncate".equals(childName)) {
				canTruncate = child.getFirstChild().getNodeValue();
			}else if("currencyType".equals(child.getNodeName()))
			meta.put("279", child.getFirstChild().getNodeValue());
		}

		if (fieldOffset != null && fieldLength != null) {
			meta.put("255", Integer.valueOf(fieldOffset));
			meta.put("256", Integer.valueOf(fieldLength));
		}

		if (canTruncate != null) {
			meta.put("276", new Boolean(canTruncate));
		}
	}

	/**
	 * Rebuilds the node-to-metadata table against a freshly parsed template by relocating each
	 * node from its stored owner name, owner index and child index; returns null for null
	 * metadata.
	 */
	public Hashtable buildInNodeTagsTable(Document msg, ArrayList meta) {
		if (meta == null) {
			return null;
		}

		Hashtable nodeTags = new Hashtable();
		Iterator i = meta.iterator();

		String ownerName;
		String msgName;
		int ownerOff;
		int offset;

		Hashtable mapping;
		Node node;
		while (i.hasNext()) {
			mapping = (Hashtable) i.next();

			ownerName = (String) mapping.get("233");
			msgName = (String) mapping.get("231");
			ownerOff = ((Integer) mapping.get("234")).intValue();
			offset = ((Integer) mapping.get("232")).intValue();

			node = getNode(msg, msgName, ownerName, ownerOff, offset);
			nodeTags.put(node, mapping);
		}

		return nodeTags;
	}

	/**
	 * A selfOffset of -1 means the node was an attribute of the owner; otherwise it is a child
	 * index counted the same way as in buildInMsgMeta.
	 */
	private Node getNode(Document message, String msgName, String ownerName, int ownerOffset, int selfOffset) {
		NodeList list = message.getElementsByTagName(ownerName);
		Node ownerNode;

		if (ownerOffset < 0 || ownerOffset > list.getLength()) {
			return null;
		}

		ownerNode = list.item(ownerOffset);

		if (selfOffset == -1) {
			return ownerNode.getAttributes().getNamedItem(msgName);
		}

		NodeList childList = ownerNode.getChildNodes();

		if (selfOffset < 0 || selfOffset > childList.getLength()) {
			return null;
		}

		return ownerNode.getChildNodes().item(selfOffset);
	}

	/**
	 * Position of the element among all same-named elements in document order, e.g. the third
	 * "field" element gives 2; -1 when absent.
	 */
	private int getElementOffset(Document message, Element element) {
		NodeList list = message.getElementsByTagName(element.getNodeName());
		Node node;
		for (int offset = 0; offset < list.getLength(); offset++) {
			node = list.item(offset);

			if (node.equals(element)) {
				return offset;
			}
		}
		return -1;
	}

	@Override
	public Hashtable getValuesFromMessage() {
		Hashtable data = new Hashtable();

		if (runtimeMeta == null || runtimeMeta.isEmpty()) {
			return data;
		}

		Map mapping = (Map) descriptor.getProperty("022");

		if (mapping == null || mapping.isEmpty()) {
			return data;
		}

		Iterator itr = runtimeMeta.iterator();
		Hashtable tagMeta;
		Map tables = null;
		Map tableColumns;
		List column = null;

		Integer rows;
		Integer rowLength;

		Object value;
		Object tableId;
		Object id;
		Object columnId;
		Object bpAttrId;
		while (itr.hasNext()) {
			tagMeta = (Hashtable) itr.next();
			rows = (Integer) tagMeta.get("267");
			rowLength = (Integer) tagMeta.get("266");

			// Without both vector keys the field is read once; with rows 3 and rowLength 20 it is
			// read at 0, 20 and 40 bytes past its own offsets.
			if (rows == null || rowLength == null) {
				rows = Integer.valueOf(1);
				rowLength = Integer.valueOf(0);
			}

			tableId = tagMeta.get("268");
			if (tableId != null) {
				if (tables == null)
					tables = new HashMap();

				tableColumns = (Map) tables.get(tableId);

				if (tableColumns == null) {
					tableColumns = new HashMap();
					tables.put(tableId, tableColumns);
				}

				columnId = tagMeta.get("269");

				// The same list is reused across rows, so each column keeps values in row order.
				column = (List) tableColumns.get(columnId);

				if (column == null) {
					column = new ArrayList();
					tableColumns.put(columnId, column);
				}
			}

			for (int i = 0; i < rows.intValue(); i++) {
				id = tagMeta.get("044");

				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug("Reading value for attrId = \"" + id + "\"");
				}

				value = transformIncoming(tagMeta, incomingMsg, i * rowLength.intValue());
				// The correlation value is also pushed to the thread-local so later code on the
				// same thread can read it.
				if (((String)id)!=null && ((String)id).equalsIgnoreCase(BFCORRELATION_ID)) {
					BFCorrelationID = (String)value;
					BankFusionThreadLocal.setCorrelationID(BFCorrelationID);
				}

				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug("Read value for attrId \"" + id + "\" = " + value);
				}

				// Container values are appended even when null, which keeps all columns of one
				// table aligned by row.
				if (tableId != null) {
					column.add(value);
				} else if (value != null) {
					bpAttrId = mapping.get(tagMeta.get("044"));
					if (bpAttrId != null) {
						data.put(bpAttrId, value);
					}
				}
			}
		}

		if (tables != null) {
			Iterator tableIds = tables.keySet().iterator();
			VectorTable vt;

			bpAttrId = null;

			while (tableIds.hasNext()) {
				tableId = tableIds.next();
				tableColumns = (Map) tables.get(tableId);
				vt = new VectorTable();
				// Each table is assembled from its column lists only after all fields have been
				// read.
				vt.populateAllRows(tableColumns);

				bpAttrId = mapping.get(tableId);

				if (bpAttrId != null) {
					data.put(bpAttrId, vt);
				}
			}
		}

		return data;
	}

	/**
	 * Dispatches on the DataType under "009"; every branch slices bytes at startOffset plus the
	 * field or sub-field offset, and decode trims surrounding whitespace before parsing. An
	 * unhandled type returns null.
	 */
	private Object transformIncoming(Hashtable mapping, byte[] runtimeMsg, int startOffset) {
		Object obj = null;
		DataType type = (DataType) mapping.get("009");

		if (DataType.STRING.equals(type)) {
			String currencyType=null;
		    currencyType = (String)mapping.get("279");
			byte[] bytes = getBytes(runtimeMsg, startOffset
					+ ((Integer) mapping.get("255")).intValue(), ((Integer) mapping
					.get("256")).intValue());
			String value = decode(bytes);
			// A string field tagged with currencyType "numeric" is converted through
			// transformCurrencyCode(value, true) before being returned.
			if(currencyType!=null && currencyType.equalsIgnoreCase("numeric")){
				return SystemInformationManager.getInstance().transformCurrencyCode(value, true);
			}
			return value;
		} else if (DataType.INTEGER.equals(type)) {
			Hashtable valueMeta;
			byte[] bytes;
			String value;
			Hashtable signMeta;
			String sign = null;

			// Get value
			valueMeta = (Hashtable) mapping.get("275");
			bytes = getBytes(runtimeMsg, startOffset + ((Integer) valueMeta.get("255")).intValue(),
					((Integer) valueMeta.get("256")).intValue());
			value = decode(bytes);

			// An all-blank value returns zero without reading the sign field.
			if ("".equals(value)) {
				return Integer.valueOf(0);
			}
			// Get sign
			signMeta = (Hashtable) mapping.get("274");

			if (signMeta != null) {
				bytes = getBytes(runtimeMsg, startOffset + ((Integer) signMeta.get("255"))
						.intValue(), ((Integer) signMeta.get("256")).intValue());
				sign = decode(bytes);
			}

			Integer integer;
			// Only an exact "-" makes the number negative: sign "-" and digits "123" parse as
			// -123; any other sign text gives a positive value.
			if (sign != null && "-".equals(sign)) {
				integer = Integer.valueOf("-" + value);
			} else {
				integer = Integer.valueOf(value);
			}

			return integer;
		} else if (DataType.SHORT.equals(type)) {
			Hashtable valueMeta;
			byte[] bytes;
			String value;
			Hashtable signMeta;
			String sign = null;

			// Get value
			valueMeta = (Hashtable) mapping.get("275");
			bytes = getBytes(runtimeMsg, startOffset + ((Integer) valueMeta.get("255")).intValue(),
					((Integer) valueMeta.get("256")).intValue());
			value = decode(bytes);

			if ("".equals(value)) {
				return Short.valueOf(CommonConstants.SHORT_ZERO.shortValue());
			}
			// Get sign
			signMeta = (Hashtable) mapping.get("274");

			if (signMeta != null) {
				bytes = getBytes(runtimeMsg, startOffset + ((Integer) signMeta.get("255"))
						.intValue(), ((Integer) signMeta.get("256")).intValue());
				sign = decode(bytes);
			}

			Short shortVal;
			if (sign != null && "-".equals(sign)) {
				shortVal = Short.valueOf("-" + value);
			} else {
				shortVal = Short.valueOf(value);
			}

			return shortVal;
		} else if (DataType.LONG.equals(type)) {
			Hashtable valueMeta;
			byte[] bytes;
			String value;
			Hashtable signMeta;
			String sign = null;

			// Get value
			valueMeta = (Hashtable) mapping.get("275");
			bytes = getBytes(runtimeMsg, startOffset + ((Integer) valueMeta.get("255")).intValue(),
					((Integer) valueMeta.get("256")).intValue());
			value = decode(bytes);

			if ("".equals(value)) {
				return Long.valueOf(CommonConstants.LONG_ZERO.longValue());
			}
			// Get sign
			signMeta = (Hashtable) mapping.get("274");

			if (signMeta != null) {
				bytes = getBytes(runtimeMsg, startOffset + ((Integer) signMeta.get("255"))
						.intValue(), ((Integer) signMeta.get("256")).intValue());
				sign = decode(bytes);
			}

			Long longVal;
			if (sign != null && "-".equals(sign)) {
				longVal = Long.valueOf("-" + value);
			} else {
				longVal = Long.valueOf(value);
			}

			return longVal;
		} else if (DataType.BIGDECIMAL.equals(type)) {
			Hashtable valueMeta;
			byte[] bytes;
			String value;
			Hashtable signMeta;
			String sign = null;
			Integer dOff;

			// Get value
			valueMeta = (Hashtable) mapping.get("275");
			bytes = getBytes(runtimeMsg, startOffset + ((Integer) valueMeta.get("255")).intValue(),
					((Integer) valueMeta.get("256")).intValue());
			value = decode(bytes);

			if ("".equals(value)) {
				return new BigDecimal(0);
			}
			// Get sign
			signMeta = (Hashtable) mapping.get("274");

			if (signMeta != null) {
				bytes = getBytes(runtimeMsg, startOffset + ((Integer) signMeta.get("255"))
						.intValue(), ((Integer) signMeta.get("256")).intValue());
				sign = decode(bytes);
			}

			dOff = (Integer) mapping.get("272");

			// "272" digits are treated as decimals: "12345" with 2 becomes "123.45" before
			// parsing.
			if (dOff != null) {
				StringBuffer s = new StringBuffer(value);
				s.insert((value.length() - dOff.intValue()), ".");
				value = s.toString();
			}

			BigDecimal bd = new BigDecimal(value);

			// Negation comes after parsing, so the digit text itself carries no sign.
			if (sign != null && "-".equals(sign)) {
				bd = bd.negate();
			}

			return bd;
		} else if (DataType.DOUBLE.equals(type)) {
			Hashtable valueMeta;
			byte[] bytes;
			String value;
			Hashtable signMeta;
			String sign = null;
			Integer dOff;

			// Get value
			valueMeta = (Hashtable) mapping.get("275");
			bytes = getBytes(runtimeMsg, startOffset + ((Integer) valueMeta.get("255")).intValue(),
					((Integer) valueMeta.get("256")).intValue());
			value = decode(bytes);
			if ("".equals(value)) {
				return new BigDecimal(CommonConstants.DOUBLE_ZERO.doubleValue());
			}

			// Get sign
			signMeta = (Hashtable) mapping.get("274");
			if (signMeta != null) {
				bytes = getBytes(runtimeMsg, startOffset + ((Integer) signMeta.get("255"))
						.intValue(), ((Integer) signMeta.get("256")).intValue());
				sign = decode(bytes);
			}

			dOff = (Integer) mapping.get("272");
			if (dOff != null) {
				StringBuffer s = new StringBuffer(value);
				s.insert(value.length() - dOff.intValue(), ".");
				value = s.toString();
			}

			// A "-" sign re-parses the text with the sign in front, replacing the positive value
			// parsed above.
			Double doubleVal = new Double(value);

			if (sign != null && "-".equals(sign)) {
				doubleVal = new Double(sign + value);
			}

			return doubleVal;
		} else if (DataType.CURRENCY.equals(type)) {
			Hashtable isoMeta;
			Boolean codeMapped;
			boolean isCodeMapped;
			String isoCode;

			byte[] bytes;
			Hashtable signMeta;
			String sign;

			String value;
			Hashtable valueMeta;

			BigDecimal bd;

			int scale;

			StringBuffer s;
			int offset;
			int length;

			isoMeta = (Hashtable) mapping.get("277");

			codeMapped = (Boolean) mapping.get("280");

			isCodeMapped = codeMapped != null ? codeMapped.booleanValue() : false;

			// The code is read from the message only when the iso code sub-field was tagged;
			// otherwise the base currency code is used.
			if (isCodeMapped) {
				offset = ((Integer) isoMeta.get("255")).intValue();
				length = ((Integer) isoMeta.get("256")).intValue();
				bytes = getBytes(runtimeMsg, startOffset + offset, length);
				isoCode = decode(bytes);
				String currencyType = (String) isoMeta.get("279");
				if(currencyType!=null && currencyType.equalsIgnoreCase("numeric")){
					isoCode= SystemInformationManager.getInstance().transformCurrencyCode(isoCode, true);
				}
			} else {
				isoCode = SystemInformationManager.getInstance().getBaseCurrencyCode();
			}

			// Get sign
			signMeta = (Hashtable) mapping.get("274");

			// Currency layouts need a sign sub-field, since its table is used here without a null
			// check.
			bytes = getBytes(runtimeMsg, startOffset + ((Integer) signMeta.get("255")).intValue(),
					((Integer) signMeta.get("256")).intValue());
			sign = decode(bytes);

			// Get value
			valueMeta = (Hashtable) mapping.get("275");
			bytes = getBytes(runtimeMsg, startOffset + ((Integer) valueMeta.get("255")).intValue(),
					((Integer) valueMeta.get("256")).intValue());
			value = decode(bytes);

			// Get scale
			scale = SystemInformationManager.getInstance().getCurrencyScale(isoCode);

			// The decimal point is placed from the currency's scale, not from "272": "12345" with
			// scale 2 gives 123.45.
			s = new StringBuffer(value);
			s.insert(value.length() - scale, ".");
			bd = new BigDecimal(s.toString());

			if ("-".equals(sign)) {
				bd = bd.negate();
			}

			// Vector columns get a CurrencyValue carrying the code; a scalar currency field
			// returns just the amount.
			if (mapping.get("268") != null)
				obj = new CurrencyValue(isoCode, bd);
			else
				obj = bd;

			return obj;
		} else if (DataType.DATE.equals(type) || DataType.STATIC_DATE.equals(type)) {
			byte[] bytes = getBytes(runtimeMsg, startOffset + ((Integer) mapping.get("255"))
					.intValue(), ((Integer) mapping.get("256")).intValue());
			String s = decode(bytes);
			java.util.Date date = null;
			// Date and static date fields parse with the "273" pattern into java.sql.Date; on a
			// parse failure a technical error event is raised and obj remains null on this path.
			if (DATE_NOT_GIVEN.equals(s) || "".equals(s)) {
				return DataType.DATE.getInitialValue();
			} else {
				String pattern = mapping.get("273").toString();
				SimpleDateFormat format = new SimpleDateFormat(pattern);
				try {
					date = format.parse(s);
					obj = new Date(date.getTime());
				} catch (ParseException e) {
					TechnicalEventSupport.getInstance().raiseTechnicalErrorEvent(
							10600021, new Object[] {}, LOGGER);
				}
			}
			return obj;

		} else if (DataType.TIMESTAMP.equals(type)) {
			byte[] bytes = getBytes(runtimeMsg, startOffset + ((Integer) mapping.get("255"))
					.intValue(), ((Integer) mapping.get("256")).intValue());
			String s = decode(bytes);
			java.util.Date dateObj = null;
			// Same handling as dates, producing a Timestamp.
			if (DATE_NOT_GIVEN.equals(s) || "".equals(s)) {
				return DataType.TIMESTAMP.getInitialValue();
			} else {
				String pattern = mapping.get("273").toString();
				SimpleDateFormat format = new SimpleDateFormat(pattern);
				try {
					dateObj = format.parse(s);
					obj = new Timestamp(dateObj.getTime());
				} catch (ParseException e) {
					TechnicalEventSupport.getInstance().raiseTechnicalErrorEvent(
							10600022, new Object[] {}, LOGGER);
				}

			}
			return obj;

		} else if (DataType.TIME.equals(type)) {
			byte[] bytes = getBytes(runtimeMsg, startOffset + ((Integer) mapping.get("255"))
					.intValue(), ((Integer) mapping.get("256")).intValue());
			String s = decode(bytes);
			java.util.Date timeObj = null;
			// Same handling as dates, producing a Time.
			if (DATE_NOT_GIVEN.equals(s) || "".equals(s)) {
				return DataType.TIME.getInitialValue();
			} else {
				String pattern = mapping.get("273").toString();
				SimpleDateFormat format = new SimpleDateFormat(pattern);
				try {
					timeObj = format.parse(s);
					obj = new Time(timeObj.getTime());
				} catch (ParseException e) {
					TechnicalEventSupport.getInstance().raiseTechnicalErrorEvent(
							10600023, new Object[] {}, LOGGER);
				}

			}
			return obj;

		} else if (DataType.IMAGE.equals(type)) {
			// Image bytes are returned as sliced, without decoding or trimming.
			byte[] bytes = getBytes(runtimeMsg, startOffset + ((Integer) mapping.get("255"))
					.intValue(), ((Integer) mapping.get("256")).intValue());
			return bytes;
		}
		return obj;
	}

	/**
	 * Decodes with the current encoding and trims both ends; an unsupported encoding is logged and
	 * yields null.
	 */
	private String decode(byte[] bytes) {
		String encoding = getEncoding();
		String string;
		try {
			string = new String(bytes, encoding).trim();
		} catch (UnsupportedEncodingException e1) {
			string = null;
			LOGGER.info("Unsupported encoding \"" + encoding + "\" found in byte stream rule");
		}
		return string;
	}

	/**
	 * The profile's encoding wins; without a profile the thread-local encoding is used, and if
	 * neither exists null is returned after an info log.
	 */
	private String getEncoding() {
		String encoding = null;
		if (profile != null) {
			encoding = profile.getEncoding();
		} else if (BankFusionThreadLocal.getEncoding() != null) {
			encoding = BankFusionThreadLocal.getEncoding();
		} else {
			LOGGER.info("Unsupported encoding \"" + encoding + "\" found in byte stream rule");
		}
		return encoding;
	}

	/**
	 * Mirror of decode; an unsupported encoding is logged and yields null.
	 */
	private byte[] encode(String string) {
		byte[] bytes;
		try {
			bytes = string.getBytes(getEncoding());
		} catch (UnsupportedEncodingException e1) {
			bytes = null;
			LOGGER.info("Unsupported encoding \"" + getEncoding() + "\" found in byte stream rule");
		}
		return bytes;
	}

	private byte[] getBytes(byte[] bytes, int offset, int length) {
		return getBytes(bytes, offset, length, false);
	}

	/**
	 * The requested length is clamped to the end of the buffer, e.g. a 100-byte buffer, offset 95
	 * and length 10 gives 5 bytes. A length of zero or less returns null when suppressEmptyMessage
	 * is set, otherwise a technical error event is raised first.
	 */
	private byte[] getBytes(byte[] bytes, int offset, int length, boolean suppressEmptyMessage) {
		byte[] b;
		int idx;

		if (offset + length > bytes.length) {
			length = bytes.length - offset;
		}

		if (length <= 0) {
			if (suppressEmptyMessage) {
				return null;
			} else {
				TechnicalEventSupport.getInstance().raiseTechnicalErrorEvent(
						10600024, new Object[] {}, LOGGER);
			}
		}

		b = new byte[length];

		idx = 0;
		for (int i = offset; i < offset + length; i++, idx++) {
			b[idx] = bytes[i];
		}

		return b;
	}

	/**
	 * The template buffer is never written; a same-size copy is filled with spaces and the
	 * untagged fields are prebuilt into it. For responses, bytes are copied from the incoming
	 * message per the status source maps and the success status values and fields are written.
	 * Returns null when the descriptor has no extended metadata.
	 */
	private byte[] getMessageBytes(MessageDescriptor msg, BSTransformerProfile profile) {
		ArrayList runtimeMeta = (ArrayList) msg.getMsgMetaData();
		ArrayList runtimeExtMeta = (ArrayList) msg.getExtendedMeta();

		if (runtimeExtMeta == null) {
			return null;
		}
		
		byte[] message = (byte[]) runtimeExtMeta.get(BYTES_INDEX);
		int length = message.length;
		byte[] copy = new byte[length];

		for (int i = 0; i < length; i++) {
			copy[i] = (byte) ' ';
		}

		List buildList = (List) runtimeExtMeta.get(BUILD_INDEX);
		preBuildOutMessage(buildList, copy);

		if (msg.isResponse() || msg.isRespondToSource()) {
			StatusConfig config = getStatusConfig();

			if (config == null) {
				return copy;
			}

			mapFromSource(config, copy);

			writeSuccess(runtimeMeta, config, copy);
		}

		return copy;
	}

	/**
	 * Applies the success attributes through prepareAttrValues, writes them through the usual
	 * attribute writer, then writes fixed status fields, which can overwrite the same bytes.
	 */
	private void writeSuccess(List runtimeMeta, StatusConfig config, byte[] message) {
		StatusSuccess success = config.getSuccess();

		if (success == null) {
			return;
		}

		AttrValues av = new AttrValues(runtimeMeta, success.getAttributeList(), false, null);

		prepareAttrValues(av);

		writeAttrValues(runtimeMeta, av.getIdToValue(), av.getMapping(), message);

		writeForFields(success.getFieldList(), message);
	}

	@SuppressWarnings("unchecked")
	private void prepareAttrValues(AttrValues values) {
		if (values.isEmpty()) {
			return;
		}

		Iterator attrs = values.getAttrList().iterator();
		StatusAttribute attr = null;
		String id = null;
		String tableName = null;

		String dataType = null;
		HashMap tables = new HashMap();
		Object value = null;

		while (attrs.hasNext()) {
			attr = (StatusAttribute) attrs.next();
			id = attr.getName();
			tableName = attr.getTableName();
			dataType = getAttrDataType(values.getMsgMeta(), id, tableName);

			if (dataType == null)
				continue;

			attr.setDataType(dataType);
			value = attr.getValue(values.getContext());

			if (value == null)
				continue;

			values.getMapping().put(id, id);

			if (tableName == null) {
				values.getIdToValue().put(id, value);
			} else {
				HashMap table = (HashMap) tables.get(tableName);

				if (table == null) {
					table = new HashMap();
					tables.put(tableName, table);
				}
				table.put(id, value);
			}
		}

		// When this pass produced no table rows, every known table either gets a copy of its
		// default row appended, if its default content was already replaced, or is only marked as
		// replaced.
		if (tables.isEmpty()) {
			if (values.getTables().isEmpty())
				return;

			Iterator tableNames = values.getTables().keySet().iterator();
			VectorTable table = null;
			Map defRow = null;
			VectorTable temp = null;

			while (tableNames.hasNext()) {
				tableName = (String) tableNames.next();
				table = (VectorTable) values.getTables().get(tableName);
				defRow = new HashMap((Map) values.getTableDefaults().get(tableName));
				temp = new VectorTable(defRow);

				if (values.isDefaultRowRemoved(tableName)) {
					table.addAll(temp);
				} else {
					values.getTables().put(tableName, table);
					values.setDefaultRowRemoved(tableName);
				}
			}

			return;
		}

		Iterator tableNames = tables.keySet().iterator();
		Map row = null;
		VectorTable temp = null;
		VectorTable table = null;
		Map defaults = null;
		Map defRow;

		while (tableNames.hasNext()) {
			tableName = (String) tableNames.next();
			row = (HashMap) tables.get(tableName);

			if (values.isDefault()) {
				values.getTableDefaults().put(tableName, row);

			} else {
				defaults = (Map) values.getTableDefaults().get(tableName);

				if (defaults == null) {
					defaults = new HashMap();
				}
				// Merge example: defaults {A=1, B=2} with row {B=5} give {A=1, B=5}.
				defRow = new HashMap(defaults);
				defRow.putAll(row);
				row = defRow;
			}

			temp = new VectorTable(row);
			table = (VectorTable) values.getIdToValue().get(tableName);

			if (table == null) {
				table = temp;
			} else if (values.isDefaultRowRemoved(tableName)) {
				table.addAll(temp);
			} else {
				table = temp;
				values.setDefaultRowRemoved(tableName);
			}

			// The table is recorded in idToValue, in the tables map and in the mapping under its
			// own name, so writeAttrValues finds it by that name.
			values.getIdToValue().put(tableName, table);
			values.getTables().put(tableName, table);
			values.getMapping().put(tableName, tableName);
		}
	}

	/**
	 * Linear scan of the layout: scalars match on "044" alone, table columns must also match the
	 * container "268". Returns the DataType's text, or null when the attribute is not in the
	 * layout.
	 */
	private String getAttrDataType(List msgMeta, String id, String tableName) {
		Iterator i = msgMeta.iterator();

		Map tagMeta = null;
		Object msgTagId = null;
		Object msgTagTableId = null;

		while (i.hasNext()) {
			tagMeta = (Map) i.next();
			msgTagId = tagMeta.get("044");

			if (tableName == null) {
				if (id.equals(msgTagId)) {
					return ((DataType) tagMeta.get("009")).toString();
				}
			} else {
				msgTagTableId = tagMeta.get("268");
				if (id.equals(msgTagId) && tableName.equals(msgTagTableId)) {
					return ((DataType) tagMeta.get("009")).toString();
				}
			}
		}
		return null;
	}

	/**
	 * Each status field is written as a string at its absolute offset (row 0, stride 0) using
	 * fixed-width formatting; its value is evaluated with a null context.
	 */
	private void writeForFields(List fieldList, byte[] message) {
		if (fieldList == null) {
			return;
		}

		Iterator fields = fieldList.iterator();
		StatusField field = null;

		while (fields.hasNext()) {
			field = (StatusField) fields.next();

			transformOutgoing(field.getValue(null), createTagMeta(field), message, 0,
					0, new HashMap());
		}
	}

	/**
	 * Minimal metadata for a status field: string type plus its offset and length, with no
	 * truncation flag or currency type.
	 */
	private Map createTagMeta(StatusField field) {
		Map meta = new HashMap();
		meta.put("009", DataType.STRING);
		meta.put("255", field.getOffset());
		meta.put("256", field.getLength());
		return meta;
	}

	/**
	 * Copies byte ranges from the incoming message into the response at the configured destination
	 * offsets; the incoming message must already be set.
	 */
	private void mapFromSource(StatusConfig config, byte[] message) {
		List sourceMapList = config.getSourceMapList();

		if (sourceMapList == null) {
			return;
		}

		Iterator i = sourceMapList.iterator();
		StatusSourceMap sourceMap = null;
		byte[] mapBytes;

		while (i.hasNext()) {
			sourceMap = (StatusSourceMap) i.next();
			mapBytes = getBytes(incomingMsg, sourceMap.getSourceOffset(), sourceMap.getLength());
			setBytes(message, sourceMap.getDestOffset(), mapBytes);
		}
	}

	@Override
	public Object addValuesToMessage() {
		try {
			byte[] message = getMessageBytes(descriptor, profile);

			log("Pre-built out msg = ", message);
			path = (String) descriptor.getProperty("412");
			writeAttrValues(runtimeMeta, runtimeTags, (Map) descriptor.getProperty("022"),
					message);
			if(placeHolder !=null)
				placeHolder =null;
			log("Built out msg = ", message);

			Iterator msgIterator = runtimeMeta.iterator();
			Hashtable msgTagMeta = null;
			DataType type;
			String msg;
			byte[] outMessage;

			while (msgIterator.hasNext()) {
				msgTagMeta = (Hashtable) msgIterator.next();
				type = (DataType) msgTagMeta.get("009");
				if (DataType.IMAGE.equals(type)) {
					return message;
				}
				if (message != null) {
					msg = (decode(message)).trim();
					outMessage = encode(msg);
					return outMessage;
				}
			}

			return null;
		} catch (Throwable e) {

			return handleException(e);
		}
	}

	// Takes tags and mapping as parameters so that it can also build the exception responses
	@SuppressWarnings("unchecked")
	private void writeAttrValues(List tagMetaList, Map tags, Map mapping, byte[] message) {
		// Without loaded properties each field is just written with writeValue. With properties,
		// the column order, the number of leading scalar columns, the header slots and the first
		// vector column's offset are worked out first, every field is written, and then row
		// terminators and the optional header are placed into the buffer.
		Integer rows;
		Integer rowLength;
		boolean flag = false;
		if (tagMetaList == null) {
			return;
		}
		// When a path is configured but nothing can be loaded from it, the method stops by
		// throwing a wrapped FileNotFoundException.
		if (placeHolder == null)
			placeHolder = getPropertyValue(path);
		if (path != null && placeHolder == null) {
			try {
				throw new FileNotFoundException(path);
			}

			catch (Throwable e) {
				flag = true;
				throw new BankFusionException(e);
			}
		}
		// Delimited output: work out the column order of the fields
		if (placeHolder != null) {

			String headerInfo = placeHolder.getProperty(HEADER_INFO);
			// Boolean.valueOf accepts "true" in any case; anything else disables the header.
			if (Boolean.valueOf(headerInfo))
				headerString = new StringBuffer();
			else
				headerString = null;
			startValueList = new ArrayList<Integer>();
			startValueList = getOffSetList(tagMetaList);

			Iterator msgIterator = tagMetaList.iterator();
			Hashtable msgTagMeta = null;
			int i;
			int j;
			DataType type;
			int startIndex;
			// Example: two scalar fields and three vector columns give flagDatatype 2.
			flagDatatype = CommonConstants.INTEGER_ZERO;
			if (flag == false) {
				while (msgIterator.hasNext()) {
					msgTagMeta = (Hashtable) msgIterator.next();
					type = (DataType) msgTagMeta.get("009");
					if ((!msgTagMeta.containsKey("268"))
							&& !DataType.VECTOR.equals(type)) {
						flagDatatype = flagDatatype + 1;
					}
				}
			}
			orderListPair = new HashMap<Integer, Integer>();
			if (headerString != null)
				forHeader = new HashMap<Integer, String>();
			else
				forHeader = null;
			// A field's start is its sign sub-field for currency when present, else its value
			// sub-field for currency, decimal and integer, else "255". Example: sorted offsets [0,
			// 10, 25, 40] with flagDatatype 2 give the field at 25 index 2, so newLineOffset
			// becomes 25, and header slots 0 and 1 get the column ids at 25 and 40.
			for (i = 0; i < tagMetaList.size(); i++) {
				Hashtable tempHashTable = (Hashtable) tagMetaList.get(i);
				if (!DataType.VECTOR.equals((DataType) tempHashTable.get("009"))) {
					Hashtable valueHashtable;

					if (DataType.CURRENCY.equals((DataType) tempHashTable.get("009"))) {
						Hashtable signHashtable = (Hashtable) tempHashTable.get("274");
						valueHashtable = (Hashtable) tempHashTable.get("275");
						int vOff = (Integer) valueHashtable.get("255");
						if (signHashtable != null) {
							int sOff = (Integer) signHashtable.get("255");
							startIndex = sOff;
						} else
							startIndex = vOff;

					} else if ((DataType.BIGDECIMAL.equals((DataType) tempHashTable.get("009")))
							|| (DataType.INTEGER.equals((DataType) tempHashTable.get("009")))) {
						Hashtable valueMeta = (Hashtable) tempHashTable.get("275");
						startIndex = (Integer) valueMeta.get("255");
					} else
						startIndex = (Integer) tempHashTable.get("255");
					for (j = 0; j < startValueList.size(); j++) {
						if (startValueList.get(j).intValue() == startIndex) {
							if (j == flagDatatype)
								newLineOffset = startIndex;
							orderListPair.put(startIndex, j);
							if (forHeader != null && j >= flagDatatype)
								forHeader.put(j - flagDatatype, (String) tempHashTable
										.get("269"));
						}
					}
				}
			}
		}

		// Container fields update fixedRow and fixedRowLength; rows and rowLength end up holding
		// the values of the last non-vector field.
		Iterator i = tagMetaList.iterator();
		Hashtable tagMeta = null;
		if (flag == false) {
			while (i.hasNext()) {
				tagMeta = (Hashtable) i.next();
				if (tagMeta.containsKey("268")) {
					fixedRow = (Integer) tagMeta.get("267");
					fixedRowLength = (Integer) tagMeta.get("266");
				}
				writeValue(tagMeta, message, tags, mapping);
				if (!DataType.VECTOR.equals((DataType) tagMeta.get("009"))) {
					rows = (Integer) tagMeta.get("267");
					rowLength = (Integer) tagMeta.get("266");
				}
			}
		}
		if (placeHolder != null) {
			// The trailer uses the row count of the final metadata entry, falling back to the last
			// container field's values when it has none.
			rows = (Integer) tagMeta.get("267");
			rowLength = (Integer) tagMeta.get("266");
			String fldSeparator;
			String fldDelimiter;
			byte[] newLineCharacter;

			fldSeparator = placeHolder.getProperty(FIELD_SEPERATOR, ",");
			if (fldSeparator.trim().length() == 0)
				fldSeparator = ",";
			fldSeparator = fldSeparator.substring(0, 1);

			fldDelimiter = placeHolder.getProperty(FIELD_DELIMITER, "'");
			if (fldDelimiter.trim().length() == 0)
				fldDelimiter = "'";
			fldDelimiter = fldDelimiter.substring(0, 1);

			newLineCharacter = "".trim().getBytes();
			String lineTermination = placeHolder.getProperty(LINE_TERMINATION);
			if ("TRUE".equalsIgnoreCase(lineTermination))
				newLineCharacter = NEWLINE.getBytes();

			int position = 0;
			int k;
			// Counts only entries of runtimeMeta that have a non-blank column id.
			int fldCount = fldLengthCounter();
			if (rows == null || rows == 0) {
				rows = fixedRow;
				rowLength = fixedRowLength;
			}
			// Writes rows + 1 terminators. Example: newLineOffset 25, offsetVector 12, three
			// fields, delimiter and separator length 1, rowLength 30 and terminator length 2 give
			// the first terminator at 25 + 12 + (3*2 + 2*1 + 30) = 75 and the next at 75 + 38 + 2
			// = 115.
			for (k = 0; k <= rows; k++) {
				if (k == 0) {
					position = newLineOffset + offsetVector
							+ (fldCount * (2 * fldDelimiter.length()) + (fldCount - 1) * fldSeparator.length() + rowLength);
				} else {
					position = position + fldCount * (2 * fldDelimiter.length()) + (fldCount - 1) * fldSeparator.length()
							+ rowLength + newLineCharacter.length;
				}
				setBytes(message, position, newLineCharacter);
			}
			if (forHeader != null) {
				// Header slots are joined in slot order with the separator between them.
				for (int j = 0; j < forHeader.size(); j++) {
					if (headerString.toString().length() > 0) {
						headerString.append(fldSeparator);
					}
					headerString = headerString.append((String) forHeader.get(j));
				}
			}
			byte[] headerInfoByte = null;
			// The buffer length stays fixed: bytes before newLineOffset + offsetVector are kept,
			// the header and one terminator are inserted there, and the rest shifts right with its
			// last header-plus-terminator bytes dropped.
			if (headerString != null) {
				headerInfoByte = (headerString.toString()).getBytes();
				// Same length as the message: the message data is rewritten here with the header inserted
				byte[] tempByte = new byte[message.length];
				// All data till newLineOffset + offsetVector is copied from the message array to tempByte
				System.arraycopy(message, 0, tempByte, 0, newLineOffset + offsetVector);
				// Write the header at that position into tempByte
				System.arraycopy(headerInfoByte, 0, tempByte, newLineOffset + offsetVector, headerInfoByte.length);
				System.arraycopy(newLineCharacter, 0, tempByte, headerInfoByte.length + newLineOffset + offsetVector,
						newLineCharacter.length);
				// Copy the remaining message data after the header
				System
						.arraycopy(message, newLineOffset + offsetVector, tempByte, headerInfoByte.length
								+ newLineCharacter.length + newLineOffset + offsetVector, message.length
								- (headerInfoByte.length + newLineCharacter.length + newLineOffset + offsetVector));
				System.arraycopy(tempByte, 0, message, 0, message.length);
			}
		}
	}

	/**
	 * Vector fields are skipped. Currency fields contribute the sign sub-field's offset if
	 * present, else the value sub-field's; decimal and integer fields the value sub-field's; all
	 * others "255", and only this last case avoids duplicates. The list is sorted ascending so
	 * positions equal column indexes.
	 */
	private List getOffSetList(List tagMetaDataList) {
		List offSetList = new ArrayList();
		for (int i = 0; i < tagMetaDataList.size(); i++) {
			Hashtable tempTable = (Hashtable) tagMetaDataList.get(i);
			Hashtable signMeta = (Hashtable) tempTable.get("274");
			Hashtable valueMeta = (Hashtable) tempTable.get("275");

			if (!DataType.VECTOR.equals((DataType) tempTable.get("009"))) {

				if (DataType.CURRENCY.equals((DataType) tempTable.get("009"))) {
					int vOff = (Integer) valueMeta.get("255");
					if (signMeta != null) {
						int sOff = (Integer) signMeta.get("255");
						offSetList.add(Integer.valueOf(sOff));
					} else
						offSetList.add(Integer.valueOf(vOff));
				} else if ((!DataType.BIGDECIMAL.equals((DataType) tempTable.get("009")))
						&& !(DataType.INTEGER.equals((DataType) tempTable.get("009")))) {
					if (!(offSetList.contains((Integer) tempTable.get("255"))))
						offSetList.add((Integer) tempTable.get("255"));
				} else {
					valueMeta = (Hashtable) tempTable.get("275");
					int vOff = (Integer) valueMeta.get("255");
					offSetList.add(Integer.valueOf(vOff));
				}
			}
		}
		Collections.sort(offSetList);
		return offSetList;
	}

	/**
	 * A null message is always logged at error level; otherwise the bytes are decoded with the
	 * current encoding for debug output only.
	 */
	private void log(String logMsg, byte[] messageBytes) {
		try {
			String eMessage;
			if (messageBytes == null) {
				eMessage = BankFusionMessages.getFormattedMessage(10600033, null);
				LOGGER.error(eMessage);
			} else if (LOGGER.isDebugEnabled()) {
				LOGGER.debug(logMsg + "\"" + new String(messageBytes, getEncoding()) + "\"");
			}
		} catch (UnsupportedEncodingException e1) {
			LOGGER.info("Unsupported encoding \"" + getEncoding() + "\" found in byte stream rule");
		}
	}

	/**
	 * Copies all of source starting at offset without clamping, so callers must keep offset +
	 * source.length within destination.
	 */
	private void setBytes(byte[] destination, int offset, byte[] source) {
		int i = offset;
		for (int idx = 0; idx < source.length; idx++) {
			destination[i] = source[idx];
			i++;
		}
	}

	/**
	 * With a properties path the properties are reloaded on each call and vector-typed metadata is
	 * skipped. Each row's value comes from the mapped VectorTable row, or from a scalar attribute
	 * when no table value exists. Writing stops at the table's last row or at an unmapped
	 * attribute, leaving the prebuilt defaults in place for the rest.
	 */
	private void writeValue(Hashtable tagMeta, byte[] outMsg, Map tags, Map mapping) {
		Integer rows;
		Integer rowLength;
		Object value;

		Object msgAttrId = tagMeta.get("044");

		Object msgTableId;
		Object bpTableId;
		Object bpTableAttrValue;

		Object bpAttrId;
		if (path != null) {
			placeHolder = getPropertyValue(path);
			if (DataType.VECTOR.equals((DataType) tagMeta.get("009"))) {
				return;
			}
		}

		rows = (Integer) tagMeta.get("267");
		rowLength = (Integer) tagMeta.get("266");

		if (rows == null || rowLength == null) {
			rows = Integer.valueOf(1);
			rowLength = Integer.valueOf(0);
		}
		if (placeHolder != null) {
			String lineTermination = placeHolder.getProperty(LINE_TERMINATION);
			// The row stride grows by the terminator length, e.g. 30 becomes 32 with a two-byte
			// terminator.
			if ("TRUE".equalsIgnoreCase(lineTermination))
				rowLength = Integer.valueOf(rowLength.intValue() + NEWLINE.getBytes().length);
		}

		msgTableId = tagMeta.get("268");
		bpTableId = null;
		if (msgTableId != null) {
			bpTableId = mapping.get(msgTableId);
		}

		VectorTable vt;
		bpAttrId = null;

		for (int row = 0; row < rows.intValue(); row++) {
			if (bpTableId != null) {
				bpTableAttrValue = tags.get(bpTableId);
				if ((bpTableAttrValue != null) && (bpTableAttrValue instanceof VectorTable)) {
					vt = (VectorTable) bpTableAttrValue;

					// A table with 2 rows under a layout of 5 writes rows 0 and 1, then returns.
					if (vt.size() - 1 < row) {
						return;
					}

					value = ((Map) vt.getRowTags(row)).get(tagMeta.get("269"));
				} else {
					bpAttrId = mapping.get(msgAttrId);

					if (bpAttrId == null) {
						return;
					}

					value = tags.get(bpAttrId);
				}
			} else {
				bpAttrId = mapping.get(msgAttrId);

				if (bpAttrId == null) {
					return;
				}

				value = tags.get(bpAttrId);
			}

			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("Writing value \"" + value + placeHolder + "\" for attrId = "
						+ tagMeta.get("044"));
			}

			if (path != null) {
				transformOutgoing(value, tagMeta, outMsg, row, rowLength.intValue(), mapping, true);
			} else {
				transformOutgoing(value, tagMeta, outMsg, row, rowLength.intValue(), mapping);
			}
		}
	}

	/**
	 * Tries the path as given, then under the "messaging/" prefix; a null path returns the
	 * properties already held.
	 */
	private Properties getPropertyValue(String value) {
		if (value != null) {
			Properties prop = BankFusionResourceSupport.getResourceLoader().load(value);
			if (prop == null) {
				prop = BankFusionResourceSupport.getResourceLoader().load("messaging/" + value);
			}
			return prop;
		} else {
			return placeHolder;
		}

	}

	/**
	 * Writes one value of one row at row * rowLength plus each sub-field's offset, always
	 * replacing exactly the configured length after padding.
	 */
	private void transformOutgoing(Object value, Map tagMeta, byte[] outMsg, int row, int rowLength, Map bpToMsgMapping) {
		byte[] bytes;
		Object codeAttrCont;
		Object bpCodeAttrCont;
		VectorTable vt;
		int idx;

		int startOffset = row * rowLength; // starting point of the vector row.

		DataType type = (DataType) tagMeta.get("009");

		if (DataType.STRING.equals(type)) {
			String currencyType =null;                       
		    currencyType =(String)tagMeta.get("279");
			// String fields tagged with any currencyType are not written by this method.
			if(currencyType!=null){
				return;
			}
			String padding = " ";
			int off = (Integer) tagMeta.get("255");
			int len = (Integer) tagMeta.get("256");
			Boolean canTruncate = (Boolean) tagMeta.get("276");

			// With can_truncate, an over-long value keeps len - 3 characters plus "..." when len
			// exceeds 3 (length 8 and "ABCDEFGHIJ" give "ABCDE..."), otherwise it is cut to len;
			// without the flag an over-long value goes to makeUpLength's error path.
			if (canTruncate != null && canTruncate.booleanValue()) {
				if (value.toString().length() > len) {
					if (len > 3) {
						value = value.toString().substring(0, len - 3) + "...";
					} else {
						value = value.toString().substring(0, len);
					}
				}
			}

			bytes = makeUpLength(len, padding, ALIGN_LEFT, encode(value.toString()));
			setBytes(outMsg, off + startOffset, bytes);
		} else if (DataType.INTEGER.equals(type)) {
			String padding = "0";
			Integer integer;
			String string;
			Hashtable signMeta;
			String sign;
			int sOff;
			int sLen;
			Hashtable valueMeta;
			int vOff;
			int vLen;

			integer = (Integer) value;
			string = integer.toString();

			signMeta = (Hashtable) tagMeta.get("274");

			Boolean signMapped = (Boolean) tagMeta.get("278");

			boolean isSignMapped = signMapped != null ? signMapped.booleanValue() : false;

			// A sign is generated only when the sign sub-field exists and is not itself tagged; it
			// is left-aligned and padded with '0', so a two-byte sign field for -5 holds "-0".
			if (signMeta != null && !isSignMapped) {
				sign = "+";
				if (integer.intValue() < 0) {
					sign = "-";
				}

				sOff = ((Integer) signMeta.get("255")).intValue();
				sLen = ((Integer) signMeta.get("256")).intValue();

				bytes = makeUpLength(sLen, padding, ALIGN_LEFT, encode(sign));
				setBytes(outMsg, sOff + startOffset, bytes);
			}

			valueMeta = (Hashtable) tagMeta.get("275");

			vOff = ((Integer) valueMeta.get("255")).intValue();
			vLen = ((Integer) valueMeta.get("256")).intValue();

			// The value field holds only the magnitude, right-aligned with zeros: -42 in five
			// bytes becomes "00042".
			if (integer.intValue() < 0) {
				string = string.substring(1);
			}

			bytes = makeUpLength(vLen, padding, ALIGN_RIGHT, encode(string));
			setBytes(outMsg, vOff + startOffset, bytes);
		} else if (DataType.SHORT.equals(type)) {
			String padding = "0";
			Short shortVal;
			String string = null;
			Hashtable signMeta;
			String sign;
			int sOff;
			int sLen;
			Hashtable valueMeta;
			int vOff;
			int vLen;

			shortVal = (Short) value;
			string = shortVal.toString();

			signMeta = (Hashtable) tagMeta.get("274");

			Boolean signMapped = (Boolean) tagMeta.get("278");

			boolean isSignMapped = signMapped != null ? signMapped.booleanValue() : false;

			// Same sign and magnitude layout as the integer branch.
			if (signMeta != null && !isSignMapped) {
				sign = "+";

				if (shortVal.shortValue() < 0) {
					sign = "-";
				}

				sOff = ((Integer) signMeta.get("255")).intValue();
				sLen = ((Integer) signMeta.get("256")).intValue();

				bytes = makeUpLength(sLen, padding, ALIGN_LEFT, encode(sign));
				setBytes(outMsg, sOff + startOffset, bytes);
			}

			valueMeta = (Hashtable) tagMeta.get("275");

			vOff = ((Integer) valueMeta.get("255")).intValue();
			vLen = ((Integer) valueMeta.get("256")).intValue();

			if (shortVal.shortValue() < 0) {
				string = string.substring(1);
			}

			bytes = makeUpLength(vLen, padding, ALIGN_RIGHT, encode(string));
			setBytes(outMsg, vOff + startOffset, bytes);
		} else if (DataType.LONG.equals(type)) {
			String padding = "0";
			Long longVal;
			String string = null;
			Hashtable signMeta;
			String sign;
			int sOff;
			int sLen;
			Hashtable valueMeta;
			int vOff;
			int vLen;

			longVal = (Long) value;
			string = longVal.toString();

			signMeta = (Hashtable) tagMeta.get("274");

			Boolean signMapped = (Boolean) tagMeta.get("278");

			boolean isSignMapped = signMapped != null ? signMapped.booleanValue() : false;

			// Same sign and magnitude layout as the integer branch.
			if (signMeta != null && !isSignMapped) {
				sign = "+";

				if (longVal < 0) {
					sign = "-";
				}

				sOff = ((Integer) signMeta.get("255")).intValue();
				sLen = ((Integer) signMeta.get("256")).intValue();

				bytes = makeUpLength(sLen, padding, ALIGN_LEFT, encode(sign));
				setBytes(outMsg, sOff + startOffset, bytes);
			}

			valueMeta = (Hashtable) tagMeta.get("275");
			vOff = ((Integer) valueMeta.get("255")).intValue();
			vLen = ((Integer) valueMeta.get("256")).intValue();

			if (longVal < 0) {
				string = string.substring(1);
			}

			bytes = makeUpLength(vLen, padding, ALIGN_RIGHT, encode(string));
			setBytes(outMsg, vOff + startOffset, bytes);
		} else if (DataType.BIGDECIMAL.equals(type)) {
			String padding = "0";
			BigDecimal bd;
			Integer dOff;
			String string;
			Boolean dImp;
			Hashtable signMeta;
			String sign;
			int sOff;
			int sLen;
			Hashtable valueMeta;
			int vOff;
			int vLen;
			String s1;
			String s2;

			bd = (BigDecimal) value;
			dOff = (Integer) tagMeta.get("272");

			// Extra decimals are cut toward zero: 12.349 with "272" 2 gives 12.34; with implicit
			// decimals "12.34" is written as "1234".
			if (dOff != null) {
				bd = bd.setScale(dOff.intValue(), BigDecimal.ROUND_DOWN);
			}

			string = bd.abs().toString();

			dImp = (Boolean) tagMeta.get("271");
			if (dImp != null && dImp.booleanValue()) {
				idx = string.indexOf(".");
				if (idx > -1) {
					s1 = string.substring(0, idx);
					s2 = string.substring(idx + 1);
					string = s1 + s2;
				}
			}

			signMeta = (Hashtable) tagMeta.get("274");

			Boolean signMapped = (Boolean) tagMeta.get("278");

			boolean isSignMapped = signMapped != null ? signMapped.booleanValue() : false;

			if (signMeta != null && !isSignMapped) {
				sign = "+";

				// The sign follows the truncated value, so -0.001 truncated to 2 places is 0.00
				// and gets "+".
				if (bd.signum() == -1) {
					sign = "-";
				}

				sOff = ((Integer) signMeta.get("255")).intValue();
				sLen = ((Integer) signMeta.get("256")).intValue();

				bytes = makeUpLength(sLen, padding, ALIGN_LEFT, encode(sign));
				setBytes(outMsg, sOff + startOffset, bytes);
			}

			valueMeta = (Hashtable) tagMeta.get("275");
			vOff = ((Integer) valueMeta.get("255")).intValue();
			vLen = ((Integer) valueMeta.get("256")).intValue();

			bytes = makeUpLength(vLen, padding, ALIGN_RIGHT, encode(string));
			setBytes(outMsg, vOff + startOffset, bytes);

		} else if (DataType.DOUBLE.equals(type)) {
			String padding = "0";
			Double doubleVal;
			Integer dOff;
			BigDecimal bd;
			String string;
			Boolean dImp;
			Hashtable signMeta;
			String sign;
			int sOff;
			int sLen;
			Hashtable valueMeta;
			int vOff;
			int vLen;
			String s1;
			String s2;

			doubleVal = (Double) value;
			dOff = (Integer) tagMeta.get("272");

			// BigDecimal.valueOf uses the double's shortest decimal text, then formatting matches
			// the BigDecimal branch.
			bd = BigDecimal.valueOf(doubleVal.doubleValue());

			if (dOff != null) {
				bd = bd.setScale(dOff.intValue(), BigDecimal.ROUND_DOWN);
			}

			string = bd.abs().toString();

			dImp = (Boolean) tagMeta.get("271");
			if (dImp != null && dImp.booleanValue()) {
				idx = string.indexOf(".");
				if (idx > -1) {
					s1 = string.substring(0, idx);
					s2 = string.substring(idx + 1);
					string = s1 + s2;
				}
			}
			signMeta = (Hashtable) tagMeta.get("274");
			Boolean signMapped = (Boolean) tagMeta.get("278");

			boolean isSignMapped = signMapped != null ? signMapped.booleanValue() : false;

			if (signMeta != null && !isSignMapped) {
				sign = "+";
				if (bd.signum() == -1) {
					sign = "-";
				}
				sOff = ((Integer) signMeta.get("255")).intValue();
				sLen = ((Integer) signMeta.get("256")).intValue();

				bytes = makeUpLength(sLen, padding, ALIGN_LEFT, encode(sign));
				setBytes(outMsg, sOff + startOffset, bytes);
			}

			valueMeta = (Hashtable) tagMeta.get("275");
			vOff = ((Integer) valueMeta.get("255")).intValue();
			vLen = ((Integer) valueMeta.get("256")).intValue();

			bytes = makeUpLength(vLen, padding, ALIGN_RIGHT, encode(string));
			setBytes(outMsg, vOff + startOffset, bytes);

		} else if (DataType.CURRENCY.equals(type)) {
			String padding = "0";
			BigDecimal bd;
			Integer dOff;
			Hashtable signMeta;
			String sign;
			int sOff;
			int sLen;
			Hashtable codeMeta;
			String isoCode;
			int cOff;
			int cLen;
			String string;
			int scale;
			Hashtable valueMeta;
			int vOff;
			int vLen;
			String s1;
			String s2;

			Boolean codeMapped;
			boolean isCodeMapped;
			bd = (BigDecimal) value;
			dOff = (Integer) tagMeta.get("272");

			// Here a "272" of 0 means no truncation, unlike the decimal branch.
			if (dOff != null && dOff.intValue() != 0) {
				bd = bd.setScale(dOff.intValue(), BigDecimal.ROUND_DOWN);
			}

			signMeta = (Hashtable) tagMeta.get("274");

			Boolean signMapped = (Boolean) tagMeta.get("278");

			boolean isSignMapped = signMapped != null ? signMapped.booleanValue() : false;

			if (signMeta != null && !isSignMapped) {
				sign = "+";
				if (bd.signum() == -1) {
					sign = "-";
				}
				sOff = ((Integer) signMeta.get("255")).intValue();
				sLen = ((Integer) signMeta.get("256")).intValue();

				bytes = makeUpLength(sLen, padding, ALIGN_LEFT, encode(sign));
				setBytes(outMsg, sOff + startOffset, bytes);

			}

			codeMeta = (Hashtable) tagMeta.get("277");

			codeMapped = (Boolean) tagMeta.get("280");

			isCodeMapped = codeMapped != null ? codeMapped.booleanValue() : false;

			isoCode = null;

			// Code lookup order: for an untagged code, the value's own code if it is a
			// CurrencyValue; for a tagged code, the vector row's column, else the mapped scalar
			// attribute, else the value's code. The base currency code is used when all of these
			// give null.
			if (!isCodeMapped) {
				if (value instanceof CurrencyValue) {
					CurrencyValue cv = (CurrencyValue) value;
					isoCode = cv.getCurrencyCode();
				}
			} else {
				codeAttrCont = codeMeta.get("268");

				String attrID = (String) codeMeta.get("044");

				if (codeAttrCont != null) {
					bpCodeAttrCont = bpToMsgMapping.get(codeAttrCont);
					vt = (VectorTable) runtimeTags.get(bpCodeAttrCont);
					isoCode = (String) vt.getRowTags(row).get(codeMeta.get("269"));
				} else {

					if (attrID != null) {
						Object bpCodeAttrId = bpToMsgMapping.get(attrID);

						if (bpCodeAttrId != null) {
							isoCode = (String) runtimeTags.get(bpCodeAttrId);
						} else {
							CurrencyValue curValue = (CurrencyValue) value;
							if ((curValue != null) && (curValue.getCurrencyCode() != null)) {
								isoCode = curValue.getCurrencyCode();
							}
						}
					}

				}
			}

			if (isoCode == null) {
				isoCode = SystemInformationManager.getInstance().getBaseCurrencyCode();
			}
			// Without "272" the amount is rounded by CurrencyValue for its code.
			if (dOff == null) {
				CurrencyValue cv = new CurrencyValue(isoCode, bd);
				bd = cv.roundCurrency();
			}
			String currencyType =null;
		    currencyType =(String)codeMeta.get("279");
			// A "numeric" currencyType on the code sub-field converts the code with
			// transformCurrencyCode(code, false) before writing.
			if(currencyType!=null && currencyType.equalsIgnoreCase("numeric")){
				isoCode=SystemInformationManager.getInstance().transformCurrencyCode(isoCode, false);
			}
			cOff = ((Integer) codeMeta.get("255")).intValue();
			cLen =  ((Integer) codeMeta.get("256")).intValue();

			bytes = makeUpLength(cLen, padding, ALIGN_LEFT, encode(isoCode));
			setBytes(outMsg, cOff + startOffset, bytes);

			// Digits are written without a point and the fraction is padded to the currency scale:
			// 12.5 with scale 2 gives "1250", and 7 gives "700".
			string = bd.abs().toString();

			scale = SystemInformationManager.getInstance().getCurrencyScale(isoCode);

			idx = string.indexOf(".");
			if (idx > -1) {
				s1 = string.substring(0, idx);
				s2 = string.substring(idx + 1);
				if (null != s2) {
					if (s2.length() < scale) {
						for (int j = s2.length(); j < scale; j++) {
							s2 += "0";
						}
					}
				}

				string = s1 + s2;
			} else {
				if (scale > 0) {
					for (int i = 0; i < scale; i++) {
						string += "0";
					}
				}

			}

			valueMeta = (Hashtable) tagMeta.get("275");
			vOff = ((Integer) valueMeta.get("255")).intValue();
			vLen = ((Integer) valueMeta.get("256")).intValue();

			bytes = makeUpLength(vLen, padding, ALIGN_RIGHT, encode(string));
			setBytes(outMsg, vOff + startOffset, bytes);
		} else if (DataType.DATE.equals(type) || DataType.TIMESTAMP.equals(type) || DataType.TIME.equals(type)
				|| DataType.STATIC_DATE.equals(type)) {

			// Dates, times and timestamps are formatted with the "273" pattern and left-aligned,
			// padded with '0'.
			String padding = "0";
			String pattern;
			SimpleDateFormat formatter;
			String string;
			int vOff;
			int vLen;

			pattern = (String) tagMeta.get("273");
			formatter = new SimpleDateFormat();
			formatter.applyPattern(pattern);

			string = formatter.format((java.util.Date) value);

			vOff = ((Integer) tagMeta.get("255")).intValue();
			vLen = ((Integer) tagMeta.get("256")).intValue();

			bytes = makeUpLength(vLen, padding, ALIGN_LEFT, encode(string));
			setBytes(outMsg, vOff + startOffset, bytes);
		} else if (DataType.IMAGE.equals(type)) {
			String padding;
			int off;
			int len;

			padding = " ";
			off = ((Integer) tagMeta.get("255")).intValue();
			len = ((Integer) tagMeta.get("256")).intValue();
			bytes = makeUpLength(len, padding, ALIGN_LEFT, (byte[]) value);
			setBytes(outMsg, off + startOffset, bytes);
		}
	}

	// Writes a value as a delimited field for the data export
	private void transformOutgoing(Object value, Map tagMeta, byte[] outMsg, int row, int rowLength,
			Map bpToMsgMapping, boolean flag) {
		LOGGER.debug(flag);
		Object codeAttrCont;
		Object bpCodeAttrCont;
		VectorTable vt;
		int idx;

		// Two independent sections: fields without a container key are written once at a shifted
		// position followed by a terminator, and container fields are written per row through the
		// row-based setBytesForTransformMessage. prepareTagMetadata and the currency branches
		// rewrite "255" and "256" in the shared metadata table itself, so later passes over the
		// same metadata see the rewritten values.
		DataType type = (DataType) tagMeta.get("009");

		if (!tagMeta.containsKey("268")) {
			count = count + 1;
			if (count != 0) {
				if (!DataType.VECTOR.equals(type)) {
					// Same length as the message array, used to insert the line terminator
					byte[] tempByte = new byte[outMsg.length];
					value.toString().getBytes();
					byte[] newLineCharacter;
					newLineCharacter = "".trim().getBytes();
					String lineTermination = placeHolder.getProperty(LINE_TERMINATION);
					if ("TRUE".equalsIgnoreCase(lineTermination))
						newLineCharacter = NEWLINE.getBytes();
					String fldSeparator;
					fldSeparator = placeHolder.getProperty(FIELD_SEPERATOR, ",");
					if (fldSeparator.trim().length() == 0)
						fldSeparator = ",";
					fldSeparator = fldSeparator.substring(0, 1);
					String fldDelimiter = placeHolder.getProperty(FIELD_DELIMITER, "'");
					if (fldDelimiter.trim().length() == 0)
						fldDelimiter = "'";
					fldDelimiter = fldDelimiter.substring(0, 1);

					if (DataType.STRING.equals(type)) {
						String currencyType =null;                                  
					    currencyType =(String)tagMeta.get("279");
						if(currencyType!=null){
							return;
						}
						// The position is the field offset moved right by the delimiters and
						// terminators of the columns before it.
						positionToWrite = getOffSetPosition(tagMeta, newLineCharacter, fldDelimiter);
						setBytesForTransformMessage(value.toString().trim(), tagMeta, outMsg, positionToWrite);
					} else if (DataType.INTEGER.equals(type)) {
						Integer integer;
						// Copies the value sub-field's offset and length to the top level of the
						// metadata so the position and length below use them.
						prepareTagMetadata(tagMeta);
						integer = (Integer) value;
						positionToWrite = getOffSetPosition(tagMeta, newLineCharacter, fldDelimiter);
						setBytesForTransformMessage(integer, tagMeta, outMsg, positionToWrite);
					} else if (DataType.BIGDECIMAL.equals(type)) {
						String decimalValue;
						prepareTagMetadata(tagMeta);
						decimalValue = getFormattedDecimal(value, tagMeta);
						positionToWrite = getOffSetPosition(tagMeta, newLineCharacter, fldDelimiter);

						setBytesForTransformMessage(decimalValue, tagMeta, outMsg, positionToWrite);
					} else if (DataType.DATE.equals(type) || DataType.TIMESTAMP.equals(type)
							|| DataType.TIME.equals(type) || DataType.STATIC_DATE.equals(type)) {

						String formattedDate;
						formattedDate = getFormattedDate(value, tagMeta);
						positionToWrite = getOffSetPosition(tagMeta, newLineCharacter, fldDelimiter);

						setBytesForTransformMessage(formattedDate, tagMeta, outMsg, positionToWrite);
					} else if (DataType.CURRENCY.equals(type)) {
						BigDecimal bd;
						Integer dOff;
						Hashtable signMeta;
						String sign;
						int sLen;
						Hashtable codeMeta;
						String isoCode;
						int cLen;
						String string;
						int scale;
						Hashtable valueMeta;
						int vLen;
						String s1;
						String s2;
						Boolean codeMapped;
						boolean isCodeMapped;
						bd = (BigDecimal) value;
						dOff = (Integer) tagMeta.get("272");
						valueMeta = (Hashtable) tagMeta.get("275");
						vLen = ((Integer) valueMeta.get("256")).intValue();
						if (dOff != null && dOff.intValue() != 0) {
							bd = bd.setScale(dOff.intValue(), BigDecimal.ROUND_DOWN);
						}

						signMeta = (Hashtable) tagMeta.get("274");

						Boolean signMapped = (Boolean) tagMeta.get("278");
						sLen = signMeta != null ? ((Integer) signMeta.get("256")).intValue() : 0;

						boolean isSignMapped = signMapped != null ? signMapped.booleanValue() : false;
						// The sign text is blank when a sign sub-field exists but is tagged, and
						// empty when there is none.
						sign = signMeta != null ? " " : "";

						if (signMeta != null && !isSignMapped) {
							sign = "+";
							if (bd.signum() == -1) {
								sign = "-";
							}
						}

						codeMeta = (Hashtable) tagMeta.get("277");

						codeMapped = (Boolean) tagMeta.get("280");

						isCodeMapped = codeMapped != null ? codeMapped.booleanValue() : false;

						isoCode = null;

						if (!isCodeMapped) {
							if (value instanceof CurrencyValue) {
								CurrencyValue cv = (CurrencyValue) value;
								isoCode = cv.getCurrencyCode();
							}
						} else {
							codeAttrCont = codeMeta.get("268");
							if (codeAttrCont != null) {
								bpCodeAttrCont = bpToMsgMapping.get(codeAttrCont);
								vt = (VectorTable) runtimeTags.get(bpCodeAttrCont);
								isoCode = (String) vt.getRowTags(row).get(codeMeta.get("269"));

							} else {
								Object bpCodeAttrId = bpToMsgMapping.get(codeMeta
										.get("044"));

								if (bpCodeAttrId != null) {
									isoCode = (String) runtimeTags.get(bpCodeAttrId);
								}
							}
						}

						if (isoCode == null) {
							isoCode = SystemInformationManager.getInstance().getBaseCurrencyCode();
						}
						if (dOff == null) {
							CurrencyValue cv = new CurrencyValue(isoCode, bd);
							bd = cv.roundCurrency();
						}
						String currencyType =null;
					    currencyType =(String)codeMeta.get("279");
						if(currencyType!=null && currencyType.equalsIgnoreCase("numeric")){
							isoCode=SystemInformationManager.getInstance().transformCurrencyCode(isoCode, false);
						}
						cLen = ((Integer) codeMeta.get("256")).intValue();
						string = bd.abs().toString();
						scale = SystemInformationManager.getInstance().getCurrencyScale(isoCode);
						idx = string.indexOf(".");
						if (idx > -1) {
							s1 = string.substring(0, idx);
							s2 = string.substring(idx + 1);
							if (null != s2) {
								if (s2.length() < scale) {
									for (int j = s2.length(); j < scale; j++) {
										s2 += "0";
									}
								}
							}
							string = s1 + s2;
						} else {
							if (scale > 0) {
								for (int i = 0; i < scale; i++) {
									string += "0";
								}
							}
						}
						// The combined code, sign and digits (e.g. "EUR" + "-" + "1250") are
						// written as one column starting at the sign sub-field's offset when it
						// has entries, with length value + sign + code lengths stored back into
						// the metadata.
						int vOff = ((Integer) valueMeta.get("255")).intValue();
						if (signMeta != null) {
							if (signMeta.size() > 0)
								vOff = ((Integer) signMeta.get("255")).intValue();
						}
						tagMeta.put("255", vOff);
						tagMeta.put("256", vLen + sLen + cLen);
						String currency = string;
						setBytesForTransformMessage(isoCode + sign + currency, tagMeta, outMsg, row, rowLength);
					}

					// The terminator goes right after the closing delimiter: position 14, length
					// 10 and delimiter length 1 put it at 26.
					int len = ((Integer) tagMeta.get("256")).intValue();
					int newLinePosition = positionToWrite + len + 2 * fldDelimiter.length();
					System.arraycopy(outMsg, 0, tempByte, 0, outMsg.length);
					System.arraycopy(newLineCharacter, 0, tempByte, newLinePosition, newLineCharacter.length);
					System.arraycopy(tempByte, 0, outMsg, 0, outMsg.length);

				}
			}
		}

		// Container fields are written per row; strings and dates use their top-level offset,
		// integers and decimals first have their value sub-field copied up.
		if (tagMeta.containsKey("268")) {

			if (DataType.STRING.equals(type)) {
				String currencyType =null;                             
			    currencyType =(String)tagMeta.get("279");
				if(currencyType!=null){
					return;
				}
				setBytesForTransformMessage(value, tagMeta, outMsg, row, rowLength);

			} else if (DataType.INTEGER.equals(type)) {
				Integer integer;
				integer = (Integer) value;
				prepareTagMetadata(tagMeta);
				setBytesForTransformMessage(integer, tagMeta, outMsg, row, rowLength);
			} else if (DataType.DATE.equals(type) || DataType.TIMESTAMP.equals(type) || DataType.TIME.equals(type)
					|| DataType.STATIC_DATE.equals(type)) {

				String formattedDate;
				formattedDate = getFormattedDate(value, tagMeta);
				setBytesForTransformMessage(formattedDate, tagMeta, outMsg, row, rowLength);
			} else if (DataType.BIGDECIMAL.equals(type)) {
				String decimalValue;
				decimalValue = getFormattedDecimal(value, tagMeta);
				prepareTagMetadata(tagMeta);
				setBytesForTransformMessage(decimalValue, tagMeta, outMsg, row, rowLength);
			} else if (DataType.CURRENCY.equals(type)) {
				BigDecimal bd;
				Integer dOff;
				Hashtable signMeta;
				String sign;
				int sLen;
				Hashtable codeMeta;

				String isoCode;

				int cLen;
				String string;

				Hashtable valueMeta;
				int vLen;

				String s1;
				String s2;

				Boolean codeMapped;
				boolean isCodeMapped;
				bd = (BigDecimal) value;
				dOff = (Integer) tagMeta.get("272");
				valueMeta = (Hashtable) tagMeta.get("275");
				vLen = ((Integer) valueMeta.get("256")).intValue();

				// Here any "272", including 0, truncates toward zero.
				if (dOff != null) {
					bd = bd.setScale(dOff.intValue(), BigDecimal.ROUND_DOWN);
				}

				signMeta = (Hashtable) tagMeta.get("274");

				Boolean signMapped = (Boolean) tagMeta.get("278");
				sLen = signMeta != null ? ((Integer) signMeta.get("256")).intValue() : 0;

				boolean isSignMapped = signMapped != null ? signMapped.booleanValue() : false;

				sign = signMeta != null ? " " : "";

				if (signMeta != null && !isSignMapped) {
					sign = "+";
					if (bd.signum() == -1) {
						sign = "-";
					}
				}

				codeMeta = (Hashtable) tagMeta.get("277");

				codeMapped = (Boolean) tagMeta.get("280");

				isCodeMapped = codeMapped != null ? codeMapped.booleanValue() : false;

				isoCode = null;

				if (!isCodeMapped) {
					if (value instanceof CurrencyValue) {
						CurrencyValue cv = (CurrencyValue) value;
						isoCode = cv.getCurrencyCode();
					}
				} else {
					codeAttrCont = codeMeta.get("268");
					if (codeAttrCont != null) {
						bpCodeAttrCont = bpToMsgMapping.get(codeAttrCont);
						vt = (VectorTable) runtimeTags.get(bpCodeAttrCont);
						isoCode = (String) vt.getRowTags(row).get(codeMeta.get("269"));
					} else {
						Object bpCodeAttrId = bpToMsgMapping.get(codeMeta.get("044"));

						if (bpCodeAttrId != null) {
							isoCode = (String) runtimeTags.get(bpCodeAttrId);
						}
					}
				}

				if (isoCode == null) {
					isoCode = SystemInformationManager.getInstance().getBaseCurrencyCode();
				}
				if (dOff == null) {
					CurrencyValue cv = new CurrencyValue(isoCode, bd);
					bd = cv.roundCurrency();
				}
				String currencyType =null;
			    currencyType =(String)codeMeta.get("279");
				if(currencyType!=null && currencyType.equalsIgnoreCase("numeric")){
					isoCode= SystemInformationManager.getInstance().transformCurrencyCode(isoCode, false);
				}
				// The code becomes its own column at the code sub-field's offset, then sign and
				// digits are written as a second column starting at the sign or value offset with
				// length value + sign. These digits only lose the point and are not padded to the
				// currency scale: 12.5 gives "125".
				String currencyCode = isoCode.trim();
				cLen = ((Integer) codeMeta.get("256")).intValue();
				int cOff = ((Integer) codeMeta.get("255")).intValue();
				tagMeta.put("255", cOff);
				tagMeta.put("256", cLen);
				setBytesForTransformMessage(currencyCode, tagMeta, outMsg, row, rowLength);
				string = bd.abs().toString();

				idx = string.indexOf(".");
				if (idx > -1) {
					s1 = string.substring(0, idx);
					s2 = string.substring(idx + 1);

					string = s1 + s2;

				}
				int vOff = ((Integer) valueMeta.get("255")).intValue();
				if (signMeta != null) {
					if (signMeta.size() > 0)
						vOff = ((Integer) signMeta.get("255")).intValue();
				}
				tagMeta.put("255", vOff);
				tagMeta.put("256", vLen + sLen);
				String currency = string;
				setBytesForTransformMessage(sign + currency, tagMeta, outMsg, row, rowLength);

			}
		}
	}

	/**
	 * Each earlier column adds two delimiters and one terminator: offset 10 at column 1 with
	 * delimiter length 1 and terminator length 2 gives 10 + 4 = 14.
	 */
	private int getOffSetPosition(Map tagMeta, byte[] newLineCharacter, String fldDelimiter) {
		int off = ((Integer) tagMeta.get("255")).intValue();
		int columnIndex = orderListPair.get(off).intValue();
		int offSet = off + columnIndex * (2 * fldDelimiter.length() + newLineCharacter.length);
		return offSet;
	}

	/**
	 * Same truncation and implicit-decimal handling as the fixed-width decimal branch, returning
	 * the unsigned text.
	 */
	private String getFormattedDecimal(Object value, Map tagMeta) {
		BigDecimal bd;
		Integer dOff;
		Boolean dImp;
		String decimalValue;
		bd = (BigDecimal) value;
		dOff = (Integer) tagMeta.get("272");

		if (dOff != null) {
			bd = bd.setScale(dOff.intValue(), BigDecimal.ROUND_DOWN);
		}

		decimalValue = bd.abs().toString();

		dImp = (Boolean) tagMeta.get("271");
		if (dImp != null && dImp.booleanValue()) {
			int idx = decimalValue.indexOf(".");
			if (idx > -1) {
				String s1 = decimalValue.substring(0, idx);
				String s2 = decimalValue.substring(idx + 1);
				decimalValue = s1 + s2;
			}
		}
		return decimalValue;
	}

	/**
	 * Formats with the "273" pattern, or with yyyy-MM-dd when the pattern is missing or blank.
	 */
	private String getFormattedDate(Object value, Map tagMeta) {
		String pattern;
		SimpleDateFormat formatter;
		String tempValue;
		pattern = (String) tagMeta.get("273");
		if (pattern == null || pattern.trim().length() == 0)
			pattern = DATE_PATTERN;
		formatter = new SimpleDateFormat();
		formatter.applyPattern(pattern);

		tempValue = formatter.format((java.util.Date) value);

		return tempValue;
	}

	/**
	 * Requires a "275" value sub-field; overwrites the top-level "255" and "256" of the same table
	 * in place.
	 */
	private void prepareTagMetadata(Map tagMeta) {

		Hashtable valueMeta = (Hashtable) tagMeta.get("275");
		int vOff = ((Integer) valueMeta.get("255")).intValue();
		int vLen = ((Integer) valueMeta.get("256")).intValue();
		tagMeta.put("255", vOff);
		tagMeta.put("256", vLen);
	}

	/**
	 * Row stride is rowLength plus one separator and two delimiters per counted field, and the row
	 * start is row * stride + offsetVector - row. Example: flagDatatype 2, delimiter 1 and
	 * terminator 2 give offsetVector 8; rowLength 30 with 3 fields gives stride 39, so row 1
	 * starts at 39 + 8 - 1 = 46. The column shift uses the index minus flagDatatype.
	 */
	private void setBytesForTransformMessage(Object value, Map tagMeta, byte[] outMsg, int row, int rowLength) {

		String padding = null;
		int fldCount = fldLengthCounter();
		String fldSeparator;
		fldSeparator = placeHolder.getProperty(FIELD_SEPERATOR, ",");
		if (fldSeparator.trim().length() == 0)
			fldSeparator = ",";
		fldSeparator = fldSeparator.substring(0, 1);

		String fldDelimiter = placeHolder.getProperty(FIELD_DELIMITER, "'");
		if (fldDelimiter.trim().length() == 0)
			fldDelimiter = "'";
		fldDelimiter = fldDelimiter.substring(0, 1);

		byte[] newLineCharacter = "".trim().getBytes();
		String lineTermination = placeHolder.getProperty(LINE_TERMINATION);
		if ("TRUE".equalsIgnoreCase(lineTermination))
			newLineCharacter = NEWLINE.getBytes();
		offsetVector = flagDatatype * (2 * fldDelimiter.length() + newLineCharacter.length);
		rowLength += (fldCount * (fldSeparator.length() + 2 * fldDelimiter.length()));
		// start offset of each row plus the distance from the beginning of the message
		// to the start of the non-vector attributes
		int startOffset = row * rowLength + (offsetVector - row);
		padding = placeHolder.getProperty(PADDING, " ");
		if (padding.trim().length() == 0) {
			padding = " ";
		}
		padding = padding.substring(0, 1);
		int off = ((Integer) tagMeta.get("255")).intValue();
		int len = ((Integer) tagMeta.get("256")).intValue();
		int columnIndex = orderListPair.get(off).intValue();
		columnIndex -= flagDatatype;
		off += columnIndex * (fldSeparator.length() + 2 * fldDelimiter.length());
		int truncateLen = len;
		len += fldSeparator.length() + 2 * fldDelimiter.length();
		Boolean canTruncate = (Boolean) tagMeta.get("276");

		// Truncation here is a plain cut to the configured length, without the "..." marker of
		// fixed-width output.
		if (canTruncate != null && canTruncate.booleanValue()) {
			if (value.toString().length() > truncateLen) {
				value = value.toString().substring(0, truncateLen);
			}
		}
		byte[] temp = makeUpLength(len, padding, encode(value.toString()), fldSeparator, fldDelimiter);
		setBytes(outMsg, off + startOffset, temp);

	}

	/**
	 * Wraps the value with delimiters, padding and separator and writes it at the caller's
	 * absolute offset; the padded length is the field length plus one separator and two
	 * delimiters.
	 */
	private void setBytesForTransformMessage(Object value, Map tagMeta, byte[] outMsg,int offset) {

		String padding = null;
		value.toString().getBytes();
		byte[] newLineCharacter = "".trim().getBytes();
		String fldSeparator;
		fldSeparator = placeHolder.getProperty(FIELD_SEPERATOR, ",");

		if (fldSeparator.trim().length() == 0)
			fldSeparator = ",";
		fldSeparator = fldSeparator.substring(0, 1);

		String fldDelimiter = placeHolder.getProperty(FIELD_DELIMITER, "'");
		if (fldDelimiter.trim().length() == 0)
			fldDelimiter = "'";
		fldDelimiter = fldDelimiter.substring(0, 1);
		String lineTermination = placeHolder.getProperty(LINE_TERMINATION);
		if ("TRUE".equalsIgnoreCase(lineTermination))
			newLineCharacter = NEWLINE.getBytes();
		padding = placeHolder.getProperty(PADDING, " ");
		if (padding.trim().length() == 0) {
			padding = " ";
		}
		padding = padding.substring(0, 1);
		int off = ((Integer) tagMeta.get("255")).intValue();
		int len = ((Integer) tagMeta.get("256")).intValue();
		int columnIndex = orderListPair.get(off).intValue();
		if (off != 0)
			off += columnIndex * (fldSeparator.length() + 2 * fldDelimiter.length());
		int truncateLen = len;
		len += fldSeparator.length() + 2 * fldDelimiter.length();
		Boolean canTruncate = (Boolean) tagMeta.get("276");

		if (canTruncate != null && canTruncate.booleanValue()) {
			if (value.toString().length() > truncateLen) {
				value = value.toString().substring(0, truncateLen);
			}
		}
		byte[] temp = makeUpLength(len, padding, encode(value.toString()), fldSeparator, fldDelimiter);
		setBytes(outMsg, offset, temp);

	}

	/**
	 * Counts runtimeMeta entries with a non-blank column id; zero when there is no metadata.
	 */
	private int fldLengthCounter() {
		Iterator itr;
		Hashtable tagMeta;
		Object columnId;
		int count = 0;

		if (runtimeMeta == null || runtimeMeta.isEmpty()) {
			return count;
		}
		itr = runtimeMeta.iterator();
		while (itr.hasNext()) {
			tagMeta = (Hashtable) itr.next();
			columnId = tagMeta.get("269");
			if (columnId != null && columnId.toString().trim().length() != 0) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Produces delimiter + data + padding + delimiter + separator, where requiredLength already
	 * includes the separator and both delimiters. Example: length 13, data "ABC", space padding,
	 * "'" and "," give "'ABC       '," of 13 bytes. Data exactly requiredLength long is wrapped
	 * too, growing by three; longer data raises a technical error event and returns null.
	 */
	private byte[] makeUpLength(int requiredLength, String padding, byte[] bytes, String fldSeparator,
			String fldDelimiter) {
		int delta = requiredLength - bytes.length;

		if (delta == 0) {

			byte[] leftDelAry = new byte[bytes.length + fldDelimiter.length()];
			byte[] leftDelBytes;
			try {
				leftDelBytes = fldDelimiter.getBytes(getEncoding());
			} catch (UnsupportedEncodingException e) {
				return null;
			}
			for (int i = 0; i < bytes.length; i++) {
				leftDelAry[i] = bytes[i];
			}
			for (int i = bytes.length; i < bytes.length + fldDelimiter.length(); i += leftDelBytes.length) {
				setBytes(leftDelAry, i, leftDelBytes);
			}
			byte[] rightDelAry = new byte[leftDelAry.length + fldDelimiter.length()];
			byte[] rightDelBytes;
			try {
				rightDelBytes = fldDelimiter.getBytes(getEncoding());
			} catch (UnsupportedEncodingException e) {
				return null;
			}
			for (int i = 0; i < fldDelimiter.length(); i += rightDelBytes.length) {
				setBytes(rightDelAry, i, rightDelBytes);
			}
			int srcIndex = 0;
			for (int i = fldDelimiter.length(); i < leftDelAry.length + fldDelimiter.length(); i++) {
				rightDelAry[i] = leftDelAry[srcIndex];
				srcIndex++;
			}
			byte[] fldSeparatorAry = new byte[rightDelAry.length + fldSeparator.length()];
			byte[] fldSeparatorBytes;
			try {
				fldSeparatorBytes = fldSeparator.getBytes(getEncoding());
			} catch (UnsupportedEncodingException e) {
				return null;
			}
			for (int i = 0; i < rightDelAry.length; i++) {
				fldSeparatorAry[i] = rightDelAry[i];
			}
			for (int i = rightDelAry.length; i < rightDelAry.length + fldSeparator.length(); i += fldSeparatorBytes.length) {
				setBytes(fldSeparatorAry, i, fldSeparatorBytes);
			}
			return fldSeparatorAry;
		} else if (delta > 0) {

			byte[] fldPaddingAry = new byte[requiredLength - (fldSeparator.length() + 2 * fldDelimiter.length())];
			byte[] padBytes;
			try {
				padBytes = padding.getBytes(getEncoding());
			} catch (UnsupportedEncodingException e) {
				return null;
			}

			int i;
			if (padding.length() > 0) {

				for (i = 0; i < bytes.length; i++) {
					fldPaddingAry[i] = bytes[i];
				}

				for (i = bytes.length; i < requiredLength - (fldSeparator.length() + 2 * fldDelimiter.length()); i += padBytes.length) {

					setBytes(fldPaddingAry, i, padBytes);
				}
			}
			byte[] leftDelAry = new byte[fldPaddingAry.length + fldDelimiter.length()];
			byte[] leftDelBytes;
			try {
				leftDelBytes = fldDelimiter.getBytes(getEncoding());
			} catch (UnsupportedEncodingException e) {
				return null;
			}
			for (i = 0; i < fldPaddingAry.length; i++) {
				leftDelAry[i] = fldPaddingAry[i];
			}
			for (i = fldPaddingAry.length; i < fldPaddingAry.length + fldDelimiter.length(); i += leftDelBytes.length) {
				setBytes(leftDelAry, i, leftDelBytes);
			}
			byte[] rightDelAry = new byte[leftDelAry.length + fldDelimiter.length()];
			byte[] rightDelBytes;
			try {
				rightDelBytes = fldDelimiter.getBytes(getEncoding());
			} catch (UnsupportedEncodingException e) {
				return null;
			}
			for (i = 0; i < fldDelimiter.length(); i += rightDelBytes.length) {
				setBytes(rightDelAry, i, rightDelBytes);
			}
			int srcIndex = 0;
			for (i = fldDelimiter.length(); i < leftDelAry.length + fldDelimiter.length(); i++) {
				rightDelAry[i] = leftDelAry[srcIndex];
				srcIndex++;
			}
			byte[] fldSeparatorAry = new byte[rightDelAry.length + fldSeparator.length()];
			byte[] fldSeparatorBytes;
			try {
				fldSeparatorBytes = fldSeparator.getBytes(getEncoding());
			} catch (UnsupportedEncodingException e) {
				return null;
			}
			for (i = 0; i < rightDelAry.length; i++) {
				fldSeparatorAry[i] = rightDelAry[i];
			}
			for (i = rightDelAry.length; i < rightDelAry.length + fldSeparator.length(); i += fldSeparatorBytes.length) {
				setBytes(fldSeparatorAry, i, fldSeparatorBytes);
			}
			return fldSeparatorAry;
		} else if (delta < 0) {
			TechnicalEventSupport.getInstance().raiseTechnicalErrorEvent(
					10600020, new Object[] {}, LOGGER);
			return null;
		}
		return null;
	}

	/**
	 * Pads to exactly requiredLength: right alignment puts padding first ("42" to 5 with "0" gives
	 * "00042"), left alignment puts it after ("AB" to 4 with " " gives "AB  "). Exact-length input
	 * is returned unchanged; longer input raises a technical error event and returns null.
	 */
	protected byte[] makeUpLength(int requiredLength, String padding, int align, byte[] bytes) {
		int delta = requiredLength - bytes.length;

		if (delta == 0) {
			return bytes;
		} else if (delta > 0) {
			byte[] result = new byte[requiredLength];
			byte[] padBytes;
			try {
				padBytes = padding.getBytes(getEncoding());
			} catch (UnsupportedEncodingException e) {
				return null;
			}

			int i;
			if (ALIGN_RIGHT == align) {
				for (i = 0; i < delta; i += padBytes.length) {
					setBytes(result, i, padBytes);
				}

				int idx = 0;
				for (i = delta; i < requiredLength; idx++, i++) {
					result[i] = bytes[idx];
				}
			} else {
				for (i = 0; i < bytes.length; i++) {
					result[i] = bytes[i];
				}
				for (i = bytes.length; i < requiredLength; i += padBytes.length) {
					setBytes(result, i, padBytes);
				}
			}
			return result;
		} else if (delta < 0) {
			TechnicalEventSupport.getInstance().raiseTechnicalErrorEvent(
					10600020, new Object[] {}, LOGGER);
			return null;
		}
		return null;
	}

	@Override
	public void setRuntimeMessage(byte[] receivedMessage) {
		incomingMsg = receivedMessage;
		try {
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("Received msg = \"" + new String(incomingMsg, getEncoding()) + "\"");
			}
		} catch (UnsupportedEncodingException e1) {
			LOGGER.info("Unsupported encoding \"" + getEncoding() + "\" found in byte stream rule");
		}
	}

	/**
	 * The extended metadata argument is ignored; only the field metadata is kept.
	 */
	public void setRuntimeMessageMeta(Object msgMetaData, Object extendedMeta) {
		runtimeMeta = (ArrayList) msgMetaData;
	}

	@Override
	public void setRuntimeMessageMeta(Object msgMetaData) {
		runtimeMeta = (ArrayList) msgMetaData;
	}

	/**
	 * Needs a profile and an incoming message. The microflow id comes from the profile, or when
	 * empty from the code the profile extracts from the message; the correlation id is whatever
	 * getValuesFromMessage captured, empty if it has not run.
	 */
	public IMessagingHeader getHeader() {
		String id;
		IMessagingHeader header = new MessagingHeader(false, MessagingManager.getInvocationMode());
		id = profile.getMicroflowId();

		if (id == null || id.equals("")) {
			id = MessagingConfig.getMicroflowList().getMicroflowId(profile.getMicroflowCode(this.incomingMsg));
		}

		header.setMfID(id);
		header.setSourceID(this.profile.getSource());
		header.setUserLocator(this.profile.getUserLocator(this.incomingMsg));
		header.setCorrelationID(this.getCorrelationID());
		return header;
	}

	@Override
	public void setRuntimeMessageValues(Map receivedMessage) {
		runtimeTags = receivedMessage;
	}

	public void setRuntimeMicroflowID(String runtimeMFID) {
	}

	/**
	 * Encodes one character to check the profile's encoding early; an unsupported name raises a
	 * technical error event carrying that name.
	 */
	public void setTransformerProfile(BSTransformerProfile profile) {
		this.profile = profile;

		try {
			"a".getBytes(getEncoding());
		} catch (UnsupportedEncodingException e) {
			TechnicalEventSupport.getInstance().raiseTechnicalErrorEvent(
					10600019, new Object[] { getEncoding() }, LOGGER);
		}
	}

	/**
	 * Slot 0 is a zero-filled buffer sized by the root's totalLength, of which getMessageBytes
	 * uses only the length; slot 1 holds default-value metadata for untagged fields.
	 */
	public Object getExtendedMeta(Hashtable nodeTags, Document template) {
		String len;
		int totalLength;
		byte[] bytes;
		ArrayList extMeta = new ArrayList();
		len = template.getDocumentElement().getAttributes().getNamedItem(TOTAL_LENGTH).getNodeValue();
		totalLength = Integer.parseInt(len);
		bytes = new byte[totalLength];
		extMeta.add(BYTES_INDEX, bytes);
		extMeta.add(BUILD_INDEX, getBuildMeta(nodeTags, template));
		return extMeta;
	}

	/**
	 * Writes each untagged field's initial value so the prebuilt message has every layout position
	 * filled.
	 */
	private void preBuildOutMessage(List metaList, byte[] outMsg) {
		Iterator i = metaList.iterator();
		while (i.hasNext()) {
			preBuildValue((Map) i.next(), outMsg);
		}
	}

	@SuppressWarnings("unchecked")
	private void preBuildValue(Map mapping, byte[] outMsg) {
		Integer rows;
		Integer rowLength;
		Object value;
		rows = (Integer) mapping.get("267");
		rowLength = (Integer) mapping.get("266");

		if (rows == null || rowLength == null) {
			rows = Integer.valueOf(1);
			rowLength = Integer.valueOf(0);
		}
		value = getInitialValue((DataType) mapping.get("009"));

		for (int i = 0; i < rows.intValue(); i++) {
			transformOutgoing(value, mapping, outMsg, i, rowLength.intValue(), new HashMap());
		}
	}

	/**
	 * Strings start as a single space, which the writer pads to the field width; other types use
	 * their DataType initial value.
	 */
	private Object getInitialValue(DataType type) {
		if (DataType.STRING.equals(type)) {
			return " ";
		} else {
			return type.getInitialValue();
		}
	}

	@SuppressWarnings("unchecked")
	private List getBuildMeta(Map nodeTags, Document msg) {
		ArrayList metadata = new ArrayList();
		storeBuildMeta(metadata, nodeTags, msg.getDocumentElement());
		return metadata;
	}

	/**
	 * Only child elements with a data_type and no tag get metadata. The first untagged vector
	 * child is descended into and scanning of its remaining siblings stops there.
	 */
	private void storeBuildMeta(ArrayList metadata, Map nodeTags, Node node) {
		NodeList childNodes = node.getChildNodes();
		Node child;
		Hashtable meta;
		DataType type;
		for (int i = 0; i < childNodes.getLength(); i++) {
			child = childNodes.item(i);
			type = getNodeDataType(child);
			if (type != null && !nodeTags.containsKey(child)) {
				if (DataType.VECTOR.equals(type)) {
					storeBuildMeta(metadata, nodeTags, child);
					return;
				}

				meta = new Hashtable();
				meta.put("009", type);
				storeForType(type, child, meta, nodeTags);
				metadata.add(meta);
			}
		}
	}

	/**
	 * Logs the message and raises a technical error event when no status configuration exists,
	 * then dispatches on the throwable's type. A FileNotFoundException returns its message text
	 * instead of bytes, and only byte results reach the metric log.
	 */
	public Object handleException(Throwable t) {
		LOGGER.info(t.getMessage());
		StatusConfig config = getStatusConfig();
		if (config == null) {
			TechnicalEventSupport.getInstance().raiseTechnicalErrorEvent(
					10600025,
					new Object[] { profile.getName() }, LOGGER);
		}

		Object msg;

		if (t instanceof CollectedEventsDialogException) {
			msg = handleCollectedEventsException((CollectedEventsDialogException) t);

		} else if (t instanceof ReferralDialogException) {
			msg = handleReferralException((ReferralDialogException) t);

		} else if (t instanceof BankFusionException) {
			msg = handleBankFusionException((BankFusionException) t);
		} else if (t instanceof FileNotFoundException) {
			msg = t.getMessage();

		} else {
			msg = handleNonBankFusionException(t);
		}

		logMetric(msg);
		return msg;
	}

	/**
	 * Uses the default exception mapping with the throwable as context; status fields are written
	 * before the attribute values, so attribute values win where they overlap.
	 */
	private Object handleNonBankFusionException(Throwable t) {
		StatusConfig config = getStatusConfig();
		StatusException se = config.getDefaultException();
		MessageDescriptor msgDesc = getDescriptor(se.getMsgResourceID(), se);
		List msgMeta = (List) msgDesc.getMsgMetaData();
		byte[] msg = getMessageBytes(msgDesc, profile);

		AttrValues av = new AttrValues(msgMeta, se.getAttributeList(), true, t);

		prepareAttrValues(av);

		writeForFields(se.getFieldList(), msg);
	
		writeAttrValues(msgMeta, av.getIdToValue(), av.getMapping(), msg);
		return msg;
	}

	/**
	 * The mapping is chosen by the exception's message number, with the default exception's
	 * descriptor used when the mapping names none.
	 */
	private Object handleBankFusionException(BankFusionException be) {
		StatusConfig config = getStatusConfig();
		StatusException se = config.getException(be.getMessageNumber());

		StatusException defSe = config.getDefaultException();

		MessageDescriptor msgDesc = getDescriptor(se.getMsgResourceID(), defSe);

		List msgMeta = (List) msgDesc.getMsgMetaData();
		byte[] msg = getMessageBytes(msgDesc, profile);

		AttrValues av = getNonDefaultAttrValues(se, defSe, msgMeta, msg, be);

		writeAttrValues(msgMeta, av.getIdToValue(), av.getMapping(), msg);
		return msg;
	}

	/**
	 * A single task uses its own mapping, looked up by task id; several tasks use the default task
	 * mapping, then apply each task's attributes and fields in turn.
	 */
	private Object handleReferralException(ReferralDialogException re) {
		Collection l = re.getObjects();
		StatusConfig config = getStatusConfig();

		MessageDescriptor msgDesc = null;
		List msgMeta = null;
		byte[] msg = null;

		ICommonTask task;
		StatusTask st;
		StatusTask defSt;

		StatusTask defTask;

		AttrValues av = null;

		if (l.size() == 1) {
			task = (ICommonTask) l.iterator().next();
			st = config.getTask(task.getTaskId());

			defSt = config.getDefaultTask();

			msgDesc = getDescriptor(st.getMsgResourceID(), defSt);
			msgMeta = (List) msgDesc.getMsgMetaData();
			msg = getMessageBytes(msgDesc, profile);

			av = getNonDefaultAttrValues(st, defSt, msgMeta, msg, task);

		} else {
			defTask = config.getDefaultTask();
			msgDesc = getDescriptor(defTask.getMsgResourceID(), defTask);
			msgMeta = (List) msgDesc.getMsgMetaData();
			av = new AttrValues(msgMeta, defTask.getAttributeList(), true, re);
			prepareAttrValues(av);
			msg = getMessageBytes(msgDesc, profile);
			handleTasks(l, config, msg, av);
		}

		writeAttrValues(msgMeta, av.getIdToValue(), av.getMapping(), msg);

		return msg;
	}

	/**
	 * Exactly one event overall uses that event's mapping, choosing errors before warnings before
	 * infos. Otherwise the default exception is applied first and then every event, errors first,
	 * adds its attributes and fields.
	 */
	private Object handleCollectedEventsException(CollectedEventsDialogException ce) {
		StatusConfig config = getStatusConfig();

		MessageDescriptor msgDesc = null;
		List msgMeta = null;
		byte[] msg = null;

		AttrValues av = null;

		List el = ce.getErrors();
		List wl = ce.getWarnings();
		List il = ce.getInfos();
		List l;
		IEvent event;

		StatusException se;

		StatusException defSe;

		StatusException defExc;

		if (el.size() + wl.size() + il.size() == 1) {

			if (!el.isEmpty()) {
				l = el;

			} else if (!wl.isEmpty()) {
				l = wl;

			} else {
				l = il;
			}
			event = (IEvent) l.iterator().next();

			se = config.getException(event.getEventNumber());
			defSe = config.getDefaultException();
			msgDesc = getDescriptor(se.getMsgResourceID(), defSe);
			msgMeta = (List) msgDesc.getMsgMetaData();
			msg = getMessageBytes(msgDesc, profile);
			av = getNonDefaultAttrValues(se, defSe, msgMeta, msg, event);

		} else {
			defExc = config.getDefaultException();
			msgDesc = getDescriptor(defExc.getMsgResourceID(), defExc);
			msgMeta = (List) msgDesc.getMsgMetaData();
			av = new AttrValues(msgMeta, defExc.getAttributeList(), true, ce);
			prepareAttrValues(av);
			msg = getMessageBytes(msgDesc, profile);
			writeForFields(defExc.getFieldList(), msg);
			handleEvents(el, config, msg, av);
			handleEvents(wl, config, msg, av);
			handleEvents(il, config, msg, av);
		}
		writeAttrValues(msgMeta, av.getIdToValue(), av.getMapping(), msg);
		return msg;
	}

	/**
	 * If the specific mapper names no message resource, the default mapper's attributes are
	 * applied in default mode and its fields written first; the specific mapper then overlays its
	 * attributes and fields.
	 */
	private AttrValues getNonDefaultAttrValues(StatusMessageMapper sm, StatusMessageMapper defSm, List msgMeta,
			byte[] msg, Object context) {
		AttrValues av = new AttrValues();
		av.setMsgMeta(msgMeta);
		av.setContext(context);

		if (sm.getMsgResourceID() == null) {
			av.setAttrList(defSm.getAttributeList());
			av.setDefault(true);
			prepareAttrValues(av);
			writeForFields(defSm.getFieldList(), msg);
		}

		av.setAttrList(sm.getAttributeList());
		av.setDefault(false);
		prepareAttrValues(av);

		writeForFields(sm.getFieldList(), msg);
		return av;
	}

	/**
	 * Each event overlays its exception mapping; later events overwrite earlier scalar values and
	 * field bytes at the same positions.
	 */
	private void handleEvents(List l, StatusConfig config, byte[] msg, AttrValues av) {
		Iterator i = l.iterator();
		IEvent event = null;
		StatusException se = null;
		while (i.hasNext()) {
			event = (IEvent) i.next();
			se = config.getException(event.getEventNumber());

			av.setDefault(false);
			av.setAttrList(se.getAttributeList());
			av.setContext(event);
			prepareAttrValues(av);
			writeForFields(se.getFieldList(), msg);
		}
	}

	/**
	 * Tasks are looked up by name here, unlike the single-task case, which uses the task id.
	 */
	private void handleTasks(Collection l, StatusConfig config, byte[] msg, AttrValues av) {
		Iterator i = l.iterator();
		ICommonTask t = null;
		StatusTask st = null;

		while (i.hasNext()) {
			t = (ICommonTask) i.next();
			st = config.getTask(t.getName());
			av.setDefault(false);
			av.setAttrList(st.getAttributeList());
			av.setContext(t);
			prepareAttrValues(av);
			writeForFields(st.getFieldList(), msg);
		}
	}

	/**
	 * A null id falls back to the default mapper's resource id. Marking the descriptor as a
	 * response makes getMessageBytes copy source bytes and write success values before the error
	 * values are written over them.
	 */
	private MessageDescriptor getDescriptor(String msgId, StatusMessageMapper defaultMapper) {
		if (msgId == null) {
			msgId = defaultMapper.getMsgResourceID();
		}
		
		com.fennomex.bankfusion.messaging.core.MsgDescritprors md = new com.fennomex.bankfusion.messaging.core.MsgDescritprors();
		MessageDescriptor msgDesc = md
				.getMessageDescriptor(msgId, "BS");

		if (msgDesc == null) {
			TechnicalEventSupport.getInstance().raiseTechnicalErrorEvent(10600027,
					new Object[] { profile.getName() }, LOGGER);
		}

		msgDesc.setResponse();

		return msgDesc;
	}

	/**
	 * Only byte arrays longer than 126 bytes are logged: bytes 110-120 and 121-126 are decoded
	 * with the platform charset and logged with the current time; failures are logged as errors.
	 */
	private void logMetric(Object msg) {
		if (msg instanceof byte[]) {
			byte[] message = (byte[]) msg;

			if (message.length > 126) {
				try {
					byte[] cid = new byte[11];
					byte[] fid = new byte[6];

					System.arraycopy(message, 110, cid, 0, 11);
					System.arraycopy(message, 121, fid, 0, 6);

					String correlationId = new String(cid);
					String mti = new String(fid);
					METRICS_LOGGER.info("BSTRC ER," + System.currentTimeMillis() + "," + mti + "," + correlationId);
				} catch (Exception e) {
					String e_message = BankFusionMessages.getInstance().getFormattedEventMessage(
							10600057, new Object[] { e }, null, true);
					LOGGER.error(e_message);
				}
			}
		}
	}

	@Override
	public void setMessageDescriptor(MessageDescriptor descriptor) {
		this.descriptor = descriptor;
	}

	/**
	 * Reads four bytes at offset 110 with empty-range suppression; any exception, including a
	 * missing or short message, is logged as a warning and yields null.
	 */
	@Override
	public String getBPWRUserId() {
		try {
			return decode(getBytes(incomingMsg, 110, 4, true));

		} catch (Exception e) {
			LOGGER.warn("Error while trying to retrieve Branch Power User ID from the ByteStream message, ensure the same has been provided in transformerProfile.xml");
			return null;
		}
	}
	
	/**
	 * Empty until getValuesFromMessage has read a correlation field.
	 */
	public String getCorrelationID() {
		if (LOGGER.isDebugEnabled())
			LOGGER.debug("CorrelationID extraction from bytestream message was" + this.BFCorrelationID);
		return this.BFCorrelationID;
	}

	@Override
	public void setRuntimeMessage(Object receivedMessage) {
	}

	/**
	 * The configuration name comes from the profile, else from the thread-local; null is returned
	 * when no name is found or no configurations are registered.
	 */
	private StatusConfig getStatusConfig() {
		String statusConfig = null;
		if (profile != null) {
			statusConfig = profile.getStatus();
		} else if (BankFusionThreadLocal.getStatusConfig() != null) {
			statusConfig = BankFusionThreadLocal.getStatusConfig();
		}
		StatusConfig statusConfigObj = null;
		if (statusConfig != null) {
			if (MessagingConfig.getStatusConfigs() != null) {
				statusConfigObj = (StatusConfig) MessagingConfig.getStatusConfigs().get(statusConfig);
			}
		} else {
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("Status Config is NULL");
			}
		}
		return statusConfigObj;
	}
}
