/*
 * Plain stand-in for the UXP web UI framework host API (see README, "Stand-ins"): only the members the BankFusion
 * UXP plug-in (002_bankfusion) and its example host call.
 */
package com.oblatro.uxp.framework.common.utilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.oblatro.uxp.framework.api.json.ResponseItem;
import com.oblatro.uxp.framework.api.metadata.IUXFormMetadata;
import com.oblatro.uxp.framework.api.metadata.IUXServiceData;
import com.oblatro.uxp.framework.api.service.IUXResponseMessage;
import com.oblatro.uxp.framework.api.widgets.IDate;
import com.oblatro.uxp.framework.api.widgets.INavigationGroup;
import com.oblatro.uxp.framework.api.widgets.IPixelInformation;
import com.oblatro.uxp.framework.api.widgets.IPositionInformation;
import com.oblatro.uxp.framework.api.widgets.IShutterPanel;
import com.oblatro.uxp.framework.api.widgets.IUIButtonHREF;
import com.oblatro.uxp.framework.api.widgets.IUIComboControl;
import com.oblatro.uxp.framework.api.widgets.IUIControl;
import com.oblatro.uxp.framework.api.widgets.IUIEvent;
import com.oblatro.uxp.framework.api.widgets.IUIRadioControl;
import com.oblatro.uxp.framework.api.widgets.IUITableControl;
import com.oblatro.uxp.framework.api.widgets.IUIValidation;
import com.oblatro.uxp.framework.api.widgets.application.IUICurrencyControl;
import com.oblatro.uxp.framework.api.widgets.layout.IContentPane;
import com.oblatro.uxp.framework.api.widgets.table.IColumnHeader;
import com.oblatro.uxp.framework.api.widgets.validation.IUIValidationItem;

/** The plain data holders behind the host API's interfaces, as UXFactory makes them. */
final class UXObjects {

    private UXObjects() {
    }

    static class ResponseMessage implements IUXResponseMessage {
        private final ResponseItem responseItem = new ResponseItem();
        private IUXFormMetadata formMetadata;
        private IUXServiceData serviceData;

        public ResponseItem getResponseItem() {
            return responseItem;
        }

        public IUXFormMetadata getUXFormMetadata() {
            return formMetadata;
        }

        public void setUXFormMetadata(IUXFormMetadata formMetadata) {
            this.formMetadata = formMetadata;
        }

        public IUXServiceData getUXServiceData() {
            return serviceData;
        }

        public void setUXServiceData(IUXServiceData serviceData) {
            this.serviceData = serviceData;
        }
    }

    static class ServiceData implements IUXServiceData {
        private HashMap<String, String> data;

        public HashMap<String, String> getData() {
            return data;
        }

        public void setData(HashMap<String, String> data) {
            this.data = data;
        }
    }

    static class FormMetadata implements IUXFormMetadata {
        private String id;
        private String title;
        private String presentationType = "Form";
        private String formLayout;
        private final List<IUIControl> controls = new ArrayList<IUIControl>();
        private IUIEvent event;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getPresentationType() {
            return presentationType;
        }

        public void setPresentationType(String presentationType) {
            this.presentationType = presentationType;
        }

        public void setFormLayout(String formLayout) {
            this.formLayout = formLayout;
        }

        public List<IUIControl> getUIControls() {
            return controls;
        }

        public void addUIControl(IUIControl control) {
            controls.add(control);
        }

        public void setEvent(IUIEvent event) {
            this.event = event;
        }
    }

    static class PositionInformation implements IPositionInformation {
        private int xPos, yPos, widthSpan, heightSpan;

        public void setxPos(int xPos) {
            this.xPos = xPos;
        }

        public void setyPos(int yPos) {
            this.yPos = yPos;
        }

        public void setWidthSpan(int widthSpan) {
            this.widthSpan = widthSpan;
        }

        public void setHeightSpan(int heightSpan) {
            this.heightSpan = heightSpan;
        }
    }

    static class PixelInformation implements IPixelInformation {
        private int width, height, left, top;
        private boolean rtl;

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public void setLeft(int left) {
            this.left = left;
        }

        public void setTop(int top) {
            this.top = top;
        }

        public void setRTL() {
            rtl = true;
        }
    }

