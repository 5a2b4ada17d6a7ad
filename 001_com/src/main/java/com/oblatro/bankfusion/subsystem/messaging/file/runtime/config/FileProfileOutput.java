package com.oblatro.bankfusion.subsystem.messaging.file.runtime.config;

import com.fennomex.bankfusion.utils.Tracer;

/**
 * FileExchange configuration object.
 */
public class FileProfileOutput extends FileProfileIO
{
    /** The RCS version info - placed into the development log */
    public final static String cvsRevision = "$Revision: 1.4 $";

    private static final long serialVersionUID = 1L;

    static
    {
        Tracer.register(cvsRevision);
    }
    
    
    /**
     *  The full classname of the class to use for writing to a local file.
     */
    public final static transient String DEFAULT_WRITER_CLASS_NAME = "com.oblatro.bankfusion.subsystem.messaging.file.runtime.impl.UnstructuredFileCopy"; 
    
    /**
     * Default value for the appended to end flag
     */
    public static final transient boolean DEFAULT_APPEND = true;
    
    /**
    * Default value for the append with line break flag
    */
    public static final transient boolean DEFAULT_APPEND_LINE_BREAK = false;
    
    /**
     * By default output is appended to the end of the file, and no line break is added between
     * appended entries.
     */
    private boolean appendedToEnd = DEFAULT_APPEND;
    
    public boolean isAppendedToEnd()
    {
        return appendedToEnd;
    }

    public void setAppendedToEnd(boolean appendedToEnd)
    {
        this.appendedToEnd = appendedToEnd;
    }

    private boolean appendWithLineBreak = DEFAULT_APPEND_LINE_BREAK;
    
    public boolean isAppendWithLineBreak()
    {
        return appendWithLineBreak;
    }
    
    public void setAppendWithLineBreak(boolean appendWithLineBreak)
    {
        this.appendWithLineBreak = appendWithLineBreak;
    }
    
    /**
     * Defaults to the same class as the input reader default. Setting null stores null and does
     * not restore the default.
     */
    private String fileWriterClassName = DEFAULT_WRITER_CLASS_NAME;
    
    public String getFileWriterClassName()
    {
        return fileWriterClassName;
    }
    
    public void setFileWriterClassName(String fileWriterClassName)
    {
        this.fileWriterClassName = fileWriterClassName;
    }
}
