package com.fennomex.bankfusion.servercommon.fatoms;

import bf.com.oblatro.bankfusion.attributes.EmailDetails;

import com.fennomex.bankfusion.core.BankFusionException;
import com.fennomex.bankfusion.servercommon.commands.BankFusionEnvironment;
import com.fennomex.bankfusion.utils.Tracer;
import com.oblatro.bankfusion.common.util.BankFusionPropertySupport;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.commons.mail.EmailException;
import org.apache.commons.mail.SimpleEmail;

/**
 * The fatom that sends an email: the sender, subject and text of its input EmailDetails to each of the details'
 * destinations, through the SMTP server of the settings (SMTP.host, SMTP.port in conf/bankfusion.properties).
 */
public class SendEmail {

    public static final String cvsRevision = "$Revision: 1.0 $";

    static {
        Tracer.register(cvsRevision);
    }

    private static final transient Log logger = LogFactory.getLog(SendEmail.class.getName());

    private static final String SETTINGS = "conf/bankfusion.properties";

    private EmailDetails f_IN_EmailDetails;

    /**
     * @param env the environment of the step
     */
    public SendEmail(BankFusionEnvironment env) {
    }

    public void setF_IN_EmailDetails(EmailDetails emailDetails) {
        this.f_IN_EmailDetails = emailDetails;
    }

    /**
     * Sends the email.
     * 
     * @throws BankFusionException if the SMTP server does not take it
     */
    public void process(BankFusionEnvironment env) {
        final SimpleEmail email = new SimpleEmail();
        email.setHostName(BankFusionPropertySupport.getProperty(SETTINGS, "SMTP.host", "127.0.0.1"));
        email.setSmtpPort(Integer.parseInt(BankFusionPropertySupport.getProperty(SETTINGS, "SMTP.port", "25")));
        try {
            email.setFrom(f_IN_EmailDetails.getEmailSource());
            for (String to : f_IN_EmailDetails.getEmailDestination().getTo()) {
                email.addTo(to);
            }
            email.setSubject(f_IN_EmailDetails.getEmailSubject());
            email.setMsg(f_IN_EmailDetails.getEmailBody());
            email.send();
        } catch (EmailException exception) {
            throw new BankFusionException(0, "Failed to send the email \"" + f_IN_EmailDetails.getEmailSubject()
                    + "\": " + exception.getMessage(), exception);
        }
        if (logger.isDebugEnabled()) {
            logger.debug("Sent the email \"" + f_IN_EmailDetails.getEmailSubject() + "\" to "
                    + f_IN_EmailDetails.getEmailDestination().getTo().length + " recipients");
        }
    }
}
