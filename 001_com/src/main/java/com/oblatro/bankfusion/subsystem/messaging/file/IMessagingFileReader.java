/*
 * Reads a named file into a stream; doRead takes no arguments, so both come from the setters.
 */
package com.oblatro.bankfusion.subsystem.messaging.file;

import java.io.OutputStream;

public interface IMessagingFileReader
{
    String cvsRevision = "$Revision: 1.4 $";

    void setInputFileName(String fileName);

    void setOutputStream(OutputStream outputStream);

    void doRead();
    
}
