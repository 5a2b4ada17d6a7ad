package com.oblatro.bankfusion.subsystem.persistence.runtime.command;

import com.fennomex.bankfusion.bo.refimpl.IBOCategory;
import com.fennomex.bankfusion.bo.refimpl.IBOOfflineMicroflows;
import com.fennomex.bankfusion.bo.refimpl.IBOResource;
import com.fennomex.bankfusion.core.SimplePersistentObject;
import com.fennomex.bankfusion.servercommon.commands.AbstractCommand;
import com.fennomex.bankfusion.utils.Tracer;
import com.oblatro.bankfusion.common.runtimeclient.model.MenuValueObject;
import com.oblatro.bankfusion.subsystem.security.runtime.impl.MicroflowSecurityChecker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The microflows of each menu (category) that the user may run: the microflows a category lists
 * (BFTB_CATEGORYRESRCE), less those whose roles the user does not hold. Returns, by category ID, a
 * {@link MenuValueObject} whose display properties give each microflow's {name (its resource's display name, else
 * its ID), description, application ID, "0" if it may run offline ("OfflineMicroflows") else "1"}; a category
 * without such microflows is left out.
 */
public class GetMenuMicroflowsCommand extends AbstractCommand {

    private static final long serialVersionUID = 1L;

    public static final String cvsRevision = "$Revision: 1.0 $";

    static {
        Tracer.register(cvsRevision);
    }

    private static final transient Log logger = LogFactory.getLog(GetMenuMicroflowsCommand.class.getName());

    /**
     * the microflows of a category: BFTB_CATEGORYRESRCE has no key column of its own (its key is the category and
     * resource IDs), so it is not a business object and is joined to Category by its columns
     */
    private static final String CATEGORY_MICROFLOWS = "SELECT BFRESOURCEID FROM Category JOIN BFTB_CATEGORYRESRCE "
            + "ON BFCATEGORYID = boID WHERE boID = ?";

    /** the resource type of a microflow */
    private static final int MICROFLOW = 1;

    @Override
    protected Object execute() {
        final Set<String> offline = new HashSet<String>();
        for (Iterator it = getFactory().findAll("OfflineMicroflows", 200, true); it.hasNext();) {
            offline.add(((IBOOfflineMicroflows) it.next()).getF_MICROFLOWNAME());
        }
        final HashMap<String, MenuValueObject> menus = new HashMap<String, MenuValueObject>();
        for (Iterator it = getFactory().findAll("Category", 200, true); it.hasNext();) {
            final IBOCategory category = (IBOCategory) it.next();
            final List microflowIds = new ArrayList();
            for (Object row : getFactory().executeGenericQuery(CATEGORY_MICROFLOWS,
                    Collections.singletonList(category.getBoID()), null, true)) {
                microflowIds.add(((SimplePersistentObject) row).getDataMap().get("0"));
            }
            final MenuValueObject menu = new MenuValueObject(category.getBoID(), category.getF_DESCRIPTION());
            for (HashMap vote : new MicroflowSecurityChecker().performSecurityCheck(microflowIds)) {
                final Map.Entry entry = (Map.Entry) vote.entrySet().iterator().next();
                if (((Integer) entry.getValue()).intValue() < 0) {
                    continue;
                }
                final String microflowId = (String) entry.getKey();
                final IBOResource resource = getRepositoryService().getResource(microflowId, MICROFLOW, true);
                final String name = resource == null || resource.getF_DISPLAYNAME() == null ? microflowId
                        : resource.getF_DISPLAYNAME();
                menu.getDisplayProperties().put(microflowId, new String[] { name,
                        resource == null ? null : resource.getF_DESCRIPTION(), category.getF_APPLICATIONID(),
                        offline.contains(microflowId) ? "0" : "1" });
            }
            if (!menu.getDisplayProperties().isEmpty()) {
                menus.put(category.getBoID(), menu);
            }
        }
        if (logger.isDebugEnabled()) {
            logger.debug("< menus: " + menus.keySet());
        }
        return menus;
    }

    @Override
    public boolean isCommandManagedTxnReqd() {
        return false;
    }

    @Override
    public boolean isUpdateCommand() {
        return false;
    }

    @Override
    protected void setIncomingMessageDescriptor() {
        msgTransformer.setIncomingMessageDescriptor(null);
    }
}
