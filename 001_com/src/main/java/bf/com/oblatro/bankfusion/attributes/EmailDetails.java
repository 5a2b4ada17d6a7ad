/*
 * Holds the parts of one outgoing email as plain bean properties, with the recipients kept in a
 * separate EmailDestinations object; nothing is checked or copied, so a reader gets back exactly
 * the references a caller stored.
 */
package bf.com.oblatro.bankfusion.attributes;

import java.io.Serializable;

/**
 * An email to send: its sender's address, subject, text and destinations.
 */
public class EmailDetails implements Serializable {

    private static final long serialVersionUID = 1L;

    private String emailSource;

    private String emailSubject;

    private String emailBody;

    /**
     * Null until set; unlike the array holders of this package it has no empty default, so readers
     * must check it before asking for its addresses.
     */
    private EmailDestinations emailDestination;

    public String getEmailSource() {
        return emailSource;
    }

    public void setEmailSource(String emailSource) {
        this.emailSource = emailSource;
    }

    public String getEmailSubject() {
        return emailSubject;
    }

    public void setEmailSubject(String emailSubject) {
        this.emailSubject = emailSubject;
    }

    public String getEmailBody() {
        return emailBody;
    }

    public void setEmailBody(String emailBody) {
        this.emailBody = emailBody;
    }

    public EmailDestinations getEmailDestination() {
        return emailDestination;
    }

    public void setEmailDestination(EmailDestinations emailDestination) {
        this.emailDestination = emailDestination;
    }
}
