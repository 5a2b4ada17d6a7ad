/*
 * Deletes a security group. It resolves the stored group id from the BFGROUPID and BFGROUPNAME
 * values in INPUTDATA through SecuritySqlQueries.getGroupId, then hands that id to
 * DeleteGroupHelper.deleteGroup and answers RESPONSEOK TRUE.
 */
package com.oblatro.bankfusion.subsystem.security.workbench.command;

import com.oblatro.bankfusion.subsystem.security.runtime.impl.DeleteGroupHelper;
import com.oblatro.bankfusion.subsystem.security.runtime.sql.SecuritySqlQueries;
import com.fennomex.bankfusion.servercommon.commands.AbstractCommand;
import com.fennomex.bankfusion.servercommon.core.BankFusionThreadLocal;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DeleteGroupCommand extends AbstractCommand {
    private static final transient Log LOGGER = LogFactory.getLog(DeleteGroupCommand.class.getName());

    @Override
    protected Object execute() {
        // A new helper is built for each call, so no helper state carries over between commands.
        DeleteGroupHelper groupHelper = new DeleteGroupHelper();
        HashMap response = new HashMap();
        Map map = (HashMap) data.get("INPUTDATA");
        if (LOGGER.isDebugEnabled())
            LOGGER.debug("> Input data: " + map);
        String groupId = (String) map.get("BFGROUPID");
        String groupName = (String) map.get("BFGROUPNAME");
        // The helper receives the value this lookup returns, not the raw BFGROUPID input, so both
        // id and name from the caller take part in choosing the group.
        String groupIdTableValue = SecuritySqlQueries.getGroupId(groupId, groupName, BankFusionThreadLocal
                .getPersistanceFactory());
        // The map is the same object held under INPUTDATA, so the resolved id replaces the
        // caller's BFGROUPID for anyone who reads the request data afterwards.
        map.put("BFGROUPID", groupIdTableValue);
        groupHelper.deleteGroup((String) map.get("BFGROUPID"));
        response.put("RESPONSEOK", Boolean.TRUE);
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("< Response: " + response);
        }
        return response;
    }

    @Override
    public boolean isCommandManagedTxnReqd() {
        return false;
    }

    @Override
    protected void setIncomingMessageDescriptor() {
    }

    @Override
    public boolean isUpdateCommand() {
        return false;
    }

}
