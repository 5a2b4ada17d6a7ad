package com.oblatro.bankfusion.subsystem.device.runtime.impl;

import java.io.Serializable;
import java.util.Map;

/**
 * What to print on a receipt printer: the form (template), the media and the values of the form's fields.
 */
public class JxfsReceiptPrinterPayLoad implements Serializable {

    private static final long serialVersionUID = 4105183046358390467L;

    private String templateId = null;

    private String mediaId = null;

    private Map<String, String> templateData = null;

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public String getMediaId() {
        return mediaId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public Map<String, String> getTemplateData() {
        return templateData;
    }

    public void setTemplateData(Map<String, String> templateData) {
        this.templateData = templateData;
    }
}
