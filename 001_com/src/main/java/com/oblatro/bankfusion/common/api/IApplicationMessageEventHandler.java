/*
 * Builds user-facing error texts for messaging failures, each from the single name passed in.
 * MessageEventUtil loads the implementation by class name.
 */
package com.oblatro.bankfusion.common.api;

public interface IApplicationMessageEventHandler {
	
	String getEndPointNotFoundMessage(String endPointName);
	
	
	String getUnknownHostMessage(String hostName);
	
	String getQueueManagerNotFoundMessage(String queueManager);
	
	
	String getMessageServerDownMessage(String endPointName);

}
