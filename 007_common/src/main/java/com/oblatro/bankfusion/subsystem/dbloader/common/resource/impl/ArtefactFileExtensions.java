package com.oblatro.bankfusion.subsystem.dbloader.common.resource.impl;

import com.oblatro.bankfusion.subsystem.dbloader.common.exception.ApplicationException;
import com.oblatro.bankfusion.subsystem.dbloader.common.exception.ApplicationExceptionConstants;
import com.oblatro.bankfusion.subsystem.dbloader.common.resource.FileExtensions;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class is responsible to manage various resource name, which are
 * supported by system. When system is handling some resource then it would
 * created a instance of {@link ArtefactFileExtensions} with supported extension
 * to validate the extension.
 */
public class ArtefactFileExtensions implements FileExtensions {

    private static final transient Log LOG = LogFactory
            .getLog(ArtefactFileExtensions.class.getName());
    private String[] extensions = null;

    /**
     * @param path
     * @return
     */
    @Override
    public boolean isKnownExtension(String path) {

        try {
            return isExtensionValid(path);
        } catch (Exception exception) {
        	if(LOG.isDebugEnabled()){
            LOG.debug("Failed to validate extension for resource " + path);
        	}
            // Any failure in the check is rewrapped as error 1006 with the path as argument. This
            // includes a NullPointerException when the path is null or setExtensions was never
            // called.
            throw new ApplicationException(
                    ApplicationExceptionConstants.E_FAILED_TO_VALIDATE_FILE_EXTENSION,
                    new Object[] { path });
        }
    }

    /**
     * To check for valid load list extension.
     * @param path
     * @return
     * @throws IllegalAccessException
     */
    private boolean isExtensionValid(String path) throws IllegalAccessException {
        boolean isValid = false;
        for (String extension : extensions) {
            // A case-sensitive suffix test. With {".xml"}, "dir/a.xml" matches, but "dir/a.XML"
            // does not.
            if (path.endsWith(extension)) {
                isValid = true;
                break;
            }
        }
        return isValid;
    }

	@Override
	public void setExtensions(String[] extension) {
		// The caller's array is kept, not copied, so later changes to it affect matching.
		extensions = extension;
	}
}