    static class UIControl implements IUIControl {
        private String id, name, value, dataType, maxlength;
        private int type, tabIndex;
        private boolean visible = true, disabled, footer, relatedItem, mandatory, textRightAligned;
        private IUIValidation validations;
        private final List<IUIEvent> events = new ArrayList<IUIEvent>();
        private final PositionInformation position = new PositionInformation();
        private final PixelInformation pixels = new PixelInformation();

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getDataType() {
            return dataType;
        }

        public void setDataType(String dataType) {
            this.dataType = dataType;
        }

        public boolean isVisible() {
            return visible;
        }

        public void setVisible(boolean visible) {
            this.visible = visible;
        }

        public void setDisabled(boolean disabled) {
            this.disabled = disabled;
        }

        public boolean isFooter() {
            return footer;
        }

        public void setFooter(boolean footer) {
            this.footer = footer;
        }

        public boolean isRelatedItem() {
            return relatedItem;
        }

        public void setRelatedItem(boolean relatedItem) {
            this.relatedItem = relatedItem;
        }

        public boolean isMandatory() {
            return mandatory;
        }

        public void setMandatory(boolean mandatory) {
            this.mandatory = mandatory;
        }

        public void setMaxlength(String maxlength) {
            this.maxlength = maxlength;
        }

        public void setTabIndex(int tabIndex) {
            this.tabIndex = tabIndex;
        }

        public void setTextRightAligned() {
            textRightAligned = true;
        }

        public void setUIValidations(IUIValidation validations) {
            this.validations = validations;
        }

        public void addEvent(IUIEvent event) {
            events.add(event);
        }

        public IPositionInformation getPositionInformation() {
            return position;
        }

        public IPixelInformation getPixelInformation() {
            return pixels;
        }
    }

    static class DateControl extends UIControl implements IDate {
        private String defaultDate, datePattern, calendarType;

        public void setDefaultDate(String defaultDate) {
            this.defaultDate = defaultDate;
        }

        public void setDatePattern(String datePattern) {
            this.datePattern = datePattern;
        }

        public void setCalendarType(String calendarType) {
            this.calendarType = calendarType;
        }
    }

    static class ComboControl extends UIControl implements IUIComboControl {
        private String optionValue, optionLabel, store, storeName;
        private boolean sorted;

        public String getOptionValue() {
            return optionValue;
        }

        public void setOptionValue(String optionValue) {
            this.optionValue = optionValue;
        }

        public String getOptionLabel() {
            return optionLabel;
        }

        public void setOptionLabel(String optionLabel) {
            this.optionLabel = optionLabel;
        }

        public void setStore(String store) {
            this.store = store;
        }

        public void setStoreName(String storeName) {
            this.storeName = storeName;
        }

        public void setSorted(boolean sorted) {
            this.sorted = sorted;
        }
    }

    static class RadioControl extends UIControl implements IUIRadioControl {
        private boolean checked;

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }

    static class TableControl extends UIControl implements IUITableControl {
        private List<IColumnHeader> columnList = new ArrayList<IColumnHeader>();
        private String selectionMode;
        private boolean addRemoveSupport;
        private Map<String, String> gridButtonNames;
        private Map<String, Object> pagingData;
        private ArrayList<Integer> selectedRowIndices;

        public List<IColumnHeader> getColumnList() {
            return columnList;
        }

        public void setColumnList(List<IColumnHeader> columnList) {
            this.columnList = columnList;
        }

        public String getSelectionMode() {
            return selectionMode;
        }

        public void setSelectionMode(String selectionMode) {
            this.selectionMode = selectionMode;
        }

        public void setAddRemoveSupport(boolean addRemoveSupport) {
            this.addRemoveSupport = addRemoveSupport;
        }

        public void setLocalizedGridButtonNames(Map<String, String> gridButtonNames) {
            this.gridButtonNames = gridButtonNames;
        }

        public void setPagingData(Map<String, Object> pagingData) {
            this.pagingData = pagingData;
        }

        public void setSelectedRowIndices(ArrayList<Integer> selectedRowIndices) {
            this.selectedRowIndices = selectedRowIndices;
        }
    }

    static class ButtonHREF extends UIControl implements IUIButtonHREF {
        private String status;
        private boolean active;

        public void setStatus(String status) {
            this.status = status;
        }

        public void setActive(boolean active) {
            this.active = active;
        }
    }

    static class CurrencyControl extends UIControl implements IUICurrencyControl {
        private String currencyCode;
        private HashMap<String, String> additionalAttributes;

