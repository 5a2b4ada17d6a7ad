package com.oblatro.bankfusion.subsystem.device.runtime.config;

import java.util.Vector;

/**
 * The configuration of a list of adapters
 */
public class AdapterListConfig {
    private Vector<AdapterConfig> adapters = new Vector<AdapterConfig>();

    /**
     * Returns the adapters.
     * 
     * @return The adapters
     */
    public Vector<AdapterConfig> getAdapters() {
        // Returns the stored vector itself, which starts empty; setAdapters replaces it, null
        // included.
        return adapters;
    }

    /**
     * Sets the adapters.
     * 
     * @param adapters
     *            The adapters to set
     */
    public void setAdapters(Vector<AdapterConfig> adapters) {
        this.adapters = adapters;
    }
}
