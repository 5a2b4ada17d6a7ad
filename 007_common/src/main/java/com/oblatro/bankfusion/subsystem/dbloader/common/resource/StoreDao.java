package com.oblatro.bankfusion.subsystem.dbloader.common.resource;

/**
 * deserialize reads a path back into the Artefact form that serialize writes.
 */
public interface StoreDao {

	/**
	 * @param artefact
	 */
	void serialize(Artefact artefact);

	/**
	 * @param path
	 * @return
	 */
	Artefact deserialize(String path);
}
