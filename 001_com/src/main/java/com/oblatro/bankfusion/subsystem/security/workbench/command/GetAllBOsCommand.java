/*
 * Lists the same Resource rows as the attribute command (type 3, artefact id not starting with
 * UDFEXT) as SecurityTreeObject nodes. Each node carries the artefact id, the display name and the
 * fixed type id 11, and the list is returned under RESPONSE with RESPONSEOK TRUE.
 */
package com.oblatro.bankfusion.subsystem.security.workbench.command;

import com.oblatro.bankfusion.subsystem.security.common.impl.SecurityTreeObject;
import com.fennomex.bankfusion.servercommon.commands.AbstractCommand;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class GetAllBOsCommand extends AbstractCommand {
    private static final transient Log LOGGER = LogFactory.getLog(GetAllBOsCommand.class.getName());

    protected Object execute() {
        HashMap response = new HashMap();
        if (LOGGER.isDebugEnabled())
            LOGGER.debug("> ");
        ArrayList columnList = new ArrayList();
        columnList.add("f_ARTEFACTID");
        columnList.add("f_DISPLAYNAME");
        ArrayList childList = new ArrayList();
        Iterator iterBO = null;
        // Index 0 of each returned row is f_ARTEFACTID and index 1 is f_DISPLAYNAME, following the
        // order of columnList.
        iterBO = getRepositoryService().getAllBOs("Resource",
                " WHERE f_TYPE = 3 AND f_ARTEFACTID NOT LIKE 'UDFEXT%'", 30, columnList, true);
        while (iterBO.hasNext()) {
            SecurityTreeObject treeObj = new SecurityTreeObject();
            Object[] dbObj = ((Object[]) iterBO.next());
            // A null row is skipped; the node already built for it is simply dropped.
            if (dbObj == null)
                continue;
            treeObj.setObjectID((String) dbObj[0]);
            treeObj.setObjectName((String) dbObj[1]);
            treeObj.setObjectTypeId(11);
            childList.add(treeObj);
        }
        response.put("RESPONSE", childList);
        response.put("RESPONSEOK", Boolean.TRUE);
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("< Response: " + response);
        }
        return response;
    }

    public boolean isCommandManagedTxnReqd() {
        return false;
    }

    protected void setIncomingMessageDescriptor() {
    }

    public boolean isUpdateCommand() {
        return false;
    }

}
