package com.oblatro.bankfusion.subsystem.messaging.file.runtime.config;

import com.fennomex.bankfusion.utils.Tracer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * FileExchange configuration object.
 */
public class FileProfileInput extends FileProfileIO
{
    /** The RCS version info - placed into the development log */
    public final static String cvsRevision = "$Revision: 1.5 $";

    static
    {
        Tracer.register(cvsRevision);
    }

    private static final transient Log logger = LogFactory.getLog(FileProfileInput.class.getName());


    /**
     * Host and port stay null until set; a null port means no port was configured, not port zero.
     */
    private String remoteHost;

    private Integer remotePort;
    
    /**
     *  The full classname of the class to use for reading a local file.
     */
    public final static transient String DEFAULT_READER_CLASS_NAME = "com.oblatro.bankfusion.subsystem.messaging.file.runtime.impl.UnstructuredFileCopy"; 
    /**
     * Defaults to the same class as the output writer default, so one class handles both
     * directions unless overridden. Setting null stores null and does not restore the default.
     */
    private String fileReaderClassName = DEFAULT_READER_CLASS_NAME;
    
    /**
     * @return Returns the remoteHost.
     */
    public String getRemoteHost()
    {
        return remoteHost;
    }

    /**
     * @param remoteHost
     *            The remoteHost to set.
     */
    public void setRemoteHost(String remoteHost)
    {
        this.remoteHost = remoteHost;
    }

    /**
     * @return Returns the remotePort.
     */
    public Integer getRemotePort()
    {
        return remotePort;
    }

    /**
     * @param remotePort
     *            The remotePort to set.
     */
    public void setRemotePort(Integer remotePort)
    {
        this.remotePort = remotePort;
    }



    public String getFileReaderClassName()
    {
        return fileReaderClassName;
    }
    
    public void setFileReaderClassName(String fileReaderClassName)
    {
        this.fileReaderClassName = fileReaderClassName;
    }

    
}
