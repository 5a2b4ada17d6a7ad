package com.oblatro.bankfusion.common.runtime.toolkit.command;

import com.fennomex.bankfusion.bo.refimpl.IBOResource;
import com.fennomex.bankfusion.core.BankFusionException;
import com.fennomex.bankfusion.servercommon.commands.AbstractCommand;
import com.fennomex.bankfusion.utils.GetGenericArtefact;
import com.fennomex.bankfusion.utils.Tracer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * An artefact of the repository by its type ("TYPE", an Integer) and artefact ID ("ID"), as a
 * {@link GetGenericArtefact} holding its stored data (such as a device configuration a client fetches). An
 * unknown artefact is BankFusionException 10300025.
 */
public class GetGenericArtefactCommand extends AbstractCommand {

    private static final long serialVersionUID = 1L;

    public static final String cvsRevision = "$Revision: 1.0 $";

    static {
        Tracer.register(cvsRevision);
    }

    private static final transient Log logger = LogFactory.getLog(GetGenericArtefactCommand.class.getName());

    @Override
    protected Object execute() {
        final int type = ((Integer) data.get("TYPE")).intValue();
        final String artefactId = (String) data.get("ID");
        final IBOResource resource = getRepositoryService().getResource(artefactId, type, true);
        if (resource == null) {
            throw new BankFusionException(10300025, "No artefact " + artefactId + " of type " + type);
        }
        if (logger.isDebugEnabled()) {
            logger.debug("< artefact " + artefactId + " of type " + type);
        }
        return new GetGenericArtefact(artefactId, type, resource.getF_RESOURCEDATA());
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
