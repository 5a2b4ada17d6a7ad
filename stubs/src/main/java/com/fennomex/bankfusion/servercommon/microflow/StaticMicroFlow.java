/*
 * Plain stand-in for the BankFusion microflow engine (see README, "Stand-ins"): the definition of a microflow,
 * read from the XML the repository keeps.
 */
package com.fennomex.bankfusion.servercommon.microflow;

import com.fennomex.bankfusion.core.BankFusionException;
import com.fennomex.bankfusion.core.DataType;
import com.fennomex.bankfusion.core.UIDisplayType;
import com.fennomex.bankfusion.messaging.core.InvocationMode;
import com.fennomex.bankfusion.messaging.core.MessageDescriptor;
import com.fennomex.bankfusion.microflow.ActivityStep;
import com.fennomex.bankfusion.servercommon.commands.BankFusionEnvironment;
import com.fennomex.bankfusion.servercommon.fatoms.EndFatom;
import com.fennomex.bankfusion.servercommon.fatoms.ExternalInteractionStep;
import com.fennomex.bankfusion.servercommon.fatoms.StartFatom;
import com.oblatro.bankfusion.common.ComplexTypeConvertorFactory;

import java.io.IOException;
import java.io.Serializable;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * The definition of a microflow: its ID and its steps in order, read from XML such as
 *
 * <pre>
 * &lt;microflow id="Greeting" optimized="false"&gt;
 *   &lt;start&gt;&lt;tag name="NAME"/&gt;&lt;/start&gt;
 *   &lt;set tag="GREETING" value="Hello ${NAME}"/&gt;
 *   &lt;screen name="Confirm"&gt;&lt;tag name="GREETING"/&gt;&lt;tag name="ANSWER"/&gt;&lt;/screen&gt;
 *   &lt;end&gt;&lt;tag name="GREETING"/&gt;&lt;tag name="ANSWER"/&gt;&lt;/end&gt;
 * &lt;/microflow&gt;
 * </pre>
 *
 * A tag of a start or end step may name its class, type="bf.com...Account" (a complex type), which the web
 * services read to describe and convert the tag.
 * <p>
 * A microflow marked optimized runs in the optimized flush mode. The start step lists the input tags, a set step
 * computes a tag (${X} is the current value of tag X; with type="xml" the value is the XML document the text is;
 * with type="bf.com...X" the complex type the text is the XML of), a screen
 * shows its tags and waits for the user's answers, and the end step lists the output tags. The start and end
 * steps have a message per channel (each source ID of {@link InvocationMode}), in the CMDHLP data
 * representation; a screen has its outgoing request and the incoming response to it. The messages map each tag
 * to itself ("022") and list a control per tag in their screen definition ("212", "040").
 * <p>
 * The start and end steps may also declare messages of an external channel, for the byte stream ("BS") and XML
 * data representations:
 *
 * <pre>
 * &lt;start&gt;&lt;tag name="ACCOUNT"/&gt;
 *   &lt;message representation="BS" destination="ATM"&gt;
 *     &lt;field id="ACCT" tag="ACCOUNT" type="String" offset="4" length="8"/&gt;
 *   &lt;/message&gt;
 * &lt;/start&gt;
 * &lt;end&gt;&lt;tag name="BALANCE"/&gt;
 *   &lt;message representation="BS" destination="ATM" length="30"&gt;
 *     &lt;field id="BAL" tag="BALANCE" type="String" offset="10" length="12"/&gt;
 *   &lt;/message&gt;
 * &lt;/end&gt;
 * </pre>
 *
 * A field is a message attribute (its ID, "044") that carries a tag ("022" maps the ID to the tag), of a data type
 * ("009"; an Integer's digits are its value part, "275"), at an offset ("255") of a length ("256"). The fields are
 * the message's meta data (getMsgMetaData); a message of a given length (the bytes of a byte stream reply) has as
 * extended meta data a blank message of that length and the list of the fields it fills with initial values
 * (none: every field carries a tag).
 * <p>
 * A screen may instead be a device step: it declares the device message it sends in place of the shown screen,
 *
 * <pre>
 * &lt;screen name="PrintSlip"&gt;&lt;message representation="DEVICE" deviceType="PRINTER" operation="PRINT"/&gt;&lt;/screen&gt;
 * </pre>
 *
 * whose device type ("448") and operation ("449") the device filter reads; the device's name is the run's tag
 * DEVICENAME and the object the operation works with its tag RUNTIME@PAYLOAD.
 */
public class StaticMicroFlow implements Serializable {

    private static final long serialVersionUID = 8043178254197005617L;

    /** the resource of a microflow's end step */
    public static final String END_FATOM = "EndFatom";

    /** the resource of a microflow's start step */
    public static final String START_FATOM = "StartFatom";

    /** the resource of a screen */
    public static final String EXTERNAL_INTERACTION_STEP = "ExternalInteractionStep";

    /** the data representation of the messages */
    private static final String CMDHLP = "CMDHLP";

    private static final Pattern TAG_REFERENCE = Pattern.compile("\\$\\{([^}]*)\\}");

    /** the kinds of step */
    public static final String START = "start";

    public static final String SET = "set";

    public static final String SCREEN = "screen";

    public static final String END = "end";

    /**
     * One step of the definition.
     */
    public static final class Step implements Serializable {

        private static final long serialVersionUID = -6902391286101845342L;

        private final String kind;

        private final String name;

        private final List<String> tags;

        private final String value;

        /** the messages of an external channel a start or end step declares */
        private final List messages;

        /** true for a set step whose value is an XML document */
        private boolean xml;

        /** the complex type (class) a set step's value is the XML of; null for a text or an XML document */
        private String complexType;

        /** the class of each tag that declares one (type="...") */
        private final Map<String, String> tagTypes = new HashMap<String, String>();

        Step(String kind, String name, List<String> tags, String value, List messages) {
            this.kind = kind;
            this.name = name;
            this.tags = tags;
            this.value = value;
            this.messages = messages;
        }

        /**
         * @return START, SET, SCREEN or END
         */
        public String getKind() {
            return kind;
        }

        /**
         * @return the name of a screen, or the tag a set step computes
         */
        public String getName() {
            return name;
        }

        /**
         * @return the tags of a start, screen or end step
         */
        public List<String> getTags() {
            return tags;
        }

        /**
         * @return the class of a tag of the step, as its type attribute names it; null if it names none
         */
        public String getTagType(String tag) {
            return tagTypes.get(tag);
        }

        /**
         * @return the value of the tag a set step computes, its tag references put in from the tags: a text, for a
         *         set step of type "xml" the XML document the text is, and for a set step whose type names a class
         *         the complex type (attribute bean) the text is the XML of
         */
        public Object evaluate(Map tagValues) {
            final Matcher matcher = TAG_REFERENCE.matcher(value);
            final StringBuffer result = new StringBuffer();
            while (matcher.find()) {
                final Object tagValue = tagValues.get(matcher.group(1));
                matcher.appendReplacement(result, Matcher.quoteReplacement(tagValue == null ? "" : tagValue
                        .toString()));
            }
            matcher.appendTail(result);
            if (xml) {
                return parseDocument(result.toString());
            }
            if (complexType != null) {
                return ComplexTypeConvertorFactory.getComplexTypeConvertor(StaticMicroFlow.class.getClassLoader())
                        .getJavaFromXml(complexType, result.toString());
            }
            return result.toString();
        }
    }

    private final String id;

    private final boolean optimized;

    private final List<Step> steps;

    private final List startMessages;

    private final List endMessages;

    /**
     * @param xml the definition
     * @throws BankFusionException 10300025 if it is not a microflow definition
     */
    public StaticMicroFlow(String xml) {
        final Element root = parse(xml);
        this.id = root.getAttribute("id");
        this.optimized = Boolean.parseBoolean(root.getAttribute("optimized"));
        this.steps = new ArrayList<Step>();
        final NodeList children = root.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            if (children.item(i).getNodeType() == Node.ELEMENT_NODE) {
                steps.add(readStep((Element) children.item(i)));
            }
        }
        if (steps.isEmpty() || !START.equals(steps.get(0).getKind())
                || !END.equals(steps.get(steps.size() - 1).getKind())) {
            throw new BankFusionException(10300025, "Microflow " + id + " does not start with <start> and end with <end>");
        }
        startMessages = channelMessages(steps.get(0).getTags(), true);
        startMessages.addAll(steps.get(0).messages);
        endMessages = channelMessages(steps.get(steps.size() - 1).getTags(), false);
        endMessages.addAll(steps.get(steps.size() - 1).messages);
    }

    public String getId() {
        return id;
    }

    /**
     * @return true if the microflow is marked to run in the optimized flush mode
     */
    public boolean isOptimized() {
        return optimized;
    }

    /**
     * @return the steps in order, the start step first and the end step last
     */
    public List<Step> getSteps() {
        return Collections.unmodifiableList(steps);
    }

    /**
     * @return the microflow's start step, whose messages start it
     */
    public ActivityStep getStartFatom(BankFusionEnvironment env) {
        final StartFatom start = new StartFatom();
        start.setMessageDescriptors(new ArrayList(startMessages));
        return new ActivityStep(START_FATOM, start, START_FATOM);
    }

    /**
     * @return the microflow's end step, with no tag values
     */
    public ActivityStep getEndFatom(BankFusionEnvironment env) {
        return getEndFatom(new HashMap());
    }

    /**
     * @param tagValues the tags of a run that reached the end
     * @return the end step of that run: its input tags are the output tags of the run
     */
    public ActivityStep getEndFatom(Map tagValues) {
        final Map outputTags = new HashMap();
        for (String tag : steps.get(steps.size() - 1).getTags()) {
            outputTags.put(tag, tagValues.get(tag));
        }
        final ActivityStep end = new ActivityStep(END_FATOM, new EndFatom(new ArrayList(endMessages), outputTags),
                END_FATOM);
        end.getInTags().putAll(outputTags);
        return end;
    }

    /**
     * @param index the index of a screen step
     * @param tagValues the tags of the run
     * @return the screen of that run: its input tags are all the tags of the run, of which it shows its own
     */
    public ActivityStep getScreen(int index, Map tagValues) {
        final Step screen = steps.get(index);
        final ExternalInteractionStep step = new ExternalInteractionStep();
        step.setMessageDescriptors(screenMessages(screen));
        final ActivityStep activityStep = new ActivityStep(EXTERNAL_INTERACTION_STEP, step, screen.getName());
        activityStep.getInTags().putAll(tagValues);
        activityStep.setShownTags(new java.util.HashSet(screen.getTags()));
        return activityStep;
    }

    /**
     * @return the outgoing request of the screen at the index: the screen as it is shown
     */
    public MessageDescriptor getScreenRequest(int index) {
        return (MessageDescriptor) screenMessages(steps.get(index)).get(0);
    }

    /**
     * @return the incoming response to the screen at the index: the user's answers
     */
    public MessageDescriptor getScreenResponse(int index) {
        return (MessageDescriptor) screenMessages(steps.get(index)).get(1);
    }

    private static List screenMessages(Step screen) {
        final MessageDescriptor request;
        if (screen.messages.isEmpty()) {
            request = message(screen.getTags(), false);
            request.setRespondToSource(true);
            request.setTimeOutPeriod(-1);
            request.getMetaData().put("300", screen.getName());
            shown(request, screen.getName());
        } else {
            // a device step sends its device message
            request = (MessageDescriptor) screen.messages.get(0);
        }
        request.setRequest();
        final MessageDescriptor response = message(screen.getTags(), true);
        response.setResponse();
        response.setTimeOutPeriod(-1);
        response.getMetaData().put("300", screen.getName());
        final List messages = new ArrayList();
        messages.add(request);
        messages.add(response);
        return messages;
    }

    /**
     * Makes the request of a screen as a client shows it: its controls follow an entry for the screen itself
     * ("Id"), and each is a text box ("047") of a text ("009", attribute type "318") labelled with its tag ("138").
     */
    private static void shown(MessageDescriptor request, String screenName) {
        final List controls = (List) request.getScreenDefinition().get("040");
        for (Object control : controls) {
            ((Map) control).put("047", UIDisplayType.TEXTBOX);
            ((Map) control).put("009", DataType.STRING);
            ((Map) control).put("318", "ATTR_STRING");
            ((Map) control).put("138", ((Map) control).get("044"));
        }
        final Hashtable screen = new Hashtable();
        screen.put("Id", screenName);
        controls.add(0, screen);
    }

    private static List channelMessages(List<String> tags, boolean incoming) {
        final List messages = new ArrayList();
        for (int mode = InvocationMode.SERVER; mode <= InvocationMode.BRANCHPOWER; mode++) {
            final MessageDescriptor message = message(tags, incoming);
            message.setDestination(new InvocationMode(mode).getSourceID());
            if (!incoming && mode == InvocationMode.UXP) {
                // the UXP client shows no screen at the end of a run
                message.getScreenDefinition().put("040", new ArrayList());
            }
            message.setRespondToSource(!incoming);
            message.setTimeOutPeriod(-1);
            messages.add(message);
        }
        return messages;
    }

    /**
     * @return a CMDHLP message of the tags, each mapped to itself and shown by a control of its own
     */
    private static MessageDescriptor message(List<String> tags, boolean incoming) {
        final MessageDescriptor message = new MessageDescriptor();
        message.setIncoming(incoming);
        message.setDataRepresentation(CMDHLP);
        message.setMsgInputTags(new ArrayList(tags));
        final HashMap mapping = new HashMap();
        final ArrayList controls = new ArrayList();
        for (String tag : tags) {
            mapping.put(tag, tag);
            final Hashtable control = new Hashtable();
            control.put("044", tag);
            controls.add(control);
        }
        message.getMetaData().put("022", mapping);
        final Hashtable screenDefinition = new Hashtable();
        screenDefinition.put("040", controls);
        message.setScreenDefinition(screenDefinition);
        return message;
    }

    private Step readStep(Element element) {
        final String kind = element.getTagName();
        if (SET.equals(kind)) {
            final Step set = new Step(kind, element.getAttribute("tag"), Collections.<String> emptyList(),
                    element.getAttribute("value"), Collections.emptyList());
            set.xml = "xml".equals(element.getAttribute("type"));
            if (!set.xml && element.hasAttribute("type")) {
                set.complexType = element.getAttribute("type");
            }
            return set;
        }
        if (!START.equals(kind) && !SCREEN.equals(kind) && !END.equals(kind)) {
            throw new BankFusionException(10300025, "Microflow " + id + ": unknown step <" + kind + ">");
        }
        final List<String> tags = new ArrayList<String>();
        final Map<String, String> types = new HashMap<String, String>();
        final NodeList tagElements = element.getElementsByTagName("tag");
        for (int i = 0; i < tagElements.getLength(); i++) {
            final Element tag = (Element) tagElements.item(i);
            tags.add(tag.getAttribute("name"));
            if (tag.hasAttribute("type")) {
                types.put(tag.getAttribute("name"), tag.getAttribute("type"));
            }
        }
        final List messages = new ArrayList();
        final NodeList messageElements = element.getElementsByTagName("message");
        for (int i = 0; i < messageElements.getLength(); i++) {
            messages.add(externalMessage((Element) messageElements.item(i), START.equals(kind)));
        }
        final Step step = new Step(kind, SCREEN.equals(kind) ? element.getAttribute("name") : kind, tags, null,
                messages);
        step.tagTypes.putAll(types);
        return step;
    }

    /**
     * @return the message of an external channel that the element declares: incoming for a start step, else the
     *         message that goes back to the source (an end step's reply, a device step's device message)
     */
    private static MessageDescriptor externalMessage(Element element, boolean incoming) {
        final MessageDescriptor message = new MessageDescriptor();
        message.setIncoming(incoming);
        message.setRespondToSource(!incoming);
        message.setTimeOutPeriod(-1);
        message.setDataRepresentation(element.getAttribute("representation"));
        message.setDestination(element.getAttribute("destination"));
        if (element.hasAttribute("deviceType")) {
            message.setProperty("448", element.getAttribute("deviceType"));
            message.setProperty("449", element.getAttribute("operation"));
        }
        final ArrayList tags = new ArrayList();
        final HashMap mapping = new HashMap();
        final ArrayList fields = new ArrayList();
        final NodeList fieldElements = element.getElementsByTagName("field");
        for (int i = 0; i < fieldElements.getLength(); i++) {
            final Element field = (Element) fieldElements.item(i);
            final DataType type = DataType.parseString(field.getAttribute("type"));
            final Hashtable position = new Hashtable();
            position.put("255", Integer.valueOf(field.getAttribute("offset")));
            position.put("256", Integer.valueOf(field.getAttribute("length")));
            final Hashtable meta = new Hashtable();
            meta.put("009", type);
            meta.put("044", field.getAttribute("id"));
            if (DataType.INTEGER.equals(type)) {
                meta.put("275", position);
            } else {
                meta.putAll(position);
            }
            fields.add(meta);
            mapping.put(field.getAttribute("id"), field.getAttribute("tag"));
            tags.add(field.getAttribute("tag"));
        }
        message.setMsgInputTags(tags);
        message.getMetaData().put("022", mapping);
        message.setMsgMetaData(fields);
        if (element.hasAttribute("length")) {
            final ArrayList extendedMeta = new ArrayList();
            extendedMeta.add(new byte[Integer.parseInt(element.getAttribute("length"))]);
            extendedMeta.add(new ArrayList());
            message.setExtendedMeta(extendedMeta);
        }
        return message;
    }

    private static Element parse(String xml) {
        final Element root = parseDocument(xml).getDocumentElement();
        if (!"microflow".equals(root.getTagName())) {
            throw new BankFusionException(10300025, "Not a microflow definition: <" + root.getTagName() + ">");
        }
        return root;
    }

    private static org.w3c.dom.Document parseDocument(String xml) {
        try {
            final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            factory.setExpandEntityReferences(false);
            factory.setNamespaceAware(true);
            return factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
        } catch (ParserConfigurationException e) {
            throw new BankFusionException(10300025, "Microflow definition not read: " + e.getMessage(), e);
        } catch (SAXException e) {
            throw new BankFusionException(10300025, "Microflow definition not read: " + e.getMessage(), e);
        } catch (IOException e) {
            throw new BankFusionException(10300025, "Microflow definition not read: " + e.getMessage(), e);
        }
    }

    @Override
    public String toString() {
        return "StaticMicroFlow " + id;
    }
}
