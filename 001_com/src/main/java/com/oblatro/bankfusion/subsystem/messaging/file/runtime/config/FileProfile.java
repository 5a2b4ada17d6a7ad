/*
 * Configuration for a file transport endpoint. It always reports the transport type "file" and
 * carries its own name and a transformer profile name. It holds separate input and output settings
 * objects, plus an optional map of further FileProfile objects keyed by string. No setter
 * validates its value, and nothing in this class fills or reads the map, so any field may be null
 * until it is set.
 */
package com.oblatro.bankfusion.subsystem.messaging.file.runtime.config;

import com.oblatro.bankfusion.subsystem.messaging.runtime.config.AbstractEndPointProfile;
import com.fennomex.bankfusion.utils.Tracer;

import java.util.LinkedHashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * EndPoint configuration object.
 */
public class FileProfile extends AbstractEndPointProfile
{
    public final static String cvsRevision = "$Revision: 1.4 $";

    static
    {
        Tracer.register(cvsRevision);
    }

    private static final transient Log logger = LogFactory.getLog(FileProfile.class.getName());
    
    private String name;

    private String transformerProfile;

    /**
     * The input and output settings are separate objects, so either may be set without the other.
     */
    private FileProfileInput fileProfileInput;

    private FileProfileOutput fileProfileOutput;
    
    /**
     * Because this is a LinkedHashMap, iterating it returns the profiles in the order they were
     * put in, not in key order.
     */
    private LinkedHashMap<String, FileProfile> fileProfileMap;

    public LinkedHashMap<String, FileProfile> getFileProfileMap()
    {
        return fileProfileMap;
    }

    public void setFileProfileMap(LinkedHashMap<String, FileProfile> fileProfileMap)
    {
        this.fileProfileMap = fileProfileMap;
    }

    /* (non-Javadoc)
     * @see com.fennomex.bankfusion.messaging.config.ITransportProfile#getTransportTypeIdentifier()
     */
    @Override
    public String getTransportTypeIdentifier()
    {
        // This value is fixed for every instance, whatever its other settings.
        return "file";
    }
    /* (non-Javadoc)
     * @see com.fennomex.bankfusion.messaging.config.ITransportProfile#getName()
     */
    @Override
    public String getName()
    {
        return name;
    }
    /* (non-Javadoc)
     * @see com.fennomex.bankfusion.messaging.config.ITransportProfile#setName(java.lang.String)
     */
    @Override
    public void setName(String name)
    {
        this.name = name;
    }
    /* (non-Javadoc)
     * @see com.fennomex.bankfusion.messaging.config.ITransportProfile#getTransformerProfile()
     */
    @Override
    public String getTransformerProfile()
    {
        return transformerProfile;
    }

    
    public void setTransformerProfile(String transformerProfile)
    {
        this.transformerProfile = transformerProfile;
    }

    public FileProfileInput getFileProfileInput()
    {
        return fileProfileInput;
    }

    public void setFileProfileInput(FileProfileInput fileProfileInput)
    {
        this.fileProfileInput = fileProfileInput;
    }

    public FileProfileOutput getFileProfileOutput()
    {
        return fileProfileOutput;
    }

    public void setFileProfileOutput(FileProfileOutput fileProfileOutput)
    {
        this.fileProfileOutput = fileProfileOutput;
    }
    
}
