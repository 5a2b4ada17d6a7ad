package com.oblatro.bankfusion.subsystem.dbloader.common.resource.impl;

import com.oblatro.bankfusion.subsystem.dbloader.common.resource.FileExtensions;

import java.io.File;
import java.io.Serializable;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

/**
 * This represents all resources available to a single artefact.
 *
 * If extension supported by file then that would be added into list of
 * resources.
 *
 */
public class Resources implements Iterable<Resource>, Serializable {

    private static final long serialVersionUID = -4867747289799013938L;

    /**
     * A TreeSet, so Resource must be comparable. Entries that compare as equal collapse into one,
     * and iteration follows that sort order.
     */
    private Set<Resource> allResource = new TreeSet<Resource>();

    /**
     * Transient, so it is null after deserialization until setFileExtensions is called. It is
     * needed only when scanning a directory.
     */
    private transient FileExtensions fileExtensions;

    /**
     * @param resources
     * @param ext
     */
    public Resources(final Resources resources, final FileExtensions ext) {
        fileExtensions = ext;
        // Copies the set, so later adds or removes on either Resources do not affect the other.
        // The Resource objects themselves are shared.
        allResource = new TreeSet<Resource>(resources.allResource);
    }

    /**
     * Resource of artefact, it would navigate the folder and sub folder and
     * would take file list if it has supported extension
     *
     * @param path
     * @param extensions
     */
    public Resources(String path, final FileExtensions extensions) {

        fileExtensions = extensions;

        File dir = new File(path);
        // A path that is not a directory, or cannot be listed, leaves the set empty without an
        // error.
        if (dir.isDirectory()) {

            File[] files = dir.listFiles();

            if (files != null) {
            for (File file : files) {
                // Subdirectories are scanned recursively with the same extensions. Files with
                // unknown extensions are skipped, and an ApplicationException from the check
                // propagates.
                if (file.isDirectory())
                allResource.addAll(new Resources(file.getPath(),
                        fileExtensions).allResource);
                else if (isKnownArtefact(file))
                {
                    allResource.add(new Resource(file));
                }
            }
            }
        }
    }

    /**
     * @param file
     * @return
     */
    private boolean isKnownArtefact(final File file) {

        return fileExtensions.isKnownExtension(file.getPath());
    }

    /**
     * @param resource
     */
    public void add(final Resource resource) {
        allResource.add(resource);
    }

    @Override
    public Iterator<Resource> iterator() {
        return allResource.iterator();
    }

    /**
     * @param resources
     * @return
     */
    public Resources removeAll(final Resources resources) {
        // Modifies this instance and returns it, so calls can be chained.
        allResource.removeAll(resources.allResource);
        return this;
    }

    /**
     * @param resources
     */
    public void addAll(final Resources resources) {
        allResource.addAll(resources.allResource);
    }

    /**
     * @return
     */
    public int size() {
        return allResource.size();
    }

    @Override
    public String toString() {
        if (allResource.isEmpty()) {
            return "<none>";
        }

        StringBuffer resourceList = new StringBuffer();

        for (Resource resource : allResource) {
            resourceList.append(resource.toString()).append('\n');
        }

        return resourceList.toString();
    }

	/**
	 * @param fileExtensions
	 *            the fileExtensions to set
	 */
	public void setFileExtensions(final FileExtensions fileExtensions) {
		this.fileExtensions = fileExtensions;
	}

}
