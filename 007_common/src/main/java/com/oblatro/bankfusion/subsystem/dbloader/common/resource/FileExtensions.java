/*
 * Declares checking a path against a settable list of file extensions.
 */
package com.oblatro.bankfusion.subsystem.dbloader.common.resource;

public interface FileExtensions {

    /**
     * @param path
     * @return
     */
    boolean isKnownExtension(String path);
    
    void setExtensions(String[] extension);
}
