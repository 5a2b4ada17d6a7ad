package com.oblatro.bankfusion.uxp.common;

import com.oblatro.uxp.framework.api.metadata.IUXFormMetadata;
import com.oblatro.uxp.framework.api.widgets.IUIControl;

import java.sql.Date;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Mutable holder for the state passed between converters. Nothing is validated or copied: each
 * setter stores the given reference and each getter returns it. A caller that changes a returned
 * map or list changes it for every other user of this object.
 */
public class ConverterData {

    /**
     * Until a field is set, every reference field is null, tabIndex is 0 and
     * optionalSupportEnabled is false. The getters substitute no defaults.
     */
    private String runtimeMFID;
    /**
     * addPositionAndSpan reads the grid that createColumnAndRowHandlers built, so the grid must be
     * built before controls are positioned through this positioner.
     */
    private ControlPositioner controlPositioner;
    /**
     * The wildcard map types mean readers must cast keys and values, and nothing here checks what
     * the maps hold.
     */
    private HashMap<?, ?> data;
    private Locale userLocale;
    private TimeZone timezone;
    private String zoneCalendar;
    private boolean optionalSupportEnabled;
    /**
     * This is java.sql.Date, so a java.util.Date must be converted before setBusinessDate is
     * called.
     */
    private Date businessDate;
    private Map<?, ?> defaultValues;
    private int tabIndex;
    private Map<?, ?> localisedText;
    private ArrayList<Hashtable<String, Object>> arrUIControls;
    private String userToken;
    private WebEventHandler eventHandler;
    private IUXFormMetadata uxFormMetadata;
    private List<IUIControl> hiddenLabels;
    private HashMap<?, ?> udfData;
    private HashMap<String, String> currencyFormatAssociation;

    /**
     * @return the uxFormMetadata
     */
    public IUXFormMetadata getUxFormMetadata() {
        return uxFormMetadata;
    }

    /**
     * @param uxFormMetadata
     *            the uxFormMetadata to set
     */
    public void setUxFormMetadata(final IUXFormMetadata uxFormMetadata) {
        this.uxFormMetadata = uxFormMetadata;
    }

    /**
     * @return the userToken
     */
    public String getUserToken() {
        return userToken;
    }

    /**
     * @param userToken
     *            the userToken to set
     */
    public void setUserToken(final String userToken) {
        this.userToken = userToken;
    }

    /**
     * @return the arrUIControls
     */
    public ArrayList<Hashtable<String, Object>> getArrUIControls() {
        return arrUIControls;
    }

    /**
     * @param arrUIControls
     *            the arrUIControls to set
     */
    public void setArrUIControls(final ArrayList<Hashtable<String, Object>> arrUIControls) {
        this.arrUIControls = arrUIControls;
    }

    /**
     * @return the localisedText
     */

    public Map<?, ?> getLocalisedText() {
        return localisedText;
    }

    /**
     * @param localisedText
     *            the localisedText to set
     */

    public void setLocalisedText(final Map<?, ?> localisedText) {
        this.localisedText = localisedText;
    }

    /**
     * @return the eventHandler
     */
    public WebEventHandler getEventHandler() {
        return eventHandler;
    }

    /**
     * @param eventHandler
     *            the eventHandler to set
     */
    public void setEventHandler(final WebEventHandler eventHandler) {
        this.eventHandler = eventHandler;
    }

    /**
     * @return the tabIndex
     */
    public int getTabIndex() {
        return tabIndex;
    }

    /**
     * @param tabIndex
     *            the tabIndex to set
     */
    public void setTabIndex(final int tabIndex) {
        this.tabIndex = tabIndex;
    }

    /**
     * @return the hiddenLabels
     */
    public List<IUIControl> getHiddenLabels() {
        return hiddenLabels;
    }

    /**
     * @param hiddenLabels
     *            the hiddenLabels to set
     */
    public void setHiddenLabels(final List<IUIControl> hiddenLabels) {
        this.hiddenLabels = hiddenLabels;
    }

    /**
     * @return the defaultValues
     */
    public Map<?, ?> getDefaultValues() {
        return defaultValues;
    }

    /**
     * @param defaultValues
     *            the defaultValues to set
     */
    public void setDefaultValues(final Map<?, ?> defaultValues) {
        this.defaultValues = defaultValues;
    }

    /**
     * @return the useOptional
     */
    public boolean isOptionalSupportEnabled() {
        return optionalSupportEnabled;
    }

    /**
     * @param useOptional
     *            the useOptional to set
     */
    public void setOptionalSupportEnabled(final boolean useOptional) {
        // The flag is a plain boolean, so an unset value cannot be told apart from false.
        this.optionalSupportEnabled = useOptional;
    }

    /**
     * @return the businessDate
     */
    public Date getBusinessDate() {
        return businessDate;
    }

    /**
     * @param businessDate
     *            the businessDate to set
     */
    public void setBusinessDate(final Date businessDate) {
        this.businessDate = businessDate;
    }

    /**
     * @return the runtimeMFID
     */
    public String getRuntimeMFID() {
        return runtimeMFID;
    }

    /**
     * @param runtimeMFID
     *            the runtimeMFID to set
     */
    public void setRuntimeMFID(final String runtimeMFID) {
        this.runtimeMFID = runtimeMFID;
    }

    /**
     * @return the controlPositioner
     */
    public ControlPositioner getControlPositioner() {
        return controlPositioner;
    }

    /**
     * @param controlPositioner
     *            the controlPositioner to set
     */
    public void setControlPositioner(final ControlPositioner controlPositioner) {
        this.controlPositioner = controlPositioner;
    }

    /**
     * @return the data
     */
    public HashMap<?, ?> getData() {
        return data;
    }

    /**
     * @param data
     *            the data to set
     */
    public void setData(final HashMap<?, ?> data) {
        this.data = data;
    }

    /**
     * @return the userLocale
     */
    public Locale getUserLocale() {
        return userLocale;
    }

    /**
     * @param userLocale
     *            the userLocale to set
     */
    public void setUserLocale(final Locale userLocale) {
        this.userLocale = userLocale;
    }

    /**
     * @return the timezone
     */
    public TimeZone getTimezone() {
        return timezone;
    }

    /**
     * @param timezone
     *            the timezone to set
     */
    public void setTimezone(final TimeZone timezone) {
        this.timezone = timezone;
    }

    /**
     * 
     * @param zoneCalendar
     */

    public void setZoneCalendar(final String zoneCalendar) {
        this.zoneCalendar = zoneCalendar;

    }

    /**
     * 
     * @return the zoneCalendar
     */

    public String getZoneCalendar() {
        return this.zoneCalendar;

    }
    
    /**
     * UDF Data hash map setter
     * 
     * @param udfData
     *            the data to set
     */
   public void setUdfData(final HashMap<?, ?> udfData) {
       this.udfData = udfData;
   }
    
    /**
     * UDF Data hash map getter
     * @return hashmap
     */
    public HashMap<?, ?> getUdfData()
    {
        return this.udfData;
    }
        /**
     * @return the currencyFormatAssociation
     */
    public HashMap<String, String> getCurrencyFormatAssociation() {
        return currencyFormatAssociation;
    }

    /**
     * @param currencyFormatAssociation the currencyFormatAssociation to set
     */
    public void setCurrencyFormatAssociation(HashMap<String, String> currencyFormatAssociation) {
        this.currencyFormatAssociation = currencyFormatAssociation;
    }  
}
