package com.oblatro.bankfusion.subsystem.microflow.runtime.command;

import com.fennomex.bankfusion.bo.refimpl.IBOResource;
import com.fennomex.bankfusion.servercommon.commands.AbstractCommand;
import com.fennomex.bankfusion.servercommon.services.IServiceManager;
import com.fennomex.bankfusion.servercommon.services.ServiceManagerFactory;
import com.fennomex.bankfusion.servercommon.services.cache.ICacheService;

/**
 * The Class RetrieveMicroflowDisplaynameCommand.For retrieving the microflow display name.
 */
public class RetrieveMicroflowDisplaynameCommand extends AbstractCommand {

    /* (non-Javadoc)
     * @see com.fennomex.bankfusion.servercommon.commands.AbstractCommand#execute()
     */
    @Override
    public Object execute() {
        // A null ID is not rejected. It becomes part of the cache key "null1".
        final String microflowId = (String) this.data.get("042");
        return getDisplayName(microflowId);
    }

    /* (non-Javadoc)
     * @see com.fennomex.bankfusion.servercommon.commands.AbstractCommand#isUpdateCommand()
     */
    @Override
    public boolean isUpdateCommand() {
        return false;
    }

    /* (non-Javadoc)
     * @see com.fennomex.bankfusion.servercommon.commands.AbstractCommand#isCommandManagedTxnReqd()
     */
    @Override
    public boolean isCommandManagedTxnReqd() {
        return false;
    }

    /**
     * For retrieving the Display name of the microflow from Resource BO. if the Resource BO has the entry for the corresponding MFID fetch the Display name otherwise the MFID itself will be the display name.
     * @param microflowId
     * @return displayName
     */
    private Object getDisplayName(final String microflowId) {
        final IServiceManager serviceManager = ServiceManagerFactory.getInstance().getServiceManager();
        final ICacheService cache = (ICacheService) serviceManager.getServiceForName("CacheService");
        // The key is the ID with "1" appended by string concatenation, so "MF01" becomes "MF011".
        // It pairs with the 1 passed to getResource below.
        IBOResource resource = (IBOResource) cache.getCacheObject("bfNonReplicationCache", microflowId + 1,
                "CachedResourceRetrivalKey");
        if (resource == null) {
            resource = (IBOResource) getRepositoryService().getResource(microflowId, Integer.valueOf(1), false);
            // A null repository result is handed to putCacheObject as well.
            cache.putCacheObject("bfNonReplicationCache", microflowId + 1, "CachedResourceRetrivalKey", resource);
        }
        // Without a resource, the microflow ID itself is returned as the display name.
        if (resource == null) {
            return microflowId;
        }
        return resource.getF_DISPLAYNAME();
    }

    /* (non-Javadoc)
     * @see com.fennomex.bankfusion.servercommon.commands.AbstractCommand#setIncomingMessageDescriptor()
     */
    @Override
    protected void setIncomingMessageDescriptor() {
        this.msgTransformer.setIncomingMessageDescriptor(null);
    }
}
