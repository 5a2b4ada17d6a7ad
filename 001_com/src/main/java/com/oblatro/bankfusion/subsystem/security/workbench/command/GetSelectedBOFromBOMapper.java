/*
 * Reads every BOMapper row whose boID matches the BONAME in the request and returns them as a list
 * of plain six-element lists, one per row. The query goes through the repository service with a
 * single bound parameter. Each IBOBOMapper entity is flattened into bare values, so the caller
 * depends on the position of each field rather than on names.
 */
package com.oblatro.bankfusion.subsystem.security.workbench.command;

import com.fennomex.bankfusion.bo.refimpl.IBOBOMapper;
import com.fennomex.bankfusion.servercommon.commands.AbstractCommand;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class GetSelectedBOFromBOMapper extends AbstractCommand
{
    private static final transient Log LOGGER = LogFactory.getLog(GetSelectedBOFromBOMapper.class.getName());

    /*
     * (non-Javadoc)
     * 
     * @see com.fennomex.bankfusion.servercommon.commands.AbstractCommand#execute()
     */
    @Override
    protected Object execute()
    {

	// BONAME is cast to String; a non-String value throws ClassCastException, while null is added
	// to the parameter list as is.
	String boName = (String) data.get("BONAME");

	new HashMap();

	ArrayList params = new ArrayList();
	// This one element binds to the single ? placeholder in the WHERE clause, so the name travels
	// as a parameter rather than being joined into the query text.
	params.add(boName);
	ArrayList parentList = new ArrayList();
	IBOBOMapper mapper = null;
	Iterator iterBO = getRepositoryService().getSelectedBOFromBOMapper("BOMapper", " WHERE boID =? ", params, 30,
		true);
	while (iterBO.hasNext())
	{
	    mapper = (IBOBOMapper) iterBO.next();
	    // The client relies on this fixed order: boID, base XSD, map data, any-type map flag,
	    // UDF-enabled flag, UDF-enabled any type. The two primitive flags are boxed as Boolean.
	    ArrayList childList = new ArrayList();
	    childList.add(mapper.getBoID());
	    childList.add(mapper.getF_BASEXSD());
	    childList.add(mapper.getF_MAPDATA());
	    childList.add(Boolean.valueOf(mapper.isF_ANYTYPEMAPFLAG()));
	    childList.add(Boolean.valueOf(mapper.isF_ISUDFENABLED()));
	    childList.add(mapper.getF_UDFENABLEDANYTYPE());
	    parentList.add(childList);
	}
	// When no row matches, the result is an empty list, not null.
	return parentList;

    }

    /*
     * (non-Javadoc)
     * 
     * @see com.fennomex.bankfusion.servercommon.commands.AbstractCommand#isCommandManagedTxnReqd()
     */
    @Override
    public boolean isCommandManagedTxnReqd()
    {

	return false;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.fennomex.bankfusion.servercommon.commands.AbstractCommand#isUpdateCommand()
     */
    @Override
    public boolean isUpdateCommand()
    {

	return false;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.fennomex.bankfusion.servercommon.commands.AbstractCommand#setIncomingMessageDescriptor()
     */
    @SuppressWarnings("unused")
    @Override
    protected void setIncomingMessageDescriptor()
    {
    // intentionally left empty
    }

}
