/*
 * Handles XML messages in both directions. transform tags the exchange as XML, audits the message
 * and fills the thread's BankFusion environment from it. receiveMsgFromMessageSender validates a
 * document against a supplied descriptor and returns text from the validation result. Both methods
 * share one builder, so the descriptor set by the last validation stays on it for later calls.
 */
package com.oblatro.bankfusion.messaging.esb.impl;

import com.oblatro.bankfusion.messaging.esb.interfaces.IMessageTransformer;
import com.oblatro.bankfusion.messaging.esb.utils.MessageUtility;
import com.oblatro.bankfusion.subsystem.messaging.runtime.impl.MessagingAuditHelper;
import com.oblatro.bankfusion.subsystem.persistence.runtime.impl.BankFusionThreadLocal;
import com.fennomex.bankfusion.messaging.core.MessageDescriptor;
import com.fennomex.bankfusion.messaging.transformations.xml.XMLMetaDataBuilder;
import com.fennomex.bankfusion.servercommon.commands.BankFusionEnvironment;

import java.util.HashMap;

import org.apache.camel.Exchange;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Document;

/**
 * 
 * This implementation hands the xml message to XMLMetaDataBuilder and sets the resulting details in the
 * BankFusionEnvironment.
 * 
 */
public class XMLMessageTransformer implements IMessageTransformer {

	private static final transient Log LOG = LogFactory.getLog(XMLMessageTransformer.class.getName());
	/**
	 * Keeps the descriptor most recently set by receiveMsgFromMessageSender, shared by every call
	 * on this instance.
	 */
	private final XMLMetaDataBuilder builder = new XMLMetaDataBuilder();

	@Override
	public void transform(Exchange exchange, Object message) {
		exchange.setProperty("Msg_Type", "XML");
		LOG.debug("Inside the class = " + this.getClass().getName());

		LOG.debug("Message received = " + message);
		
		MessagingAuditHelper.audit(null,message, null,"IN");
		
		LOG.debug("Message is submitted for audit");

		BankFusionEnvironment env = BankFusionThreadLocal.getBankFusionEnvironment();
		MessageUtility utility = new MessageUtility();
		// Unlike the builder, a new MessageUtility is created on every call.
		utility.setXMLMessageDetailsInEnvironment(env, message, builder);
		BankFusionThreadLocal.setBankFusionEnvironment(env);

	}

	@Override
	public String receiveMsgFromMessageSender(Object receivedMessage) {
		LOG.debug("Received Message from JMS message sender = " + receivedMessage);
		// the message is a HashMap holding the document and its descriptor
		Document doc = (Document) ((HashMap) receivedMessage).get("421");
		MessageDescriptor descName1 = (MessageDescriptor) ((HashMap) receivedMessage).get("DESCNAME");
		builder.setMessageDescriptor(descName1);
		// The result is an array whose second element becomes the return value; false is passed as
		// the builder's flag argument.
		Object[] validateResponse = builder.validateXML(doc, false);
		LOG.debug("Validate response array[0] = " + validateResponse[0]);
		LOG.debug("Validate response array[1] = " + validateResponse[1]);

		// Throws ClassCastException if element 1 is not a String.
		return (String) validateResponse[1];
	}

}
