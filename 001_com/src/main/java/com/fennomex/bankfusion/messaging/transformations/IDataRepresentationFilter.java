package com.fennomex.bankfusion.messaging.transformations;

/**
 * The Interface for all Data Representation Filters.
 */
public interface IDataRepresentationFilter extends com.oblatro.bankfusion.subsystem.messaging.IDataRepresentationFilter 
{
	
}
