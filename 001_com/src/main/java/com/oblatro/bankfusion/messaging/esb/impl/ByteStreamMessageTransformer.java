/*
 * Handles byte-stream messages in both directions. transform tags the exchange as BS, audits the
 * thread-bound exchange's body and loads its details into the thread's BankFusion environment.
 * receiveMsgFromMessageSender builds an outgoing byte array from a message. Both use the same
 * builder instance.
 */
package com.oblatro.bankfusion.messaging.esb.impl;

import com.oblatro.bankfusion.messaging.esb.interfaces.IMessageTransformer;
import com.oblatro.bankfusion.messaging.esb.utils.MessageUtility;
import com.oblatro.bankfusion.subsystem.messaging.runtime.impl.MessagingAuditHelper;
import com.oblatro.bankfusion.subsystem.persistence.runtime.impl.BankFusionThreadLocal;
import com.fennomex.bankfusion.messaging.transformations.bytestream.BSMetaDataBuilder;
import com.fennomex.bankfusion.servercommon.commands.BankFusionEnvironment;

import org.apache.camel.Exchange;

public class ByteStreamMessageTransformer implements IMessageTransformer {

	private MessageUtility utility = new MessageUtility();
	private BSMetaDataBuilder builder = new BSMetaDataBuilder();

	@Override
	public Object receiveMsgFromMessageSender(Object receivedMessage){
		byte[] byteMsg = (byte[]) (byte[]) utility.createOutgoingBSMessage(receivedMessage, builder);
		return byteMsg;
	}

	@Override
	public void transform(Exchange exchange, Object message) {
		// The body is read from the thread-bound exchange, while Msg_Type is set on the exchange
		// argument; the message argument is not used.
		Exchange localExchange = (Exchange) BankFusionThreadLocal.getExchange();
		exchange.setProperty("Msg_Type", "BS");
		Object receivedMessage = localExchange.getIn().getBody(String.class);
		
		MessagingAuditHelper.audit(null,receivedMessage, null,"IN");
		
		BankFusionEnvironment env = BankFusionThreadLocal.getBankFusionEnvironment();
		utility.setBSMessageDetailsInEnvironment(env, receivedMessage, builder);
		// Puts the filled environment back on the thread for later steps.
		BankFusionThreadLocal.setBankFusionEnvironment(env);
	}

}
