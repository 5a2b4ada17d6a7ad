package com.oblatro.bankfusion.subsystem.messaging.email.runtime.impl;

import com.fennomex.bankfusion.utils.Tracer;

import java.util.ArrayList;

/**
 * Plain holder for one outgoing email. The lists are stored and returned by reference, not copied,
 * so later changes by the caller are seen here.
 */
public class EmailValueHolder {

    /** The RCS version info - placed into the development log */
    public final static String cvsRevision = "$Revision: 1.5 $";

    static {
        Tracer.register(cvsRevision);
    }

    /**
     * List of recipients.
     */
    private ArrayList toList;

    /**
     * List of CCRecipients. If there are none, this will be null.
     */
    private ArrayList ccList;

    /**
     * List of BCCRecipients. If there are none, this will be null.
     */
    private ArrayList bccList;

    /**
     * Email subject
     */
    private String subject;

    /**
     * The message body
     */
    private String message = "";

    /**
     * A list of attachments, could be null
     */
    private ArrayList attachments;

    /**
     * @return Returns the attachments.
     */
    public ArrayList getAttachments() {
        // May be null; EmailMessageSender treats null and empty the same and then builds a simple
        // email.
        return attachments;
    }

    /**
     * @param attachments
     *            The attachments to set.
     */
    public void setAttachments(ArrayList attachments) {
        this.attachments = attachments;
    }

    /**
     * @return Returns the bccList.
     */
    public ArrayList getBccList() {
        return bccList;
    }

    /**
     * @param bccList
     *            The bccList to set.
     */
    public void setBccList(ArrayList bccList) {
        this.bccList = bccList;
    }

    /**
     * @return Returns the ccList.
     */
    public ArrayList getCcList() {
        return ccList;
    }

    /**
     * @param ccList
     *            The ccList to set.
     */
    public void setCcList(ArrayList ccList) {
        this.ccList = ccList;
    }

    /**
     * @return Returns the message.
     */
    public String getMessage() {
        return message;
    }

    /**
     * @param message
     *            The message to set.
     */
    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * @param addlMessage the text to append to the message
     */
    public void appendToMessage(String addlMessage)
    {
        // Two newlines separate each appended part. For example, message "Hi" followed by
        // appendToMessage("Bye") gives "Hi\n\nBye".
        message += "\n\n" + addlMessage;
    }
    
    /**
     * @return Returns the subject.
     */
    public String getSubject() {
        return subject;
    }

    /**
     * @param subject
     *            The subject to set.
     */
    public void setSubject(String subject) {
        this.subject = subject;
    }

    /**
     * @return Returns the toList.
     */
    public ArrayList getToList() {
        // No default is set, so this stays null until setToList is called.
        return toList;
    }

    /**
     * @param toList
     *            The toList to set.
     */
    public void setToList(ArrayList toList) {
        this.toList = toList;
    }
}