        public void setCurrencyCode(String currencyCode) {
            this.currencyCode = currencyCode;
        }

        public void setAdditionalAttributes(HashMap<String, String> additionalAttributes) {
            this.additionalAttributes = additionalAttributes;
        }
    }

    static class ContentPane extends UIControl implements IContentPane {
        private final List<IUIControl> controls = new ArrayList<IUIControl>();

        public void addUIControl(IUIControl control) {
            controls.add(control);
        }

        public List<IUIControl> getControls() {
            return controls;
        }
    }

    static class ShutterPanel extends ContentPane implements IShutterPanel {
        private boolean open;

        public void setOpen(boolean open) {
            this.open = open;
        }
    }

    static class NavigationGroup extends ContentPane implements INavigationGroup {
        private String status;
        private boolean open;

        public void setStatus(String status) {
            this.status = status;
        }

        public void setOpen(boolean open) {
            this.open = open;
        }
    }

    static class UIEvent implements IUIEvent {
        private String on, type, action;
        private Object payload;

        public void setEventOnClick() {
            on = "click";
        }

        public void setEventOnBlur() {
            on = "blur";
        }

        public void setEventOnSelected() {
            on = "selected";
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getAction() {
            return action;
        }

        public Object getPayload() {
            return payload;
        }

        public void setActionJavaScript(String action, String payload) {
            this.action = action;
            this.payload = payload;
        }
    }

    static class ColumnHeader implements IColumnHeader {
        private String name, field, type, datatype, width, textAlignment;
        private boolean editable;
        private List<String> options, values;

        public void setName(String name) {
            this.name = name;
        }

        public void setField(String field) {
            this.field = field;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setDatatype(String datatype) {
            this.datatype = datatype;
        }

        public void setWidth(String width) {
            this.width = width;
        }

        public void setTextAlignment(String textAlignment) {
            this.textAlignment = textAlignment;
        }

        public void setEditable(boolean editable) {
            this.editable = editable;
        }

        public void setOptions(List<String> options) {
            this.options = options;
        }

        public void setValues(List<String> values) {
            this.values = values;
        }
    }

    static class Validation implements IUIValidation {
        private final List<IUIValidationItem> items = new ArrayList<IUIValidationItem>();

        public void addValidationItem(IUIValidationItem item) {
            items.add(item);
        }
    }

    /** One validation: its kind ("decimal", "length", "range" ...), pattern, payload and message. */
    static class ValidationItem implements IUIValidationItem {
        private String validation, pattern, regularExpression, clientMessage;
        private ArrayList<String> messageParams;
        private final Map<String, String> payload = new HashMap<String, String>();

        public void setClientMessage(String clientMessage) {
            this.clientMessage = clientMessage;
        }

        public void setMessageParams(ArrayList<String> messageParams) {
            this.messageParams = messageParams;
        }

        public String getDecimalPattern(String mantissa, String fraction) {
            return "^-?\\d{0," + mantissa + "}(\\.\\d{0," + fraction + "})?$";
        }

        public String getLengthPattern(String length) {
            return "^[\\s\\S]{0," + length + "}$";
        }

        public String getLengthPattern(String minLength, String maxLength) {
            return "^[\\s\\S]{" + minLength + "," + maxLength + "}$";
        }

        public void setLengthPayload(String templateChar, String length) {
            payload.put("template", templateChar);
            payload.put("length", length);
        }

        public void setRangePayload(String from, String to) {
            payload.put("from", from);
            payload.put("to", to);
        }

        public void setRegularExpression(String regularExpression) {
            this.regularExpression = regularExpression;
        }

        public void setPatternInteger() {
            pattern = "integer";
        }

        public void setPatternLowerCase() {
            pattern = "lowercase";
        }

        public void setPatternUpperCase() {
            pattern = "uppercase";
        }

        public void setPatternString() {
            pattern = "string";
        }

        public void setValidationDecimal() {
            validation = "decimal";
        }

        public void setValidationLength() {
            validation = "length";
        }

        public void setValidationLowerCase() {
            validation = "lowercase";
        }

        public void setValidationUpperCase() {
            validation = "uppercase";
        }

        public void setValidationRange() {
            validation = "range";
        }

        public void setValidationRegularExpression() {
            validation = "regularExpression";
        }

        public void setValidationString() {
            validation = "string";
        }
    }
}
