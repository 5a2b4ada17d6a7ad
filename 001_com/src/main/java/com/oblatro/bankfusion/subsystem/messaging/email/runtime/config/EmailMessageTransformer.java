package com.oblatro.bankfusion.subsystem.messaging.email.runtime.config;

import com.oblatro.bankfusion.subsystem.messaging.email.runtime.impl.EmailGroup;
import com.fennomex.bankfusion.gateway.messaging.interfaces.IMessagingHeader;
import com.fennomex.bankfusion.messaging.core.MessageDescriptor;
import com.fennomex.bankfusion.messaging.transformations.AbstractTransformerProfile;
import com.fennomex.bankfusion.messaging.transformations.IDataRepresentationFilter;
import com.fennomex.bankfusion.messaging.transformations.email.EmailAddressHolder;
import com.fennomex.bankfusion.messaging.transformations.email.EmailAttachmentHolder;
import com.fennomex.bankfusion.messaging.transformations.email.EmailValueHolder;
import com.fennomex.bankfusion.utils.Tracer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The "EMAIL" data representation filter: it turns the tags of an outgoing mail message (a Hashtable of tag name
 * to value) into the EmailValueHolder the email sender sends. The message descriptor's tags name the parts of the
 * mail by their position (EmailGroup.POSN_*): the recipients, the copy and blind copy recipients, the message
 * text, the subject and the attachments. Recipients are one or more addresses separated by "," or ";", each
 * either an address or "Name &lt;address&gt;"; attachments a file path or URL, or a list of them.
 */
public class EmailMessageTransformer implements IDataRepresentationFilter {

	public static final String cvsRevision = "$Revision: 1.1 $";

	private static final long serialVersionUID = 1L;

	static {
		Tracer.register(cvsRevision);
	}

	private static final transient Log logger = LogFactory.getLog(EmailMessageTransformer.class.getName());

	private IMessagingHeader header;

	private boolean isOnServer = false;

	private boolean isIncoming = false;

	private MessageDescriptor descriptor;

	private String runtimeMicroflowID;

	public boolean isOutgoingRecognised(Object messageOrIdentifier) {
		return isOnServer && DATA_REP_EMAIL.equals(messageOrIdentifier);
	}

	/**
	 * Mails are only sent, never received.
	 */
	public boolean isIncomingRecognised(Object messageOrIdentifier) {
		return false;
	}

	public Object transformMessage(Object receivedMessage) {
		if (isIncoming || !isOnServer || !(receivedMessage instanceof Map)) {
			return receivedMessage;
		}
		final Map tags = (Map) receivedMessage;
		final EmailValueHolder mail = new EmailValueHolder();
		mail.setToList(addresses(tag(tags, EmailGroup.POSN_SEND_TO)));
		mail.setCcList(addresses(tag(tags, EmailGroup.POSN_SEND_CC)));
		mail.setBccList(addresses(tag(tags, EmailGroup.POSN_SEND_BCC)));
		final Object message = tag(tags, EmailGroup.POSN_MESSAGE);
		if (message != null) {
			mail.setMessage(message.toString());
		}
		final Object subject = tag(tags, EmailGroup.POSN_SUBJECT);
		if (subject != null) {
			mail.setSubject(subject.toString());
		}
		mail.setAttachments(attachments(tag(tags, EmailGroup.POSN_ATTACHMENT)));
		if (logger.isDebugEnabled()) {
			logger.debug("Mail to " + mail.getToList() + ": " + mail.getSubject());
		}
		return mail;
	}

	/**
	 * @return the value of the descriptor's tag at the position, or null if the descriptor has no tag there
	 */
	private Object tag(Map tags, int position) {
		final List tagNames = descriptor == null ? null : descriptor.getMsgInputTags();
		if (tagNames == null || tagNames.size() <= position) {
			return null;
		}
		return tags.get(tagNames.get(position));
	}

	/**
	 * @return the recipients the value names, or null if it names none
	 */
	private ArrayList addresses(Object value) {
		if (value == null) {
			return null;
		}
		final ArrayList list = new ArrayList();
		final String[] entries = value.toString().split("[,;]");
		for (int i = 0; i < entries.length; i++) {
			final String entry = entries[i].trim();
			if (entry.length() == 0) {
				continue;
			}
			final int open = entry.indexOf('<');
			if (open >= 0 && entry.endsWith(">")) {
				final String name = entry.substring(0, open).trim();
				list.add(new EmailAddressHolder(entry.substring(open + 1, entry.length() - 1).trim(),
						name.length() == 0 ? null : name));
			} else {
				list.add(new EmailAddressHolder(entry));
			}
		}
		return list.isEmpty() ? null : list;
	}

	/**
	 * @return the attachments at the locations the value gives, or null if it gives none
	 */
	private ArrayList attachments(Object value) {
		if (value == null) {
			return null;
		}
		final Collection locations = value instanceof Collection ? (Collection) value : java.util.Collections
				.singletonList(value);
		final ArrayList list = new ArrayList();
		for (Iterator it = locations.iterator(); it.hasNext();) {
			final String location = String.valueOf(it.next()).trim();
			if (location.length() == 0) {
				continue;
			}
			final EmailAttachmentHolder attachment = new EmailAttachmentHolder();
			attachment.setLocation(location);
			// a scheme of two letters or more ("http:", "file:"); one letter is a drive
			attachment.setURL(location.matches("[A-Za-z][A-Za-z0-9+.-]+:.*"));
			attachment.setDescription(location.substring(Math.max(location.lastIndexOf('/'),
					location.lastIndexOf('\\')) + 1));
			list.add(attachment);
		}
		return list.isEmpty() ? null : list;
	}

	public int getCommandID(Object request) {
		return header == null ? 0 : header.getCommandID();
	}

	public HashMap getCommandParameters(Object request) {
		return request instanceof Map ? new HashMap((Map) request) : new HashMap();
	}

	public IMessagingHeader getMessageHeader() {
		return header;
	}

	public void setMessageHeader(IMessagingHeader header) {
		this.header = header;
	}

	public void setMessageDescriptor(MessageDescriptor messageDescriptor) {
		this.descriptor = messageDescriptor;
	}

	public String getRuntimeMicroflowID(Object request) {
		return runtimeMicroflowID;
	}

	public String getMicroflowID(Object request) {
		return header == null ? null : header.getMfID();
	}

	public String getDataRepresentationIdentifier() {
		return DATA_REP_EMAIL;
	}

	public void setRuntimeMicroflowID(String microflowID) {
		this.runtimeMicroflowID = microflowID;
	}

	public void storeState(HashMap state) {
		// a mail keeps no state between the pipes
	}

	public void restoreState(HashMap state) {
		// a mail keeps no state between the pipes
	}

	public void setProfile(AbstractTransformerProfile profile) {
		// mails need no transformer profile
	}

	public void setIsOnServer(boolean isOnServer) {
		this.isOnServer = isOnServer;
	}

	public void setIsIncoming(boolean isIncoming) {
		this.isIncoming = isIncoming;
	}
}
