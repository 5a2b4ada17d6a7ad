/*
 * Turns a command response that carries a DynamicRelatedLinks object under "relatedLinks" into
 * form metadata with one clickable control for each link. convertCommandResponse builds a new
 * form, then addControls walks the links in order. For each link it creates the control, builds a
 * payload, attaches an onClick "callService" action carrying the payload as JSON, and adds the
 * control to the form. Request-mapping values from all links go into one shared map and are then
 * added to the form as invisible controls, whose ids the payloads refer to. The locale from
 * setUserLocale is read when the title is built, so set it before converting.
 */
package com.oblatro.bankfusion.uxp.bfconverters;

import bf.com.oblatro.bankfusion.attributes.DynamicRelatedLink;
import bf.com.oblatro.bankfusion.attributes.DynamicRelatedLinks;
import bf.com.oblatro.bankfusion.attributes.MapEntry;
import bf.com.oblatro.bankfusion.attributes.RequestMapping;

import com.oblatro.bankfusion.common.command.ICommandResponse;
import com.oblatro.bankfusion.uxp.common.ConverterUtils;
import com.oblatro.bankfusion.uxp.common.MessageConstants;
import com.oblatro.uxp.framework.api.metadata.IUXFormMetadata;
import com.oblatro.uxp.framework.api.widgets.IUIControl;
import com.oblatro.uxp.framework.api.widgets.IUIEvent;
import com.oblatro.uxp.framework.common.utilities.UXException;
import com.oblatro.uxp.framework.common.utilities.UXFactory;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;

public class DynamicScreenResponseConverter implements IResponseConverter {

	private static final String RELATED_LINKS_TAG = "relatedLinks";

	private Locale userLocale;

	public IUXFormMetadata convertCommandResponse(ICommandResponse commandResponse) {
		IUXFormMetadata uxfm = createUXFM();
		HashMap<String, Object> commandData = (HashMap) commandResponse.getData();
		// instanceof is also false for null, so a missing key raises the same UXException as a
		// value of the wrong type.
		if (!(commandData.get(RELATED_LINKS_TAG) instanceof DynamicRelatedLinks))
			throw new UXException("Data sent by the service is not adhering to the contract!");
		DynamicRelatedLinks drls = (DynamicRelatedLinks) commandData.get(RELATED_LINKS_TAG);
		DynamicRelatedLink[] links = drls.getDynamicRelatedLink();
		String formID = uxfm.getId();
		uxfm.getUIControls();
		addControls(links, formID, uxfm);
		return uxfm;
	}

	private IUXFormMetadata createUXFM() {
		IUXFormMetadata uxfm = UXFactory.getUXFormMetadataInstance();
		// The id is the current System.nanoTime() value as decimal text. It is appended to every
		// link id and hidden-control key, which ties them to this form.
		uxfm.setId(String.valueOf(System.nanoTime()));
		uxfm.setPresentationType("Form");
		uxfm.setTitle(MessageConstants.getValueFromBundle("RelatedLinksForm.title", userLocale));
		uxfm.setFormLayout("TableLayout");
		return uxfm;
	}

	private void addControls(DynamicRelatedLink[] links, String formID, IUXFormMetadata uxfm) {
		IUIControl link = null;
		HashMap<String, Object> payload = null;
		HashMap<String, Object> hiddenControlMap = new HashMap<String, Object>();
		if (links != null && links.length > 0) {
			// ctr is 1-based so it can also serve as the row: link ctr is placed at yPos ctr + 1,
			// so the first link sits in row 2.
			for (int ctr = 1; ctr <= links.length; ctr++) {
				DynamicRelatedLink drl = links[ctr - 1];
				link = createLink(formID, ctr, drl);
				payload = new HashMap<String, Object>();
				addPayLoad(formID, payload, drl, hiddenControlMap);
				addOnClickEvent(link, payload);
				uxfm.addUIControl(link);

			}
			// add hidden control for the request mapping
			addHiddenControlforRequestMap(hiddenControlMap, uxfm);
		}
	}

	/**
	 * Each collected entry becomes an invisible control of type 12, with the key as its id and
	 * String.valueOf(value) as its value. HashMap iteration order is unspecified, so the order of
	 * these controls is too.
	 */
	private void addHiddenControlforRequestMap(HashMap<String, Object> hiddenControlMap, IUXFormMetadata uxfm) {
		Iterator<String> payloadItr = hiddenControlMap.keySet().iterator();
		while (payloadItr.hasNext()) {
			String key = payloadItr.next();
			IUIControl hiddenControl = UXFactory.getUIControl(12);
			hiddenControl.setId(key);
			hiddenControl.setValue(String.valueOf(hiddenControlMap.get(key)));
			hiddenControl.setVisible(false);
			uxfm.addUIControl(hiddenControl);
		}
	}

	private IUIControl createLink(String formId, int yPos, DynamicRelatedLink drl) {
		IUIControl link = UXFactory.getUIControl(22);
		link.setName(drl.getServiceDisplayName());
		// The id is formId followed by the service name, so two links to the same service end up
		// with the same id.
		link.setId(formId + drl.getServiceName());
		link.setValue(drl.getServiceDisplayName());
		link.setRelatedItem(true);
		link.getPositionInformation().setxPos(0);
		link.getPositionInformation().setyPos(yPos + 1);
		return link;
	}

	private void addPayLoad(String formId, HashMap<String, Object> payload, DynamicRelatedLink drl,
			HashMap<String, Object> hiddenControlMap) {
		payload.put("srcFormId", formId);
		payload.put("serviceName", drl.getServiceName());
		payload.put("serviceDisplayName", drl.getServiceDisplayName());
		setRequestMappingForLink(formId, payload, drl, hiddenControlMap);
	}

	private void addOnClickEvent(IUIControl link, HashMap<String, Object> payload) {
		IUIEvent event = null;
		event = UXFactory.getUIEventInstance();
		event.setEventOnClick();
		event.setActionJavaScript("callService", UXFactory.getJsonString(payload));
		link.addEvent(event);
	}

	private void setRequestMappingForLink(String formID, HashMap<String, Object> payload, DynamicRelatedLink drl,
			HashMap<String, Object> hiddenControlMap) {
		RequestMapping reqMap = drl.getRequestMapping();
		if (reqMap != null) {
			MapEntry[] mapEntries = reqMap.getMapEntry();
			HashMap<String, String> linkRequestMapping = null;
			if (mapEntries != null && mapEntries.length > 0) {
				linkRequestMapping = new HashMap<String, String>();
				for (MapEntry entry : mapEntries) {
					// The control key joins "hiddenLabel", the entry key and the form id. For
					// example, entry "acct" on form "123" gives "hiddenLabelacct123". When links
					// share an entry key, the last value put into hiddenControlMap wins.
					String key = "hiddenLabel" + entry.getKey() + formID;
					String[] mappping = { key };
					// The mapping key is the type identifier derived from the value's class name,
					// followed by the entry key. Its value is a JSON one-element array naming the
					// hidden control that holds the real value.
					linkRequestMapping.put(ConverterUtils.getDataTypeIdentifier(entry.getValue().getClass().getName())
							+ entry.getKey(), UXFactory.getJsonString(mappping));
					hiddenControlMap.put(key, entry.getValue());
				}
			}
			// requestMapping is added only when the link has at least one map entry.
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
