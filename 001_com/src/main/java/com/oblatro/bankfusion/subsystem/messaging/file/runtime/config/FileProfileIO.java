package com.oblatro.bankfusion.subsystem.messaging.file.runtime.config;

import com.fennomex.bankfusion.utils.Tracer;

import java.io.Serializable;

/**
 * The file end of a file profile: the name of the file read or written.
 */
public class FileProfileIO implements Serializable
{
    /** The RCS version info - placed into the development log */
    public final static String cvsRevision = "$Revision: 1.1 $";

    private static final long serialVersionUID = 1L;

    static
    {
        Tracer.register(cvsRevision);
    }

    private String name;

    /**
     * @return the name of the file
     */
    public String getName()
    {
        return name;
    }

    /**
     * @param name
     *            the name of the file
     */
    public void setName(String name)
    {
        this.name = name;
    }
}
