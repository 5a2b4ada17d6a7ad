/*
 * Converts command-helper messages between their wire form and the form the server's microflow
 * engine uses, in both directions. The setters fix the direction and side before transformMessage
 * runs: server-bound requests get their static dates restored and caller or validator data moved
 * out of the params map. Server responses for certain command IDs have their activity step
 * replaced by an eight-slot list of screen values gathered from the descriptor's screen
 * definition, validators, events and custom-field panels. Header and descriptor are instance state
 * shared by every step, and getCommandParameters renames screen attribute IDs through the
 * descriptor's mapping table.
 */
package com.oblatro.bankfusion.subsystem.messaging.runtime.config;

import bf.com.oblatro.bankfusion.attributes.CustomUDFType;
import bf.com.oblatro.bankfusion.attributes.MappingEntry;
import bf.com.oblatro.bankfusion.attributes.PickListCollection;
import bf.com.oblatro.bankfusion.attributes.UDFDataCollection;
import bf.com.oblatro.bankfusion.attributes.UDFField;
import bf.com.oblatro.bankfusion.attributes.UDFInformation;
import bf.com.oblatro.bankfusion.attributes.UserDefinedFields;
import bf.com.oblatro.bankfusion.attributes.UserDefinedFld;

import com.oblatro.bankfusion.common.ComplexTypeConvertor;
import com.oblatro.bankfusion.common.command.CommandResponse;
import com.oblatro.bankfusion.common.command.ICommandResponse;
import com.oblatro.bankfusion.common.constant.CommonConstants;
import com.oblatro.bankfusion.common.runtimeclient.constant.ValidatorConstants;
import com.oblatro.bankfusion.common.runtimeworkbench.util.udf.UserDefinedFieldsUtil;
import com.oblatro.bankfusion.common.util.BankFusionClassLoader;
import com.oblatro.bankfusion.common.util.BankFusionPropertySupport;
import com.oblatro.bankfusion.common.util.BankFusionReflectionSupport;
import com.oblatro.bankfusion.subsystem.messaging.runtime.exception.ExceptionTransformer;
import com.oblatro.bankfusion.subsystem.messaging.runtime.util.MessageRecorder;
import com.oblatro.bankfusion.subsystem.persistence.runtime.impl.BankFusionThreadLocal;
import com.oblatro.bankfusion.subsystem.security.runtime.impl.MicroflowSecurityChecker;
import com.oblatro.bankfusion.subsystem.task.runtime.exception.AbstractDialogException;
import com.fennomex.bankfusion.core.BankFusionException;
import com.fennomex.bankfusion.core.BankFusionSystem;
import com.fennomex.bankfusion.core.DataType;
import com.fennomex.bankfusion.core.SystemInformationManager;
import com.fennomex.bankfusion.core.UIDisplayType;
import com.fennomex.bankfusion.core.VectorTable;
import com.fennomex.bankfusion.gateway.messaging.interfaces.ICommandRequest;
import com.fennomex.bankfusion.gateway.messaging.interfaces.IMessagingHeader;
import com.fennomex.bankfusion.messaging.core.MessageDescriptor;
import com.fennomex.bankfusion.messaging.core.MessagingManager;
import com.fennomex.bankfusion.messaging.gateway.interfaces.IInvocationMode;
import com.fennomex.bankfusion.messaging.transformations.AbstractTransformerProfile;
import com.fennomex.bankfusion.messaging.transformations.IDataRepresentationFilter;
import com.fennomex.bankfusion.microflow.ActivityStep;
import com.fennomex.bankfusion.microflow.TagValueObject;
import com.fennomex.bankfusion.servercommon.fatoms.ExternalInteractionStep;
import com.fennomex.bankfusion.servercommon.services.ServiceManagerFactory;
import com.fennomex.bankfusion.servercommon.services.cache.ICacheService;
import com.fennomex.bankfusion.validator.ValidatorHelper;

import java.lang.reflect.Method;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * One instance carries the header, descriptor and direction flags between calls, so setIsOnServer,
 * setIsIncoming and, where needed, setMessageHeader and setMessageDescriptor must be called before
 * transformMessage.
 */
public class CmdHlprMessageTransformer implements IDataRepresentationFilter {

    private static final transient Log LOG = LogFactory.getLog(CmdHlprMessageTransformer.class.getName());

    private static final long serialVersionUID = 902051849446169999L;

    /**
     * Captured from the request on the server's incoming path and reused when the response is
     * built; on the client's incoming path an existing object is overwritten in place, so it must
     * already be set there.
     */
    private IMessagingHeader header;

    private boolean isOnServer = false;

    private boolean isIncoming = false;

    /**
     * May be replaced during an outgoing transform, by an exception transformer's descriptor or by
     * the external interaction step's first descriptor, and is then read by most of the
     * removeWrapper helpers.
     */
    private MessageDescriptor descriptor;

    /**
     * Read once when the class loads; when true, every transformed object is passed to
     * MessageRecorder with its direction.
     */
    private static boolean record = BankFusionSystem.record.equals("YES");

    /**
     * Class-name prefix used in populateComplexDataForEvents to tell a nested complex value apart
     * from a plain one.
     */
    private static final String COMPLEX_TYPE_PREFIX = BankFusionPropertySupport.getAttributePackagePrefixProperty();

    private static final String FUNCTION_PREFIX_GETTER = "get";

    /**
     * Loads the exception transformer class whose name a dialog exception supplies.
     */
    private final BankFusionClassLoader classLoader = new BankFusionClassLoader();

