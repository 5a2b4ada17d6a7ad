/*
 * Turns a command response holding a MultiPanelResponse under "MultiPanelResponse" into a
 * navigation form. It creates one group control per ServiceLinkGroup, and each group holds one
 * link control per ServiceLink. The form id is the response header's runtime MFID; it is appended
 * to group and link ids and placed in every payload. Each link gets an onClick "processNavigation"
 * action whose JSON payload names the service and carries its request data inline as strings. One
 * counter runs across groups and links, so they fill successive rows of one column.
 */
package com.oblatro.bankfusion.uxp.bfconverters;

import bf.com.oblatro.bankfusion.attributes.MultiPanelResponse;
import bf.com.oblatro.bankfusion.attributes.ProcessNavigationLinks;
import bf.com.oblatro.bankfusion.attributes.RequestDataEntries;
import bf.com.oblatro.bankfusion.attributes.RequestDataEntry;
import bf.com.oblatro.bankfusion.attributes.ServiceLink;
import bf.com.oblatro.bankfusion.attributes.ServiceLinkGroup;

import com.oblatro.bankfusion.common.command.ICommandResponse;
import com.oblatro.bankfusion.common.constant.CommonConstants;
import com.oblatro.bankfusion.uxp.common.ConverterUtils;
import com.oblatro.bankfusion.uxp.common.MessageConstants;
import com.oblatro.uxp.framework.api.metadata.IUXFormMetadata;
import com.oblatro.uxp.framework.api.widgets.INavigationGroup;
import com.oblatro.uxp.framework.api.widgets.IUIButtonHREF;
import com.oblatro.uxp.framework.api.widgets.IUIControl;
import com.oblatro.uxp.framework.api.widgets.IUIEvent;
import com.oblatro.uxp.framework.api.widgets.layout.IContentPane;
import com.oblatro.uxp.framework.common.utilities.UXFactory;

import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

public class NavigationPaneScreenResponseConverter implements IResponseConverter {

    private Locale userLocale;

    public IUXFormMetadata convertCommandResponse(ICommandResponse commandResponse) {
        IUXFormMetadata uxfm = createUXFM(commandResponse.getHeader().getRuntimeMFID());
        HashMap<String, Object> commandData = (HashMap) commandResponse.getData();
        MultiPanelResponse mpres = (MultiPanelResponse) commandData.get("MultiPanelResponse");
        ProcessNavigationLinks processNavigationlinks = mpres.getNavigationLinks();
        String formID = uxfm.getId();

        addControls(processNavigationlinks, formID, uxfm);
        return uxfm;
    }

    private IUXFormMetadata createUXFM(String corelationID) {
        IUXFormMetadata uxfm = UXFactory.getUXFormMetadataInstance();
        uxfm.setId(corelationID);
        uxfm.setPresentationType("Form");
        uxfm.setTitle(MessageConstants.getValueFromBundle("ProcessNavigation.title", this.userLocale));
        uxfm.setFormLayout("NavigationLayout");
        return uxfm;
    }

    private void addControls(ProcessNavigationLinks links, String formID, IUXFormMetadata uxfm) {
        IUIControl link = null;
        HashMap<String, Object> payload = null;
        // count is shared by groups and links. With groups of two and one links, group 1 gets row
        // 2, its links rows 3 and 4, group 2 row 5 and its link row 6.
        int count = 1;
        IContentPane contentPane = null;
        if (links != null && links.getGroupsCount() > 0) {
            for (int ctr = 1; ctr <= links.getGroupsCount(); ctr++) {

                ServiceLinkGroup servicelinkGroup = links.getGroups(ctr - 1);
                // The type-29 control is cast to INavigationGroup here and to IContentPane below,
                // so the factory object must implement both.
                INavigationGroup uiControl = (INavigationGroup) UXFactory.getUIControl(29);
                uiControl.setName(servicelinkGroup.getGroupDisplayName());
                uiControl.setDisabled(false);
                uiControl.setId(servicelinkGroup.getGroupName() + formID);
                uiControl.setValue(servicelinkGroup.getGroupDisplayName());
                uiControl.getPositionInformation().setxPos(0);
                uiControl.getPositionInformation().setyPos(count++ + 1);
                // Every group gets a fixed width of 150.
                uiControl.getPixelInformation().setWidth(150);
                uiControl.setStatus(servicelinkGroup.getStatus());
                uiControl.setOpen(servicelinkGroup.getOpen());

                contentPane = (IContentPane) uiControl;
                // j is 1-based, and getLinks(j - 1) is called twice: once to build the control and
                // once to build its payload.
                for (int j = 1; j <= servicelinkGroup.getLinksCount(); j++) {

                    link = createLink(formID, count++, servicelinkGroup.getLinks(j - 1));
                    payload = new HashMap<String, Object>();
                    addPayLoad(formID, payload, servicelinkGroup.getLinks(j - 1));
                    addProcessNavigationEvent(link, payload);
                    // Links are added to the group's content pane. Only the groups themselves are
                    // added to the form.
                    contentPane.addUIControl(link);
                }
                uxfm.addUIControl(uiControl);

            }

        }
    }

