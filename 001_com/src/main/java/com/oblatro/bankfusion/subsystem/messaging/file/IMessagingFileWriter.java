/*
 * Writes data to a named file; doWrite takes no arguments, so the data, file name and append flags
 * come from the setters.
 */
package com.oblatro.bankfusion.subsystem.messaging.file;

public interface IMessagingFileWriter
{
    String cvsRevision = "$Revision: 1.4 $";

    void setInputData(Object msg);

    void setOutputFileName(String fileName);
    
    void setAppendToEnd(boolean appendToEnd);
    
    void setAppendWithLineBreak(boolean appendWithLineBreak);

    void doWrite();

}
