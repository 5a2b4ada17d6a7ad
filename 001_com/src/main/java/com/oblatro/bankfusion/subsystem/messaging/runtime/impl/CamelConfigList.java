/*
 * Holds the CamelConfig entries read by Castor from the profile; unRegisterBean walks this list to
 * get the types to match.
 */
package com.oblatro.bankfusion.subsystem.messaging.runtime.impl;

import java.util.List;

public class CamelConfigList {
	
	private List<CamelConfig> camelConfigList;

	public List<CamelConfig> getCamelConfigList() {
		return camelConfigList;
	}

	public void setCamelConfigList(List<CamelConfig> camelConfigList) {
		this.camelConfigList = camelConfigList;
	}
	
}
