/*
 * Holds a group of EmailName entries plus a separate list of excluded names, both kept as lists in
 * the inherited metadata. addName and excludeName follow the same steps: they read the current
 * list through getProperty, create a new ArrayList when none is stored, append the name unless an
 * equal one is already present, and put the list back under its key. getNames and getExcludedNames
 * read those same keys. The two lists are independent, so one name may sit in both.
 */
package com.oblatro.bankfusion.subsystem.messaging.email.runtime.impl;

import com.fennomex.bankfusion.messaging.transformations.email.EmailName;
import com.fennomex.bankfusion.utils.Tracer;

import java.util.ArrayList;
import java.util.List;

/**
 * Message element that is able to hold multiple name objects and name 
 * exclusions
 */
public class EmailGroup extends EmailName
{
    public final static String cvsRevision = "$Revision: 1.5 $";

    /**
     * auto-generated serialVersionUID
     */
    static final long serialVersionUID = -1700904579479384158L;

    static
    {
        Tracer.register(cvsRevision);
    }

    public final static int POSN_SEND_TO = 0;
    public final static int POSN_SEND_CC = 1;
    public final static int POSN_SEND_BCC = 2;
    public final static int POSN_MESSAGE = 3;
    public final static int POSN_SUBJECT = 4;
    public final static int POSN_ATTACHMENT = 5;
    
    public final static int POSN_CONTENT_CHUNK = 0;
    public final static int POSN_CONTENT_ATTRIBUTE = 1;
    
    /**
     * Constructor
     */
    public EmailGroup()
    {
        super();
        // Every new group carries this label under key "003" in its metadata.
        getMetaData().put("003", "Email Group");
    }
    
    /**
     * Add a name to the group
     * @param name
     */
    public void addName(EmailName name)
    {
        List nameList = (List)getProperty("193");
        if ( nameList == null )
        {
            nameList = new ArrayList();
        }
        // The check uses equals, so adding the same name twice leaves a list of one entry.
        if ( ! nameList.contains(name) )
        {
            nameList.add(name);
        }
        
        getMetaData().put("193", nameList);
    }
    
    /**
     * Exclude a name from the group
     * @param name
     */
    public void excludeName(EmailName name)
    {
        List exclNameList = (List)getProperty("219");
        if ( exclNameList == null )
        {
            exclNameList = new ArrayList();
        }
        // Duplicates are skipped here too, but this list is never checked against the names list.
        if ( ! exclNameList.contains(name) )
        {
            exclNameList.add(name);
        }
        
        getMetaData().put("219", exclNameList);
    }
    
    public List getNames()
    {
        return (List)getProperty("193");
    }
    
    public List getExcludedNames()
    {
        return (List)getProperty("219");
    }

    
    
}
