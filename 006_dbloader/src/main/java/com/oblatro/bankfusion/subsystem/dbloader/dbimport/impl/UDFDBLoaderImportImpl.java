package com.oblatro.bankfusion.subsystem.dbloader.dbimport.impl;

import com.oblatro.bankfusion.subsystem.dbloader.common.config.Arguments;

/**
 * Implementation for the import of the UDF data of business objects.
 *
 */
public class UDFDBLoaderImportImpl extends DBLoaderImportImpl {

	/** {@inheritDoc} */
	@Override
	public void importData(final Arguments dbArguments, final Boolean isUdfImport) {
		super.importData(dbArguments, Boolean.TRUE);
	}
}
