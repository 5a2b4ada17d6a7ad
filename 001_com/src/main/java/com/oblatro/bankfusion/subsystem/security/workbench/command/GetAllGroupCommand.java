/*
 * Answers two queries through SecurityGUIDataProvider. The members of the first node returned by
 * getChildren(1, INPUTDATA) go under RESPONSE, and the members of the first node of getTree(2,
 * null) go under GETALLGROUPS, with RESPONSEOK TRUE.
 */
package com.oblatro.bankfusion.subsystem.security.workbench.command;

import com.oblatro.bankfusion.subsystem.security.common.impl.SecurityTreeObject;
import com.oblatro.bankfusion.subsystem.security.runtime.impl.SecurityGUIDataProvider;
import com.fennomex.bankfusion.servercommon.commands.AbstractCommand;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class GetAllGroupCommand extends AbstractCommand {
    private static final transient Log LOGGER = LogFactory.getLog(GetAllPermissionsCommand.class.getName());

    @SuppressWarnings("unchecked")
    protected Object execute() {
        HashMap response = new HashMap();
        SecurityGUIDataProvider secDataProv = new SecurityGUIDataProvider(environment);
        if (LOGGER.isDebugEnabled())
            LOGGER.debug("> ");
        // RESPONSE is set only when INPUTDATA is present and getChildren returns at least one
        // node; any further nodes are ignored.
        if (data.get("INPUTDATA") != null) {
            ArrayList childlist = secDataProv.getChildren(1, (ArrayList) data.get("INPUTDATA"));
            if(!childlist.isEmpty()){
                SecurityTreeObject secTreeObj = (SecurityTreeObject) childlist.get(0);
                response.put("RESPONSE",secTreeObj.getMembers());
            }
        }
        // The full group tree is fetched on every call, whether or not INPUTDATA was sent.
        List list =secDataProv.getTree(2, null);
        // An empty tree leaves GETALLGROUPS out of the reply while RESPONSEOK stays TRUE.
        if(!list.isEmpty()){
            SecurityTreeObject secTreeObj = (SecurityTreeObject) list.get(0);
            response.put("GETALLGROUPS",secTreeObj.getMembers());
        }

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
