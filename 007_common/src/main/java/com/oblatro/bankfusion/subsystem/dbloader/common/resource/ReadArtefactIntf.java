package com.oblatro.bankfusion.subsystem.dbloader.common.resource;

import com.oblatro.bankfusion.subsystem.dbloader.common.exception.ApplicationException;
import com.oblatro.bankfusion.subsystem.dbloader.common.resource.impl.ArtefactSQL;
import com.oblatro.bankfusion.subsystem.dbloader.common.resource.impl.Resource;

import java.util.List;
import java.util.Map;

/**
 * This is artifact specific interface, it is responsibility to know the file
 * store and return list of resource or Map of Resource/{@link ArtefactSQL}
 * 
 *
 */
public interface ReadArtefactIntf {

	/**
	 * Each key maps to an array of ArtefactSQL. Failures are reported as the unchecked
	 * ApplicationException.
	 */
	Map<String, ArtefactSQL[]> getArtefacts() throws ApplicationException;

	/**
	 * Returns the artefact's resources as a list.
	 */
	List<Resource> getResources() throws ApplicationException;

}
