package com.oblatro.bankfusion.subsystem.messaging.webservice;

import com.oblatro.bankfusion.subsystem.messaging.webservice.runtime.impl.LoginHelper;

/**
 * Single factory created on first use. An injected ILoginHelper is returned as is; otherwise every
 * call builds a new LoginHelper.
 */
public class LoginHelperFactory {
	
	private static LoginHelperFactory factory = null;
	
	private ILoginHelper helper;
	
	private LoginHelperFactory (){
	}
	
	public static LoginHelperFactory getInstance() {
		if (factory == null) {
			factory = new LoginHelperFactory();
		}
		
		return factory;
	}
	
	/**
	 * Returns a {@link LoginHelper} instance
	 * Default implementation will be returned if not set via <code>setLoginHelper()</code> method.
	 * 
	 * @return a {@link LoginHelper} instance
	 */
	public ILoginHelper getLoginHelper() {
		
		if(helper != null)
		{
			return helper;
		}
		
		return new LoginHelper();
	}
	
	/**
	 * Sets the <code>ILoginHelper</code> instance to be returned
	 * on invoking <code>getLoginHelper()</code>.
	 * 
	 * @param loginHelper
	 */
	 public void setLoginHelper(ILoginHelper loginHelper) 
	 {
	     // Passing null restores the default of a new LoginHelper per call.
	     this.helper = loginHelper;
	 }

}
