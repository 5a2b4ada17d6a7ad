package com.oblatro.bankfusion.subsystem.messaging.email.runtime.impl;

import com.oblatro.bankfusion.common.util.BankFusionURLSupport;
import com.oblatro.bankfusion.subsystem.messaging.IMessagingFactory;
import com.oblatro.bankfusion.subsystem.messaging.email.runtime.config.EmailProfile;
import com.oblatro.bankfusion.subsystem.messaging.runtime.impl.AbstractResponseHandler;
import com.oblatro.bankfusion.subsystem.messaging.runtime.impl.MessageSender;
import com.fennomex.bankfusion.events.TechnicalEventSupport;
import com.fennomex.bankfusion.gateway.SubsystemFactory;
import com.fennomex.bankfusion.messaging.config.ITransportProfile;
import com.fennomex.bankfusion.messaging.core.MessageDescriptor;
import com.fennomex.bankfusion.messaging.gateway.interfaces.IMessageTransformer;
import com.fennomex.bankfusion.messaging.transformations.email.EmailAddressHolder;
import com.fennomex.bankfusion.messaging.transformations.email.EmailAttachmentHolder;
import com.fennomex.bankfusion.utils.Tracer;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.commons.mail.Email;
import org.apache.commons.mail.EmailAttachment;
import org.apache.commons.mail.EmailException;
import org.apache.commons.mail.MultiPartEmail;
import org.apache.commons.mail.SimpleEmail;

/**
 * Sends an email using the apache commons email library
 */
public class EmailMessageSender extends MessageSender {

    /** The RCS version info - placed into the development log */
    public final static String cvsRevision = "$Revision: 1.7 $";

    static {
        Tracer.register(cvsRevision);
    }

    private static final transient Log logger = LogFactory
            .getLog(EmailMessageSender.class.getName());

    private EmailProfile emailProfile = null;
    private MessageDescriptor descriptor = null;

    /**
     * The SubsystemFactory which provides us access to relevant transformers
     */
    private final IMessagingFactory factory = (IMessagingFactory) SubsystemFactory
            .getInstance().getSubsystemFactory(106);