    private void addProcessNavigationEvent(IUIControl link, HashMap<String, Object> payload) {
        IUIEvent event = null;
        event = UXFactory.getUIEventInstance();
        event.setEventOnClick();
        event.setActionJavaScript("processNavigation", UXFactory.getJsonString(payload));
        link.addEvent(event);
    }

    private IUIControl createLink(String formId, int yPos, ServiceLink drl) {
        IUIButtonHREF link = (IUIButtonHREF) UXFactory.getUIControl(22);
        link.setName(drl.getServiceDisplayName());
        // The disabled flag is the inverse of the link's enabled flag.
        link.setDisabled(!drl.getEnabled());
        // This id matches the "controlId" put into the payload, so the click action names the
        // control that fired it.
        link.setId(drl.getServiceName() + formId);
        link.setValue(drl.getServiceDisplayName());
        link.setTabIndex(drl.getIndex());
        link.getPositionInformation().setxPos(0);
        link.getPositionInformation().setyPos(yPos + 1);
        link.setStatus(CommonConstants.getStatusValue(drl.getStatus()));
        link.setActive(drl.isIsActive());
        return link;
    }

    private void addPayLoad(String formId, HashMap<String, Object> payload, ServiceLink srl) {
        payload.put("srcFormId", formId);
        payload.put("serviceName", srl.getServiceName());
        payload.put("serviceDisplayName", srl.getServiceDisplayName());
        // JOINWITHPARENTMF repeats the service name, and mpv is the string "true", not a Boolean.
        payload.put("JOINWITHPARENTMF", srl.getServiceName());
        payload.put("mpv", "true");
        payload.put("controlId", (srl.getServiceName()) + formId);
        setRequestMappingForLink(payload, srl);
    }

    private void setRequestMappingForLink(HashMap<String, Object> payload, ServiceLink srl) {
        RequestDataEntries reqMap = srl.getRequestData();
        if (reqMap != null) {
            RequestDataEntry[] mapEntries = reqMap.getRequestData();
            HashMap<String, String> linkRequestMapping = null;
            if (mapEntries != null && mapEntries.length > 0) {
                linkRequestMapping = new HashMap<String, String>();
                for (RequestDataEntry entry : mapEntries) {
                    // The key is the type identifier for the value's class followed by the entry
                    // key, and the value is its toString. For example, entry "id" holding Integer
                    // 5 maps the identifier for java.lang.Integer plus "id" to "5".
                    linkRequestMapping.put(ConverterUtils.getDataTypeIdentifier(entry.getValue().getClass().getName())
                            + entry.getKey(), entry.getValue().toString());
                }
            }
            // requestMapping is added only when the link has at least one request-data entry.
            if (linkRequestMapping != null)
                payload.put("requestMapping", linkRequestMapping);
        }
    }

    @Override
    public void setUserLocale(Locale locale) {
        this.userLocale = locale;

    }

    /**
     * The time zone is ignored; only the locale affects the output.
     */
    @Override
    public void setUserTimeZone(TimeZone timeZone) {

    }

}
