package com.oblatro.bankfusion.subsystem.dbloader.common.exception;

import java.text.MessageFormat;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Unchecked exception whose message text is looked up by messageCode in ErrorConfiguration and
 * fixed when the exception is constructed.
 */
public class ApplicationException extends RuntimeException {

    private static final long serialVersionUID = -7005286885254015592L;
    private static final transient Log LOG = LogFactory.getLog(ApplicationException.class.getName());
    private final String message;
    private Throwable exception;
    private final String messageCode;

    public ApplicationException(String messageCode){
        // Passes null arguments, so the configured text is returned as is, with any placeholders
        // left unformatted.
        this(messageCode, null);
    }
    
    /**
     * Used to create a new ApplicationException for runtime Errors.
     * 
     * @param messageCode code that corresponds to an error message in the error configuration
     * @param arguments error message arguments
     * @param exception the underlying exception
     */
    public ApplicationException(String messageCode, Object[] arguments, Exception exception) {
    	this.messageCode = messageCode;
        // The text is resolved once here, and getMessage() only returns the stored value.
        this.message = getMessage(messageCode, arguments);
        this.exception = exception;
    }
    
	 /**
     * Used to create a new ApplicationException for runtime Errors.
     * 
     * @param messageCode code that corresponds to an error message in the error configuration
     * @param arguments error message arguments
     */
    public ApplicationException(String messageCode, Object[] arguments) {
    	this.messageCode = messageCode;
    	this.message = getMessage(messageCode,arguments);
    	}

	@Override
    public String getMessage() {
        return message;
    }
    
    /**
     * To get the cause for the exception
     * @return
     */
    public Throwable getException(){
    	return exception;
    }

    /**
     * @return Returns the messageCode.
     */
    public String getMessageCode() {
        return messageCode;
    }

    /**
     * Looks up the error text for the code and formats it with the arguments.
     */
    private String getMessage(String msgCode, Object[] arguments) {
        String errorText = null;

        try {
            // An unknown code gives null. Without arguments that null becomes the message. With
            // arguments, MessageFormat throws on the null pattern and the fallback text below is
            // used.
            errorText = ErrorConfiguration.getInstance().getErrorText(msgCode);

            if (null != arguments) {
                errorText = MessageFormat.format(errorText, arguments);
            }
        } catch (Exception exception) {
            if(LOG.isDebugEnabled()){
            LOG.debug("Failed to load error properties", exception);
            }
            // A load or formatting failure never escapes the constructor. It is replaced by this
            // fixed text.
            return "Failed to load error properties";
        }

        return errorText;
    }
}
