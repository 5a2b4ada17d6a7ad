package com.oblatro.bankfusion.subsystem.messaging.runtime.config;

import com.oblatro.bankfusion.subsystem.security.user.IUserService;
import com.fennomex.bankfusion.events.TechnicalEventSupport;
import com.fennomex.bankfusion.messaging.transformations.AbstractTransformerProfile;
import com.fennomex.bankfusion.messaging.transformations.TransformerProfileHelper;
import com.fennomex.bankfusion.messaging.transformations.xml.XMLMicroflowRule;
import com.fennomex.bankfusion.messaging.transformations.xml.XMLUserRule;
import com.fennomex.bankfusion.security.gateway.interfaces.IUserSession;
import com.fennomex.bankfusion.servercommon.core.ObjectLocator;
import com.fennomex.bankfusion.servercommon.services.IServiceManager;
import com.fennomex.bankfusion.servercommon.services.ServiceManagerFactory;
import com.fennomex.bankfusion.utils.BankFusionMessages;
import com.fennomex.bankfusion.utils.Tracer;

import java.io.UnsupportedEncodingException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Document;

/**
 * Defines a stream of incoming xml assets.
 */
public class XMLTransformerProfile extends AbstractTransformerProfile {

	public static final String cvsRevision = "$Revision: 1.3 $";
    static
    {
	Tracer.register(cvsRevision);
    }

    private static final transient Log logger = LogFactory.getLog(XMLTransformerProfile.class
                                                          .getName());

    private String name;

    private String status;

    private String source;

    private String transformer;

    private XMLMicroflowRule microflow;

    private XMLUserRule user;
    
    private String userLocn;
    
	private String encoding;
	
	/**
	 * Defaults to "true", so whitespace is preserved unless configured otherwise.
	 */
	private String preserveSpace = "true";


    /**
     * Returns the locator of the user session to be used, logging the
     * configured user in again if the stored session no longer exists.
     * 
     * @param message
     * @return String The user locator
     */
    public String getUserLocator(Object message)
    {
    	if (logger.isDebugEnabled())
		 {
		 logger.debug("Failed to login user \""+user.getId()+"\" from xml transformer profile \""+getName()+"\"");   
		 }
    	// Reuses the cached locator only while the user service still finds a session for it.
    	// Otherwise it logs the configured user in again and caches the new locator.
    	if (null != userLocn){
    		IServiceManager serviceManager = ServiceManagerFactory.getInstance().getServiceManager();
            IUserService userService = (IUserService) serviceManager.getServiceForName("UserService");
        	ObjectLocator objLocator = new ObjectLocator(userLocn)        ;
        	IUserSession usm = userService.getUserSession(objLocator);
        	if (null != usm)
        	{
        	return userLocn;
        	}
    	}
        // Requires a user rule; a null user throws NullPointerException.
        userLocn = loginUser(user.getId(), user.getPass());
      return userLocn;
    }
    
    public String getUserLocator()
    {
    	return userLocn;
    }

    public void reorganise()
    {
    }
    public String getMicroflowId()
    {
	// Throws NullPointerException if no microflow rule has been set.
	return microflow.getId();
    }
    public String getName()
    {
	return name;
    }
    public String getStatus()
    {
	return status;
    }
    public String getTransformer()
    {
	return transformer;
    }
    public void setMicroflow(XMLMicroflowRule microflow)
    {
	this.microflow = microflow;
    }
    public void setName(String name)
    {
	this.name = name;
    }
    public void setStatus(String status)
    {
	this.status = status;
    }
    public void setTransformer(String transformer)
    {
	this.transformer = transformer;
    }
	/**
	 * @return the user
	 */
	public XMLUserRule getUser() {
		return user;
	}
	/**
	 * @param user the user to set
	 */
	public void setUser(XMLUserRule user) {
		this.user = user;
	}
	/**
	 * @return the source
	 */
	public String getSource() {
		return source;
	}
	/**
	 * @param source the source to set
	 */
	public void setSource(String source) {
		this.source = source;
	}
	/**
	 * @return the microflow
	 */
	public XMLMicroflowRule getMicroflow() {
		return microflow;
	}

	/**
	 * This method is provided to determine the connection specific microflow for the message 
	 * using connection specific logic (e.g. checking for a given context key). 
	 * It must return null if no specific microflow rule is to be applied.
	 *
	 * By default, no logic is applied and the microflow associated with this rule is used. 
	 * Connections may decide to override this and implement specific logic such as checking the 
	 * message contents for name value pairs to determine the specific microflow. This allows channels 
	 * to be consolidated and for specific rules to be performed.
	 */
	public String getMicroflowCode(Document runtimeDoc) {
		return null;
	}

	public byte[] toBytes(Object message)
	{
		// Non-String messages give null rather than an exception.
		if(!(message instanceof String))
		{
			return null;
		}
		String msg = (String) message;
		
		// A null encoding means the platform default charset.
		if (encoding==null)
			return msg.getBytes();
		
		try
		{
			// An unknown encoding name is logged, raised as technical event 10600030 with the
			// profile name, and gives null.
			return msg.getBytes(encoding);
		}
		catch (UnsupportedEncodingException e)
		{
			logger.error(BankFusionMessages.getFormattedMessage(10600030,
			 new Object[]{getName()}),e);
			TechnicalEventSupport.getInstance().raiseTechnicalErrorEvent(
			 10600030,
            new Object[] { getName() }, logger);			
			return null;
		}
	}

	public Object fromBytes(byte[] receivedMessage)
	{
		// A null array throws NullPointerException. A null encoding decodes with the platform
		// default charset.
		if (encoding==null)
			return new String(receivedMessage);		
				
		try
		{
			return new String(receivedMessage,encoding);
		}
		catch (UnsupportedEncodingException e)
		{
			logger.error(BankFusionMessages.getFormattedMessage(10600028,
			 new Object[]{}),e);
			TechnicalEventSupport.getInstance().raiseTechnicalErrorEvent(
			 10600028,
            new Object[] { }, logger);		
			return null;
		}
		
	}

	public String getEncoding() {
		return encoding;
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}
	
	/**
	 * Accepts TRUE, YES or ON in any case. Null or anything else counts as false.
	 */
	public boolean isPreserveSpace(){
	return "TRUE".equalsIgnoreCase(this.preserveSpace) ||  
	"YES".equalsIgnoreCase(this.preserveSpace) || 
	"ON".equalsIgnoreCase(this.preserveSpace);
	}
	public void setPreserveSpace(String preserveSpace){
	this.preserveSpace=preserveSpace;
	}
	public String getPreserveSpace(){
	return this.preserveSpace;
	}

	@Override
	public String getUserLocator(boolean isLoginCmdReqd) {
			
		// Unlike getUserLocator(Object), a cached locator is returned without checking that its
		// session still exists.
		if (null != userLocn){
	    		return userLocn;
	    	}
		
		TransformerProfileHelper transformerProfileHelper = new TransformerProfileHelper();
		// userLocn is always null at this point.
		userLocn = transformerProfileHelper.getUserLocator(isLoginCmdReqd, userLocn, user.getId(), user.getPass(), name);
		
		return userLocn;
	}
}
