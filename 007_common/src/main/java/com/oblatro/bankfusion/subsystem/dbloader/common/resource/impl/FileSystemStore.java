/*
 * Writes an artefact to disk with Java serialization and reads it back. serialize builds a
 * directory under the published-resources path from Arguments, so setArguments must be called
 * first. It writes <fileName>.store there only when some table has rows. deserialize reads any
 * given path but resolves only classes whose names start with a STORE_PACKAGES prefix, plus
 * primitive types.
 */
package com.oblatro.bankfusion.subsystem.dbloader.common.resource.impl;

import com.oblatro.bankfusion.subsystem.dbloader.common.config.Arguments;
import com.oblatro.bankfusion.subsystem.dbloader.common.exception.ApplicationException;
import com.oblatro.bankfusion.subsystem.dbloader.common.exception.ApplicationExceptionConstants;
import com.oblatro.bankfusion.subsystem.dbloader.common.resource.Artefact;
import com.oblatro.bankfusion.subsystem.dbloader.common.resource.StoreDao;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class FileSystemStore implements StoreDao {

    private static final transient Log LOG = LogFactory
            .getLog(FileSystemStore.class.getName());

    /**
     * Packages whose classes may appear in a store file.
     */
    private static final String[] STORE_PACKAGES = {
            "com.oblatro.bankfusion.subsystem.dbloader.",
            "java.lang.", "java.math.", "java.sql.", "java.util.", "java.time." };


	/**
	 * Supplies getPublishedResources, the root of every store directory; it must be set before
	 * serialize is called.
	 */
	private Arguments arguments;

	public Arguments getArguments() {
		return arguments;
	}

	public void setArguments(final Arguments arguments) {
		this.arguments = arguments;
	}

	/**
	 * Synchronized, so concurrent serialize calls on one instance write one at a time; deserialize
	 * is not synchronized.
	 */
	@Override
	public synchronized void serialize(Artefact artefact) {

    	boolean isFileCreate = false;

        // a store file is written only if at least one table has rows
        if (artefact != null && !artefact.getAllTables().isEmpty()) {
        	Map<String, Table> exportTables = artefact.getAllTables();
        	for (Map.Entry<String, Table> entry : exportTables.entrySet()) {
        		Table table = entry.getValue();
        		if(table != null && !table.getRows().isEmpty()) {
        			isFileCreate = true;
        			break;
        		}
        	}
        }

		if (isFileCreate) {
			FileOutputStream fileOutputStream;
			ObjectOutputStream objectOutputStream;
			File file;

			// The directory is created before the try block, so a failure there surfaces as
			// E_CREATION_FAILED rather than E_WRITE_FAILURE.
			String dirPath = getArtefactsDirPath(artefact);
			makeDirs(dirPath);
			try {
				file = new File(dirPath + File.separator
						+ artefact.getFileName() + ".store");
				if (!file.exists()) {
					boolean created = file.createNewFile();
					if (!created) {
						// Thrown inside the try, so the catch below replaces it with
						// E_WRITE_FAILURE.
						throw new ApplicationException(
								ApplicationExceptionConstants.E_CREATION_FAILED,
								new Object[] { "file", file });
					}
				}
				// Opening the stream truncates an existing store file, so each serialize replaces
				// the earlier content for that file name.
				fileOutputStream = new FileOutputStream(file);
				objectOutputStream = new ObjectOutputStream(fileOutputStream);
				objectOutputStream.writeObject(artefact);

				objectOutputStream.close();
				fileOutputStream.close();
			} catch (Exception exception) {
				if(LOG.isDebugEnabled()){
					LOG.debug(
							"Error occurred while writing resouce data to files system"
									+ artefact.getFileName());
				}
				// Any failure in the try block is reported with only the artefact's file name as
				// argument.
				throw new ApplicationException(
						ApplicationExceptionConstants.E_WRITE_FAILURE,
						new Object[] { artefact.getFileName() });
			}
		} else {
			if (LOG.isInfoEnabled()) {
				LOG.info(" NO RECORDS TO EXPORT FOR " + artefact.getFileName());
			}
		}

	}

	/**
	 * @param dirPath
	 */
    private void makeDirs(String dirPath) {
	    File file = new File(dirPath);
		if(!file.exists()){
			boolean created = file.mkdirs();
		if(!created){
			throw new ApplicationException(ApplicationExceptionConstants.E_CREATION_FAILED,new Object[]{ "directory", dirPath });
		}
		}
		// the path already existed or has been created
    }

	@Override
	public final Artefact deserialize(final String path) {
		Artefact artifact;
		FileInputStream fileInputStream;
		ObjectInputStream objectInputStream;

		try {
			fileInputStream = new FileInputStream(path);
			// Each class descriptor in the stream is checked before it is loaded; a rejected name
			// aborts the read with InvalidClassException, which the catch turns into
			// E_READ_FAILURE with the cause attached.
			objectInputStream = new ObjectInputStream(fileInputStream) {
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc)
						throws IOException, ClassNotFoundException {
					if (!isStoreClass(desc.getName())) {
						throw new InvalidClassException(desc.getName(),
								"Unexpected class in store file");
					}
					return super.resolveClass(desc);
				}
			};
			// An object that passes the class check but is not an Artefact raises
			// ClassCastException, also reported as E_READ_FAILURE.
			artifact = (Artefact) objectInputStream.readObject();

					objectInputStream.close();
		fileInputStream.close();
        } catch (Exception exception) {
        	if(LOG.isDebugEnabled()){
        		LOG.debug("Failed to deserialize artifact on path " + path);
        	}
            throw new ApplicationException(ApplicationExceptionConstants.E_READ_FAILURE,
                    new Object[] { path }, exception);
        }
        return artifact;
	}

	/**
	 * @param className
	 * @return whether the class may be read from a store file
	 */
	private static boolean isStoreClass(final String className) {
		String name = className;
		// Array descriptors carry one leading '[' per dimension, so "[[I" becomes "I" and
		// "[Ljava.lang.String;" becomes "Ljava.lang.String;".
		while (name.startsWith("[")) {
			name = name.substring(1);
		}
		// A single remaining character is a primitive type code, so primitive arrays such as "[[I"
		// are accepted.
		if (name.length() == 1) {
			return true;
		}
		// Unwraps an array element type, for example "Ljava.lang.String;" to "java.lang.String";
		// plain class names such as "java.util.HashMap" pass through unchanged.
		if (name.startsWith("L") && name.endsWith(";")) {
			name = name.substring(1, name.length() - 1);
		}
		// Every prefix ends with a dot, so "java.util.TreeMap" matches while a package named
		// "java.utilx" does not.
		for (String pkg : STORE_PACKAGES) {
			if (name.startsWith(pkg)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @param artefact
	 * @return
	 */
	private String getArtefactsDirPath(final Artefact artefact) {
		// With a dot, the directory is the upper-cased text after the last dot: published
		// resources "/pub" and file "ACCOUNTS.xml" give "/pub/XML".
		if (artefact.getFileName().lastIndexOf(".") != -1) {
			return arguments.getPublishedResources()
					+ File.separator
					+ artefact.getFileName()
							.substring(
									artefact.getFileName().lastIndexOf(".") + 1)
							.toUpperCase();
		} else {
			// Without a dot, the text after the last underscore is used: "CUST_TBL" gives
			// "/pub/TBL". With no underscore either, lastIndexOf returns -1, so the whole name is
			// used: "ACCOUNTS" gives "/pub/ACCOUNTS".
			return arguments.getPublishedResources()
					+ File.separator
					+ artefact.getFileName()
							.substring(
									artefact.getFileName().lastIndexOf("_") + 1)
							.toUpperCase();
		}

	}

}