    /*
     * (non-Javadoc)
     * 
     * @see com.oblatro.bankfusion.subsystem.messaging.runtime.impl.MessageSender#initialise(com .fennomex.bankfusion.messaging.config.ITransportProfile,
     * com.oblatro.bankfusion.subsystem.messaging.runtime.impl.AbstractResponseHandler,
     * com.fennomex.bankfusion.messaging.core.MessageDescriptor,
     * com.fennomex.bankfusion.messaging.core.MessageDescriptor)
     */
    @Override
    public void initialise(ITransportProfile profile,
            AbstractResponseHandler messageHandler,
            MessageDescriptor outMsgDescriptor, MessageDescriptor inMsgDescriptor) {
        // for now, we don't use the message handler.
        emailProfile = (EmailProfile) profile;
        // Only the outgoing descriptor is kept. The handler and incoming descriptor are not
        // stored, so send produces no response message.
        descriptor = outMsgDescriptor;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.oblatro.bankfusion.subsystem.messaging.runtime.impl.MessageSender#send(java.lang .Object, java.lang.Object)
     */
    @Override
    public void send(Object outgoingData, Object incomingData) {

        // we need to transform the data Hashtable into a MessageHolder
        if (!(outgoingData instanceof Hashtable)) {
            // we have to create an exception.
            TechnicalEventSupport.getInstance().raiseTechnicalErrorEvent(10600013, null, logger);
        }

        // Only EmailException is caught; failures from the transformer or from the casts below
        // reach the caller.
        try {
            // first, instantiate an IMessageTransformer
            IMessageTransformer transformer = factory.getMessageTransformer();

            // pass it the data descriptor and the message applyOutgoingPipe
            transformer.setOutgoingMessageDescriptor(descriptor, null);
            // Order matters: the descriptor is set before the pipe runs, and the outgoing message
            // is read only after it.
            transformer.applyOutgoingPipe(outgoingData);

            // retrieve the EmailValueHolder object from the tranformer.
            com.fennomex.bankfusion.messaging.transformations.email.EmailValueHolder emailHolder = (com.fennomex.bankfusion.messaging.transformations.email.EmailValueHolder) transformer.getOutgoingMessage();

            // create our EMail holder.
            // we need to check if we have any attachments. If we have, we will create the mail object as a MultiPartEmail.
            ArrayList attachments = emailHolder.getAttachments();
            
            // Any non-empty attachment list must produce a MultiPartEmail, because the attachment
            // loop below casts m to that type.
            Email m;
            if (attachments == null || attachments.size() == 0)
                m = new SimpleEmail();
            else
                m = new MultiPartEmail();
            m.setHostName(emailProfile.getSmtpServer());
            
            // A null, zero or negative port leaves the library's default SMTP port in place.
            Integer port = emailProfile.getSmtpPort();
            if (port != null && port.intValue() > 0)
                m.setSmtpPort(port);
            m.setAuthentication(emailProfile.getUserID(), emailProfile.getPassword());
            m.setFrom(emailProfile.getFromAddress());
            // The bounce address is set only when it is non-null and non-empty; otherwise none is
            // set explicitly.
            if (emailProfile.getBounceAddress() != null && emailProfile.getBounceAddress().length() > 0) {
                m.setBounceAddress(emailProfile.getBounceAddress());
            }

            // now we can add the recipient addresses.
            Iterator addressItr = emailHolder.getToList().iterator();
            // The To list is iterated without a null check, so the holder must always supply one;
            // a null list throws NullPointerException, which is not caught here.
            EmailAddressHolder addressHolder;
            while (addressItr.hasNext()) {
                addressHolder = (EmailAddressHolder) addressItr.next();
                m.addTo(addressHolder.getAddress(), addressHolder.getName());
            }

            // Cc and Bcc are optional: a null or empty list adds no recipients.
            if (emailHolder.getCcList() != null) {
                if (emailHolder.getCcList().size() > 0) {
                    addressItr = emailHolder.getCcList().iterator();

                    while (addressItr.hasNext()) {
                        addressHolder = (EmailAddressHolder) addressItr.next();
                        m.addCc(addressHolder.getAddress(), addressHolder.getName());
                    }
                }
            }

            if (emailHolder.getBccList() != null) {
                if (emailHolder.getBccList().size() > 0) {
                    addressItr = emailHolder.getBccList().iterator();

                    while (addressItr.hasNext()) {
                        addressHolder = (EmailAddressHolder) addressItr.next();
                        m.addBcc(addressHolder.getAddress(), addressHolder.getName());
                    }
                }
            }

            m.setSubject(emailHolder.getSubject());
            m.setMsg(emailHolder.getMessage());

            // we've done everything we need with the base email. Finally, add all the attachments
            if (attachments != null) {
                // An empty list built a SimpleEmail, but the loop body never runs, so the
                // MultiPartEmail cast is never reached.
                Iterator it = attachments.iterator();
                EmailAttachmentHolder attachmentHolder = null;
                while (it.hasNext()) {
                    attachmentHolder = (EmailAttachmentHolder) it.next();

                    // create the EmailAttachment object.
                    EmailAttachment attachment = new EmailAttachment();

                    // we certainly need to handle URLs.
                    if (attachmentHolder.isURL()) {
                        // this is a URL
                        attachment.setURL(BankFusionURLSupport.createURL(attachmentHolder.getLocation()));
                    } else
                        attachment.setPath(attachmentHolder.getLocation());
                    // Every attachment, whether URL or file path, is sent as a plain attachment
                    // rather than inline, carrying the holder's description.
                    attachment.setDisposition(EmailAttachment.ATTACHMENT);
                    attachment.setDescription(attachmentHolder.getDescription());

                    // add this attachment
                    ((MultiPartEmail) m).attach(attachment);
                }
            }

            // Sending happens only after all recipients, body and attachments are set. An
            // EmailException from here or any setter above becomes technical event 10600014,
            // carrying the exception's message.
            m.send();

        } catch (EmailException e) {
            TechnicalEventSupport.getInstance().raiseTechnicalErrorEvent(10600014,
                    new Object[] { e.getLocalizedMessage() }, logger);

        }
    }

}
