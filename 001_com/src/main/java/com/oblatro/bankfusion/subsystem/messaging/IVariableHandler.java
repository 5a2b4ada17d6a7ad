package com.oblatro.bankfusion.subsystem.messaging;

/**
 * 
 * provides access to meta data
 *
 */
public interface IVariableHandler {
	
	public static final String cvsRevision = "$Revision: 1.3 $";

	/**
	 * Retrieves the thing values from the backend
	 * @param thingName
	 * @param context
	 * @return
	 */
	public String getValue(String thingName, Object context);
	
}
