package com.oblatro.bankfusion.app.api;

import bf.com.oblatro.bankfusion.attributes.MultiPanelResponse;

/**
 * An application's provider of the panels of a multi-panel view (its class is the setting PanelProviderClass, or
 * the setting the request's PanelProviderKey names): the navigation links of the processes the view offers.
 */
public interface IPanelInfoProvider {

    /**
     * @param correlationId the ID (GUID) of the view the client shows
     * @return the panels of the view
     */
    MultiPanelResponse getPanelServiceData(String correlationId);
}