    @Override
    public boolean isOutgoingRecognised(Object messageOrIdentifier) {
        if (isOnServer) {
            if ("CMDHLP".equals(messageOrIdentifier)) {
                return true;
            }
        } else {
            if (messageOrIdentifier instanceof ICommandRequest) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isIncomingRecognised(Object messageOrIdentifier) {
        if (isOnServer) {
            if (messageOrIdentifier instanceof ICommandRequest) {
                final ICommandRequest cmdHelper = (ICommandRequest) messageOrIdentifier;
                if (cmdHelper.getData().containsKey("230") == false
                        && cmdHelper.getData().containsKey("257") == false)
                    return true;

                return false;
            } else {
                return false;
            }
        } else {
            if (messageOrIdentifier instanceof ICommandResponse) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Object transformMessage(Object receivedMessage) {

        Object transformedObject;

        if (isIncoming) {
            if (isOnServer) {
                // Keeping the request header lets the later outgoing transform reply with the same
                // command ID, source ID and runtime microflow ID.
                final ICommandRequest cmdHelper = (ICommandRequest) receivedMessage;
                header = cmdHelper.getHeader();
                transformedObject = transformIncomingToServer(cmdHelper);
            } else {
                final ICommandResponse response = (ICommandResponse) receivedMessage;
                // Copies the response header into the existing header object and then publishes
                // its user locator, so the client sees the server's view of the user.
                header.cloneNew(response.getHeader());
                MessagingManager.setUserLocator(header.getUserLocator());
                transformedObject = response.getData();
            }
        } else {
            if (isOnServer) {
                final int commandID = header.getCommandID();
                // Because && binds tighter than ||, the source-ID test qualifies only command 38:
                // IDs 0, 78, 29 and 37 are always processed, while 38 is processed only when the
                // source ID matches the UXP start mode, ignoring case.
                if (commandID == 0 || commandID == 78 || commandID == 29 || commandID == 37
                        || commandID == 38 && IInvocationMode.UXP_START.getSourceID().equalsIgnoreCase(header.getSourceID())) {
                    if (receivedMessage instanceof BankFusionException) {
                        // A framework exception may become a map through transformException; other
                        // throwables go back unchanged, and any other value is taken to be a Map
                        // and unwrapped in place.
                        receivedMessage = transformException((BankFusionException) receivedMessage);
                    } else if (receivedMessage instanceof Throwable) {
                        receivedMessage = receivedMessage;
                    } else {
                        removeWrapper((Map) receivedMessage);
                    }
                }
                // Every server response is wrapped with the stored header, including those whose
                // command ID skipped the unwrapping above.
                transformedObject = new CommandResponse(receivedMessage, header);
            } else {
                transformedObject = receivedMessage;
            }
        }
        // Recording sees the final object of every path, on both sides.
        if (record)
            MessageRecorder.recordMessage(transformedObject, isIncoming);
        return transformedObject;

    }

    /**
     * Only for the BFTC and UXP source IDs and only for dialog exceptions: it loads the
     * transformer class named by the exception and builds it through a constructor that takes an
     * AbstractDialogException. It adopts that transformer's descriptor so removeWrapper reads its
     * screen definition, then unwraps the map it produces. Anything else is returned as the same
     * exception.
     */
    private Object transformException(BankFusionException bankFusionException) {

        if (getMessageHeader().getSourceID().equals("BFTC") || getMessageHeader().getSourceID().equals("UXP")) {
            if ((Object) bankFusionException instanceof AbstractDialogException) {

                final Class clazz = classLoader.loadClass(((AbstractDialogException) (Object) bankFusionException).getTransformer());
                final ExceptionTransformer cet = (ExceptionTransformer) new BankFusionReflectionSupport()
                        .getConstructorNewInstance(clazz, new Class[] { AbstractDialogException.class },
                                new Object[] { bankFusionException });

                cet.setUserLocator(header.getUserLocator());
                descriptor = cet.getMessageDescriptor();
                final Map map = cet.transform();
                removeWrapper(map);
                return map;
            }
        }
        return bankFusionException;
    }

    // Restores static dates and moves caller or custom validator details out of the params map.
    private Object transformIncomingToServer(ICommandRequest cmdHelper) {

        // The request's own data map is edited, and the same request object is returned on every
        // path.
        final HashMap data = cmdHelper.getData();
        final List staticDateAttrs = (List) data.get("468");
        if (staticDateAttrs != null) {
            restoreStaticDates(data, staticDateAttrs);
        }
        final Map params = (Map) data.get("070");
        // Without params under "070" only the date restoring above applies.
        if (params == null || params.isEmpty())
            return cmdHelper;

        // Params are converted to the custom UDF type before the "297" and "446" checks below,
        // which read the same params map.
        UserDefinedFieldsUtil.transformParamsToCustomUDFType(cmdHelper, params);

        // Move the userExitDetails or custom validator data from the params map to the command data.
        if (params.containsKey("297")) {
            data.put("297", params.remove("297"));
            // The marker is stored with a null value; HashMap keeps null values, so containsKey
            // still finds the key.
            data.put("AUTO_CLOSE_MICROFLOW", null);
        } else if (params.containsKey("446")) {
            data.put("446", params.remove("446"));
            data.put("AUTO_CLOSE_MICROFLOW", null);
        }
        return cmdHelper;
    }

    /**
     * Reverses what addAttribute does on the way out: each attribute listed under "468" holds a
     * string, which is turned back into a java.sql.Date using the yyyy-[m]m-[d]d form that valueOf
     * expects.
     */
    private void restoreStaticDates(HashMap data, List staticDateAttrs) {

        final Iterator staticIterator = staticDateAttrs.iterator();

        while (staticIterator.hasNext()) {
            final String key = (String) staticIterator.next();
            Object value = data.get(key);
            // Values that are not strings, including absent ones, are left as they are.
            if (value instanceof String) {
                try {
                    // On a parse failure the original string is kept and only a debug message is
                    // logged; the put below then stores it again unchanged.
                    value = java.sql.Date.valueOf((String) value);
                } catch (final IllegalArgumentException ignored) {
                    if (LOG.isDebugEnabled())
                        LOG.debug(ignored.getMessage());
                }
                data.put(key, value);
            }
        }
    }

    private void removeWrapper(Map returnData) {

        // A response without an activity step under "038" is left untouched.
        final ActivityStep activityStep = (ActivityStep) returnData.get("038");
        if (null == activityStep)
            return;

        final HashMap tagValues = new HashMap();
        ArrayList step_ui = null;

        // Collect data for callerService

        collectDataForCallerProcess(returnData, activityStep);

        // Collect data for custom validator MF.
        if (null != returnData && returnData.containsKey("446")) {
            collectDataForCustomValidatorMF(returnData, activityStep);
        }
        // For UXP requests without a descriptor, take it from the external interaction step.
        if (descriptor == null && getMessageHeader().getSourceID().equals("UXP")) {
            ExternalInteractionStep eisStep;
            eisStep = (ExternalInteractionStep) activityStep.getStep();
            descriptor = (MessageDescriptor) eisStep.getMessageDescriptors().get(0);
        }
        step_ui = (ArrayList) descriptor.getScreenDefinition().get("040");

        Hashtable uiMetaData = null;
        final Iterator stepIt = step_ui.iterator();
        final List staticAttrNames = new ArrayList();

        // Each control of the screen definition feeds the same tag map in turn: its attribute and
        // currency, then validator parameters, then event and action attributes, and validator
        // parameters never overwrite a key already written.
        while (stepIt.hasNext()) {
            uiMetaData = (Hashtable) stepIt.next();
            addAttribute(uiMetaData, activityStep, tagValues, staticAttrNames);
            addValidatorAttributes(uiMetaData, activityStep, tagValues);
            addEventAttributes(uiMetaData, activityStep, tagValues);
        }

        if (getMessageHeader().getSourceID().equals("UXP")
                && (header.getCommandID() == 38 || header.getCommandID() == 78)) {
            addTagValues(activityStep, tagValues);
        }

        // The custom-field panels run last, so their customProperties entries overwrite any
        // earlier value under the same key.
        addUDFControlsTodescriptor(activityStep, tagValues);

        // Tells the next incoming request which attributes addAttribute turned from static dates
        // into strings, so restoreStaticDates can turn them back.
        returnData.put("468", staticAttrNames);

        // Eight fixed slots: 0 tag values, 1 screen definition, 2 whether the step's resource ID
        // is "EndFatom", 3 the terminate flag, 4 localised text when present, 5 false, 6 the
        // runtime microflow ID joined to the step name, and 7 always null.
        final ArrayList returnItems = new ArrayList(8);
        for (int i = 0; i < 8; i++) {
            returnItems.add(null);
        }

        returnItems.set(0, tagValues);
        returnItems.set(2, "EndFatom".equals(activityStep.getResourceID()) ? Boolean.TRUE : Boolean.FALSE);
        final boolean terminate = activityStep.isTerminate();
        returnItems.set(3, terminate);
        returnItems.set(1, descriptor.getScreenDefinition());
        final Map localisedText = (Map) descriptor.getProperty("252");
        if (localisedText != null)
            returnItems.set(4, localisedText);
        returnItems.set(5, Boolean.FALSE);
        // Plain concatenation without a separator: runtime ID "RT1" and step "Step2" give
        // "RT1Step2".
        returnItems.set(6, header.getRuntimeMFID() + activityStep.getName());

        returnData.put("038", returnItems);
        // Runs after the list is built, but slot 0 holds the same tagValues object, so the offline
        // entries still reach the response.
        addOffLineMessage(activityStep, tagValues);

        final String zone = BankFusionThreadLocal.getUserZone();
        // A non-empty user zone selects the business date and time for that zone; otherwise the
        // default business date and time for the runtime microflow is used.
        if (zone != null && !zone.equals("")) {
            returnData.put("098", SystemInformationManager.getInstance().getBFBusinessDateTimeForZone(header.getRuntimeMFID(), zone));
        } else {
            returnData.put("098", SystemInformationManager.getInstance().getBFBusinessDateTime(header.getRuntimeMFID()));
        }
        if (descriptor.getMetaData().get("004") != null) {
            returnData.put("370", ((descriptor.getMetaData().get("004")).toString()));
        }
        if (activityStep != null && activityStep.getName() != null) {
            returnData.put("371", activityStep.getName());
        }
        // For an end step, a manual referral task object is copied in preference to a url; at most
        // one of the two is copied.
        if ("EndFatom".equals(activityStep.getResourceID())) {
            if (activityStep.getInTags().containsKey("MANUAL_REFERRAL_TASK_OBJECT")) {
                returnData.put("MANUAL_REFERRAL_TASK_OBJECT", activityStep.getInTags().get("MANUAL_REFERRAL_TASK_OBJECT"));
            } else if (activityStep.getInTags().containsKey("url")) {
                returnData.put("url", activityStep.getInTags().get("url"));
            }
        }
        returnData.put("PROP_IS_EXECUTE_LAST_STEP_OF_PARENT_MF", activityStep.isLastStepOfParentMF());

    }

    @SuppressWarnings("unchecked")
    private void addUDFControlsTodescriptor(ActivityStep activityStep, HashMap tagValues) {
        if (descriptor.getProperty("513") == null)
            return;
        final Locale userLocale = BankFusionThreadLocal.getUserSession().getUserLocale();

        final ICacheService cache = (ICacheService) ServiceManagerFactory.getInstance().getServiceManager()
                .getServiceForName("CacheService");

        final Boolean udfCacheRefreshRequiredInMessageDesc = (Boolean) cache.getCacheObject("bfNonReplicationCache",
                descriptor.getProperty("300") + userLocale.toString() + "UDF", "BFTCMessageUDFCacheKey");

        boolean udfCacheRefreshRequired = false;
        final HashMap<String, Object> panel = (HashMap<String, Object>) descriptor.getProperty("513");
        UDFDataCollection udfData = null;

        if (panel != null) {
            for (final String panelName : panel.keySet()) {
                udfData = (UDFDataCollection) panel.get(panelName);

                // A panel counts as having data only when its collection is non-null and holds at
                // least one group.
                final boolean isUDFDataAvailable = (udfData != null) && udfData.getUDFDataGroup().length > 0;

                if (udfCacheRefreshRequiredInMessageDesc == null && isUDFDataAvailable) {
                    udfCacheRefreshRequired |= UDFControlsHelper.addUDFControlsToMesgDescriptor(udfData, descriptor, panelName,
                            tagValues);
                } else if (udfCacheRefreshRequiredInMessageDesc != null && udfCacheRefreshRequiredInMessageDesc
                        && isUDFDataAvailable) {
                    UDFControlsHelper.refreshUDFData(udfData, descriptor, panelName, tagValues);
                }

                // Custom properties are looked up under the upper-cased panel name plus
                // ":customProperties"; field "rate" of panel "loan" is written as "rate_LOAN".
                if (activityStep.getInTag(panelName.toUpperCase() + ":customProperties") != null) {
                    final UserDefinedFields flds = (UserDefinedFields) activityStep
                            .getInTag(panelName.toUpperCase() + ":customProperties");
                    for (final UserDefinedFld fld : flds.getUserDefinedField()) {
                        tagValues.put(fld.getFieldName() + "_" + panelName.toUpperCase(), fld.getFieldValue());

                    }
                }
                // Called for every panel, including those without data, since applyUDFFormatters
                // checks for data itself.
                applyUDFFormatters(udfData, descriptor, panelName, tagValues);
            }

            if (udfCacheRefreshRequiredInMessageDesc == null) {
                cache.putCacheObject("bfNonReplicationCache", descriptor.getProperty("300") + userLocale.toString() + "UDF",
                        "BFTCMessageUDFCacheKey", udfCacheRefreshRequired);
            }
        }
    }

    private void applyUDFFormatters(UDFDataCollection udfData, MessageDescriptor messageDescriptor,
            String boName, HashMap tagValues) {
        HashMap addRowMap = null;
        int fieldCount;
        final Hashtable screenDefn = (Hashtable) messageDescriptor.getProperty("212");
        final List<Hashtable> stepUI = (List<Hashtable>) screenDefn.get("040");
        for (final Hashtable control : stepUI) {
            if (control.get("512") != null && control.get("512").equals(boName)
                    && control.get("047").equals(UIDisplayType.TABLE)) {
                addRowMap = (HashMap) control.get("492");
            }
        }

        if (addRowMap != null && udfData != null && udfData.getUDFDataGroup().length > 0) {
            UDFInformation udfInfo = null;
            UDFField fieldInfo = null;
            for (fieldCount = 0; fieldCount < udfData.getUDFDataGroup().length; fieldCount++) {
                udfInfo = udfData.getUDFDataGroup()[fieldCount];
                fieldInfo = udfInfo.getUDFFIELDDETAILS();
                UDFControlsHelper.applyFormatters(udfInfo, boName, fieldInfo.getDATATYPE().getBASEDATATYPE(), tagValues);

            }
        }
    }

    private static void addTagValues(ActivityStep activityStep, HashMap tagValues) {
        // Each in-tag is offered twice, under the text after its last colon and under its full
        // key, and neither form overwrites an existing entry. "A:B:amount" yields "amount" and
        // "A:B:amount"; a key without a colon gives the same key twice, since lastIndexOf returns
        // -1. When two tags share a suffix, the one iterated first keeps it.
        final Map inTags = activityStep.getInTags();
        final Iterator inTagKeysItr = inTags.keySet().iterator();
        String mapKey = null;
        String key = null;
        while (inTagKeysItr.hasNext()) {
            mapKey = inTagKeysItr.next().toString();
            key = mapKey.substring(mapKey.lastIndexOf(':') + 1, mapKey.length());
            if (!tagValues.containsKey(key)) {
                tagValues.put(key, inTags.get(mapKey));
            }
            if (!tagValues.containsKey(mapKey)) {
                tagValues.put(mapKey, inTags.get(mapKey));
            }
        }
    }

    /**
     * Adds the offline response as XML, together with its endpoint ID, to the tag values.
     * 
     * @param activityStep
     * @param tagValues
     */
    private void addOffLineMessage(ActivityStep activityStep, HashMap tagValues) {

        final Object attributeObj = activityStep.getInTag("OFFLINERESPONSE_\u00fe");
        
        if (null == attributeObj) {
            return;
        }
        String xmlData = null;
        
        try {
            final ClassLoader classLoader = this.getClass().getClassLoader();
            final ComplexTypeConvertor ctConverter = new ComplexTypeConvertor(classLoader);
            xmlData = ctConverter.getXmlFromJava(attributeObj.getClass().getName(), attributeObj);
        } catch (final Exception e) {
            throw new BankFusionException(e);
        }
        if (xmlData != null) {
            final String endPointId = (String) activityStep.getInTag("ENDPOINTID_\u00fe");
            tagValues.put("OFFLINERESPONSE_\u00fe", xmlData);
            tagValues.put("ENDPOINTID_\u00fe", endPointId);
        }        
    }

    /**
     * Gets the data of service MF which are required by caller process.
     * 
     * @param returnData -
     *            The data map which will be send back to caller process.
     * @param activityStep -
     *            Fatom in which all data are stored.
     */

    private void collectDataForCallerProcess(Map returnData, ActivityStep activityStep) {
        // Under "297", "245" maps each input tag ID to either one target key or a map whose keys
        // are targets; the map is replaced by one holding resolved values for those targets. IDs
        // containing a colon are resolved by walking getters; others are read straight from the
        // step's in-tags.
        if (!returnData.containsKey("297"))
            return;
        final Map inputTags = activityStep.getInTags();

        // Get userExitDetails Map
        final HashMap data = (HashMap) returnData.get("297");

        final HashMap expValues = (HashMap) data.get("245");
        if (expValues != null) {
            final HashMap callerValues = new HashMap();
            // collect the tag ID's which are required.
            final Iterator ids = expValues.keySet().iterator();
            String bftcInputTagID = null;
            DataType dataType = null;
            Object expectedValueTag = null;
            HashMap expectedValueTagsMap = null;
            while (ids.hasNext()) {

                bftcInputTagID = ids.next().toString();
                if (bftcInputTagID.indexOf(":") != -1) {
                    populateComplexDataForEvents(inputTags, expValues, callerValues, bftcInputTagID);
                } else {
                    // The tag's data type comes from its "009" property and decides whether a
                    // missing value becomes an empty string.
                    dataType = (DataType) activityStep.getInTagProperty(bftcInputTagID, "009");
                    expectedValueTag = expValues.get(bftcInputTagID);
                    if (expectedValueTag instanceof HashMap) {
                        expectedValueTagsMap = (HashMap) expectedValueTag;
                        for (final Object key : expectedValueTagsMap.keySet()) {
                            // A missing date or timestamp is sent as "" rather than null: a DATE
                            // tag "dob" with no value gives every target of "dob" the value "".
                            if ((DataType.DATE.equals(dataType) || DataType.TIMESTAMP.equals(dataType))
                                    && inputTags.get(bftcInputTagID) == null) {
                                callerValues.put(key, "");
                                continue;
                            }
                            // A target already holding a value other than "" keeps it, so the
                            // first tag to supply a target wins.
                            if (callerValues.get(key) != null) {
                                if (callerValues.get(key) != "") {
                                    continue;
                                }
                            }
                            // When the tag itself has no value, a CustomUDFType under
                            // "CustomResultData" is tried first, then "UserExitResult"; only after
                            // both does the target get the tag's own null.
                            if (inputTags.get(bftcInputTagID) == null
                                    && inputTags.containsKey("CustomResultData")
                                    && (inputTags.get("CustomResultData") instanceof CustomUDFType)) {
                                updateResponseDataFromDependencyService(inputTags, callerValues, key);
                            } else if (inputTags.get(bftcInputTagID) == null
                                    && inputTags.containsKey("UserExitResult")) {
                                callerValues.put(key, inputTags.get("UserExitResult"));
                            } else {
                                callerValues.put(key, inputTags.get(bftcInputTagID));
                            }
                        }
                    } else {
                        if ((DataType.DATE.equals(dataType) || DataType.TIMESTAMP.equals(dataType))
                                && inputTags.get(bftcInputTagID) == null) {
                            // A single-target entry always overwrites, unlike the map case above.
                            callerValues.put(expValues.get(bftcInputTagID), "");
                        } else {
                            callerValues.put(expValues.get(bftcInputTagID), inputTags.get(bftcInputTagID));
                        }
                    }
                }
            }

            data.put("245", callerValues);
        }

    }

    /**
     * Updates the response data which will be send back to callerService.
     * 
     * @param inputTags
     * @param callerValues
     * @param key
     */

    private void updateResponseDataFromDependencyService(Map inputTags, HashMap callerValues, Object key) {

        final CustomUDFType result = (CustomUDFType) inputTags.get("CustomResultData");
        final MappingEntry[] entries = result.getMappingEntry();

        for (int i = 0; i < entries.length; i++) {
            final MappingEntry entry = entries[i];
            if (key.toString().contains(entry.getKey().toString()) && entry.getValue() instanceof PickListCollection) {
                final PickListCollection pickListColl = (PickListCollection) entry.getValue();
                callerValues.put(key, UserDefinedFieldsUtil.createDummyVectorTable(pickListColl));
            } else if (key.toString().contains(entry.getKey().toString())) {
                callerValues.put(key, entry.getValue());
            }
        }
    }

    private void populateComplexDataForEvents(Map inputTags, HashMap expValues, HashMap callerValues,
                                            String bftcInputTagID) {
        // get (attribute : complextypevalue or complexAttributeValue :
        // complextypeValueAttribute) format
        final String list[] = bftcInputTagID.split(":");
        final int lastIndex = list.length - 1;
        Object methodToBecalledOn = null;
        Object nextMethodToBeCalledOn = null;
        Class objectMetaData = null;
        Object returndValue = null;
        final String complexAttributeKey = bftcInputTagID.substring(0, bftcInputTagID.indexOf(":"));

        methodToBecalledOn = inputTags.get(complexAttributeKey);
        if (null == methodToBecalledOn) {
            getCallerValues(expValues, callerValues, bftcInputTagID, null);
            return;
        }
        objectMetaData = methodToBecalledOn.getClass();
        // Each pass swaps the object for its getter's result, so a getter is always looked up on
        // the runtime class of the previous result.
        for (int counter = 1; counter <= lastIndex; counter++) {
            final String methodTobeCalled = list[counter];
            Method m = null;

            m = BankFusionReflectionSupport.getMethod(objectMetaData, FUNCTION_PREFIX_GETTER
                    + makeFirstLetterToUpperCase(methodTobeCalled), null);
            nextMethodToBeCalledOn = BankFusionReflectionSupport.invokeMethod(m, methodToBecalledOn, null);

            if (counter == lastIndex) {
                returndValue = nextMethodToBeCalledOn;
                if (null == returndValue) {
                    getCallerValues(expValues, callerValues, bftcInputTagID, null);
                    return;
                } else if (returndValue instanceof Object[]) {
                    getCallerValues(expValues, callerValues, bftcInputTagID, inputTags.get(bftcInputTagID));
                } else if (returndValue.getClass().getName().startsWith(COMPLEX_TYPE_PREFIX)) {
                    callerValues.put(expValues.get(bftcInputTagID), null);
                    getCallerValues(expValues, callerValues, bftcInputTagID, null);
                } else {
                    getCallerValues(expValues, callerValues, bftcInputTagID, returndValue);

                } 
                return;
            }
            if (null == nextMethodToBeCalledOn) {
                callerValues.put(expValues.get(bftcInputTagID), null);
                getCallerValues(expValues, callerValues, bftcInputTagID, null);
                return;
            } else {
                objectMetaData = nextMethodToBeCalledOn.getClass();
                methodToBecalledOn = nextMethodToBeCalledOn;
            }
        }

    }

    /**
     * Puts the returned value into the caller values for the expected tags.
     * 
     * @param expValues
     * @param callerValues
     * @param returnedValue
     * @param bftcInputTagID
     * 
     */
    private void getCallerValues(HashMap expValues, HashMap callerValues, String bftcInputTagID, Object returnedValue) {

        final Object expectedValueTag = expValues.get(bftcInputTagID);

        if (expectedValueTag instanceof HashMap) {
            final HashMap expectedValueTagsMap = (HashMap) expectedValueTag;
            for (final Object key : expectedValueTagsMap.keySet()) {
                if (callerValues.get(key) != null) {
                    if (callerValues.get(key) != "") {
                        continue;
                    }
                }
                callerValues.put(key, returnedValue);
            }
        } else {
            callerValues.put(expectedValueTag, returnedValue);
        }
        if (LOG.isDebugEnabled()) {
            LOG.debug("Caller values " + callerValues);
        }
    }

    /**
     * Builds the getter suffix, so "city" becomes "City"; an empty name throws, since substring(0,
     * 1) needs one character.
     */
    private String makeFirstLetterToUpperCase(String pMethodTobeCalled) {

        final String methodTobeCalled = pMethodTobeCalled;
        final String firstChar = methodTobeCalled.substring(0, 1);

        return methodTobeCalled.replaceFirst(firstChar, firstChar.toUpperCase());
    }

    /**
     * Copies the whole in-tag map under "019", and only when the activity step wraps a step
     * object.
     */
    private void collectDataForCustomValidatorMF(Map returnData, ActivityStep activityStep) {
        if (activityStep.getStep() != null) {
            final Map inputTags = activityStep.getInTags();
            if (null != returnData)
                returnData.put("019", inputTags);
        }
    }

    private void addEventAttributes(Map uiMetaData, ActivityStep activityStep, Map tagValues) {

        final Hashtable events = (Hashtable) uiMetaData.get("287");

        if (events == null || events.isEmpty()) {
            return;
        }
        if (uiMetaData.get("047").equals(UIDisplayType.BUTTON)) {
            // check for the authorization for the attached sub process.
            checkForRelatedMFPermissions(uiMetaData, events);
        }
        final Enumeration actionLists = events.elements();
        List actionList = null;

        while (actionLists.hasMoreElements()) {
            actionList = (List) actionLists.nextElement();
            addAttrsForActions(actionList, activityStep, tagValues);
        }

    }

    private void checkForRelatedMFPermissions(final Map uiMetaData, final Hashtable events) {
        // Both "216" and "165" must be present on button controls, since unboxing a null throws.
        // Because && binds tighter than ||, the check runs for a simple button when the screen's
        // "522" flag is set, or for a call button that is in the footer or on a screen with the
        // flag set.
        final int buttonType = (Integer) uiMetaData.get("216");
        final boolean isFooter = (Boolean) uiMetaData.get("165");
        boolean subProcSecurityCheck = false;
        if (descriptor.getScreenDefinition().get("522") != null) {
            subProcSecurityCheck = (Boolean) descriptor.getScreenDefinition().get("522");
        }
        if (subProcSecurityCheck && buttonType == CommonConstants.TYPE_SIMPLE.intValue() || buttonType == CommonConstants.TYPE_CALL.intValue() && (isFooter || subProcSecurityCheck)) {
            final List microflowList = new ArrayList();
            String businessProcessId = null;
            final List eventsList = (List) events.get("292");
            if (eventsList == null || eventsList.isEmpty())
                return;
            final Iterator iter = eventsList.iterator();
            while (iter.hasNext()) {
                businessProcessId = (String) ((Hashtable) iter.next()).get("241");
                microflowList.add(businessProcessId);
            }
            final MicroflowSecurityChecker securityChecker = new MicroflowSecurityChecker();
            final List<HashMap> results = securityChecker.performSecurityCheck(microflowList);
            HashMap microflowMap = null;
            String mfName = null;
            Integer authResult = null;
            final Iterator resultsIter = results.iterator();
            final Iterator mfListIter = microflowList.iterator();
            while (resultsIter.hasNext()) {
                while (mfListIter.hasNext()) {
                    microflowMap = (HashMap) resultsIter.next();
                    mfName = (String) mfListIter.next();
                    if (microflowMap == null || !microflowMap.containsKey(mfName)) {
                        continue;
                    }
                    authResult = (Integer) microflowMap.get(mfName);
                    // Results 0 and -1 set "012" to true; result 1 resets it to false, but only
                    // when "012" was already present.
                    if (authResult == 0 || authResult == -1) {
                        uiMetaData.put("012", true);
                    } else if (authResult == 1) {
                        if (uiMetaData.get("012") != null) {
                            uiMetaData.put("012", false);
                        }
                    }

                }
            }
        }
    }

    private void addAttrsForActions(List actionList, ActivityStep activityStep, Map tagValues) {

        final Iterator actions = actionList.iterator();
        Hashtable action = null;

        while (actions.hasNext()) {
            action = (Hashtable) actions.next();
            addAttrsForAction(action, activityStep, tagValues);
        }

    }

    private void addAttrsForAction(Map action, ActivityStep activityStep, Map tagValues) {
        // Screen IDs listed under "293" are mapped through the descriptor's "022" table, and
        // unmapped IDs are skipped. When in-tags hold "281" and the "424" map names a class for
        // the mapped ID, the value is wrapped in a TagValueObject carrying that class name; "424"
        // must then be present too.
        final List attrList = (List) action.get("293");

        if (attrList == null || attrList.isEmpty()) {
            return;
        }
        final Iterator listIter = attrList.iterator();
        final Map inputTags = activityStep.getInTags();
        final Map mapTable = (Map) descriptor.getProperty("022");
        String attrID = null;
        String mappedAttrID = null;

        while (listIter.hasNext()) {
            attrID = listIter.next().toString();
            mappedAttrID = (String) mapTable.get(attrID);
            if (inputTags.get("281") != null && ((Map) inputTags.get("424")).get(mappedAttrID) != null) {
                final String className = (String) ((Map) inputTags.get("424")).get(mappedAttrID);
                final TagValueObject tagValue = new TagValueObject();
                tagValue.setClassName(className);
                tagValue.setValue(((Map) inputTags.get("281")).get(mappedAttrID));
                tagValues.put(attrID, tagValue);
            } else if (mappedAttrID != null) {
                tagValues.put(attrID, inputTags.get(mappedAttrID));
            }
        }
    }

    private void addValidatorAttributes(Map uiMetaData, ActivityStep activityStep, Map tagValues) {

        List columnValidators = null;

        Hashtable tableValidators = null;

        if (uiMetaData.containsKey("298")) {
            // If there is data for Row Validators
            tableValidators = (Hashtable) uiMetaData.get("298");
            // get all row validators
            final Enumeration validators = tableValidators.elements();
            // traverse through each validator in the above list
            while (validators.hasMoreElements()) {
                columnValidators = (List) validators.nextElement();
                addAttrsForValidators(columnValidators, tagValues, activityStep);
            }
        }

        // If there is data for Attribute Validators
        addAttrsForValidators((List) uiMetaData.get("110"), tagValues, activityStep);

    }

    private void addAttrsForValidators(List validators, Map tagValues, ActivityStep activityStep) {

        if (validators == null || validators.isEmpty()) {
            return;
        }
        final Iterator itr = validators.iterator();
        ValidatorHelper validatorHelper = null;

        while (itr.hasNext()) {
            validatorHelper = (ValidatorHelper) itr.next();
            addAttrsForValidator(validatorHelper, activityStep, tagValues);
        }
    }

    private void addAttrsForValidator(ValidatorHelper validatorHelper, ActivityStep activityStep, Map tagValues) {
        // The "INValidator" type decides later whether container columns are read; its "058"
        // parameter list must be present.
        final boolean isInValidator = "INValidator".equals(validatorHelper.getProperty("300"));

        // Step 1 - Pick parameters list
        final List parameters = (List) validatorHelper.getProperty("058");

        // Step 2 - Check each parameter if Attribute type, then add data
        // from mapping
        final Iterator itr1 = parameters.iterator();
        Object[] paramDetails = null;
        while (itr1.hasNext()) {
            paramDetails = (Object[]) itr1.next();
            addAttrsForValidatorParams(paramDetails, activityStep, tagValues, isInValidator);
        }
    }

    private void addAttrsForValidatorParams(Object[] paramDetails, ActivityStep activityStep, Map tagValues,
                                            boolean isInValidator) {

        String paramAttrID = null;

        // Step 2.1 - If first param type is attribute, add to return values
        if (paramDetails[0].equals(ValidatorConstants.TYPE_ATTRIBUTE)) {
            if (paramDetails.length > 4 && paramDetails[4] != null) {
                // Prefer the unique tag ID when one is supplied.
                paramAttrID = paramDetails[4].toString();
            } else {
                paramAttrID = paramDetails[1].toString();
            }
            addAttrForValidatorParam(paramAttrID, activityStep, tagValues, isInValidator);
        }
        // Step 2.2 - If second param type is attribute, add to return values
        if (paramDetails[2].equals(ValidatorConstants.TYPE_ATTRIBUTE)) {
            if (paramDetails.length > 5 && paramDetails[5] != null) {
                paramAttrID = paramDetails[5].toString();
            } else {
                paramAttrID = paramDetails[3].toString();
            }
            addAttrForValidatorParam(paramAttrID, activityStep, tagValues, isInValidator);
        }
    }

    private void addAttrForValidatorParam(String paramAttrID, ActivityStep activityStep, Map tagValues,
                                            boolean isInValidator) {

        final Map inputTags = activityStep.getInTags();
        final Map mapTable = (Map) descriptor.getProperty("022"); 

        if (mapTable == null || mapTable.isEmpty()) {
            return;
        }
        final String mappedParamAttrID = (String) mapTable.get(paramAttrID);

        Object paramAttrValue;
        final String container = (String) activityStep.getInTagProperty(mappedParamAttrID, "051");

        if (container != null && isInValidator) {
            final String containerKey = createContainerKey(mappedParamAttrID, container);

            final VectorTable vector = (VectorTable) inputTags.get(containerKey);
            if (vector == null) {
                paramAttrValue = inputTags.get(mappedParamAttrID);
            } else {
                paramAttrValue = vector.getColumn(CmdHlprMessageTransformer.extractId(mappedParamAttrID));
            }
        } else {
            paramAttrValue = inputTags.get(mappedParamAttrID);
        }

        if (!tagValues.containsKey(paramAttrID) && paramAttrValue != null) {
            tagValues.put(paramAttrID, paramAttrValue);
        }
    }

    /**
     * Joins every token after the third colon-separated one, dropping the colons: "a:b:c:d:e"
     * gives "de", and fewer than four tokens give "".
     */
    private static String extractId(String attrId) {
        final StringTokenizer stringTokenizer = new StringTokenizer(attrId, ":");
        String tagId = "";
        final int tokenCount = stringTokenizer.countTokens();
        for (int i = 0; i < tokenCount; i++) {
            final String token = (String) stringTokenizer.nextToken();
            if (i > 2) {
                tagId = tagId.concat(token);
            }
        }
        return tagId;
    }

    private void addAttribute(Map uiMetaData, ActivityStep activityStep, Map tagValues, List staticAttributesList) {
       
        final String attrID = (String) uiMetaData.get("044");
        if (attrID == null)
            return;

        final Map mapTable = (Map) descriptor.getProperty("022");

        if (mapTable == null || mapTable.isEmpty()) {
            return;
        }
        final String mappedAttrID = (String) mapTable.get(attrID);
        if (mappedAttrID == null)
            return;

        Object attrVal = activityStep.getInTag(mappedAttrID);

        // If static date then add to return list and convert to string
        if (DataType.STATIC_DATE.equals(uiMetaData.get("009")) && !UIDisplayType.LABEL.equals(uiMetaData.get("047"))
                && attrVal != null) {
            attrVal = attrVal.toString();
            staticAttributesList.add(attrID);
        }

        tagValues.put(attrID, attrVal);

        // If currency attribute, get from message descriptor and add currency
        // data
        String currAttrID = (String) uiMetaData.get("117");
        if (currAttrID == null)
            currAttrID = (String) activityStep.getInTagProperty(mappedAttrID, "117");

        if (currAttrID == null)
            return;

        final String mappedCurrAttrID = (String) mapTable.get(currAttrID);
        if (mappedCurrAttrID == null)
            return;

        final Object currCode = activityStep.getInTag(mappedCurrAttrID);
        if (currCode != null) {
            tagValues.put(currAttrID, currCode);
        }

    }

    /**
     * Keeps the key through the first colon and the four characters after it, then appends " :"
     * and the container: "ab:cdefgh" with "X" gives "ab:cdef :X". The key needs at least four
     * characters after its first colon, or substring throws.
     */
    private String createContainerKey(String uKey, String container) {
        return uKey.substring(0, uKey.indexOf(":") + 5) + " :" + container;
    }

    @Override
    public int getCommandID(Object message) {
        return ((ICommandRequest) message).getCommandID();
    }

    @Override
    public HashMap getCommandParameters(Object message) {

        final ICommandRequest cmdHelper = (ICommandRequest) message;
        final HashMap data = cmdHelper.getData();
        if (descriptor == null) {
            return data;
        }

        final Map mapTable = (Map) descriptor.getProperty("022"); 

        if (mapTable == null || mapTable.isEmpty()) {
            return data;
        }

        updateAttributeIDs(mapTable, data);
        updateSelectedRowData(mapTable, data);

        return data;
    }

    private void updateAttributeIDs(Map mapTable, Map commandData) {
        // Keys come from the descriptor's "022" table and are matched against the command data as
        // strings, so {"A1": 5} with A1 mapped to "X:Y" becomes {"X:Y": 5}. A null value is
        // removed and not put back.
        final HashMap attrIDs = (HashMap) descriptor.getProperty("022");
        if (attrIDs == null || attrIDs.isEmpty())
            return;
        final Iterator iterator = attrIDs.keySet().iterator();
        Object attrID = null;
        Object mappedAttrID = null;
        Object attrValue = null;
        String strAttr = null;
        while (iterator.hasNext()) {
            attrID = iterator.next();
            strAttr = attrID.toString();
            if (commandData.containsKey(strAttr)) {
                mappedAttrID = mapTable.get(attrID);
                attrValue = commandData.remove(strAttr);
                if (attrValue == null)
                    continue;
                commandData.put(mappedAttrID, attrValue);
            }
        }

    }

    private void updateSelectedRowData(Map mapTable, Map commandData) {
        // Rebuilds the "069" map under mapped IDs, dropping unmapped ones; for a vector table, the
        // selected-row map keeps its metadata while the table itself is also placed in the command
        // data under the mapped ID.
        final Map selectedRowData = (Map) commandData.get("069");
        if (selectedRowData == null)
            return;
        final Map newSelectedRowData = new HashMap();
        final Iterator vectorAttrIDs = selectedRowData.keySet().iterator();
        Object vectorAttrID = null;
        Object mappedAttrID = null;
        while (vectorAttrIDs.hasNext()) {
            vectorAttrID = vectorAttrIDs.next();
            mappedAttrID = mapTable.get(vectorAttrID);
            if (mappedAttrID == null)
                continue;
            final Object rowData = selectedRowData.get(vectorAttrID);
            if (rowData instanceof VectorTable) {
                newSelectedRowData.put(mappedAttrID, ((VectorTable) rowData).getMetaData());
                commandData.put(mappedAttrID, selectedRowData.get(vectorAttrID));
            } else if (rowData instanceof HashMap) {
                newSelectedRowData.put(mappedAttrID, (HashMap) rowData);
            } else {
                newSelectedRowData.put(mappedAttrID, selectedRowData.get(vectorAttrID));
            }
        }

        commandData.put("069", newSelectedRowData);
    }

    @Override
    public IMessagingHeader getMessageHeader() {
        return header;
    }

    @Override
    public void setMessageHeader(IMessagingHeader header) {
        this.header = header;
    }

    @Override
    public void setIsOnServer(boolean isOnServer) {
        this.isOnServer = isOnServer;
    }

    @Override
    public void setIsIncoming(boolean isIncoming) {
        this.isIncoming = isIncoming;
    }

    @Override
    public void setMessageDescriptor(MessageDescriptor messageDescriptor) {
        this.descriptor = messageDescriptor;
    }

    @Override
    public void setRuntimeMicroflowID(String runtimeMFID) {

    }

    @Override
    public String getRuntimeMicroflowID(Object message) {
        return ((ICommandRequest) message).getHeader().getRuntimeMFID();

    }

    @Override
    public String getMicroflowID(Object message) {
        return ((ICommandRequest) message).getHeader().getMfID();
    }

    @Override
    public String getDataRepresentationIdentifier() {
        return "CMDHLP";
    }

    @Override
    public void storeState(HashMap filterState) {

    }

    @Override
    public void restoreState(HashMap filterState) {

    }

    @Override
    public void setProfile(AbstractTransformerProfile profile) {
    }
}
