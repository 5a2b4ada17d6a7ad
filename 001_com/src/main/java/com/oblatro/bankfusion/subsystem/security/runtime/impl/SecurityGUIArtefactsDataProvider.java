package com.oblatro.bankfusion.subsystem.security.runtime.impl;

import com.fennomex.bankfusion.core.SimplePersistentObject;
import com.fennomex.bankfusion.servercommon.commands.BankFusionEnvironment;
import com.fennomex.bankfusion.utils.Tracer;
import com.oblatro.bankfusion.subsystem.persistence.IPersistenceObjectsFactory;
import com.oblatro.bankfusion.subsystem.persistence.runtime.impl.BankFusionThreadLocal;
import com.oblatro.bankfusion.subsystem.security.common.impl.SecurityTreeObject;
import com.oblatro.bankfusion.subsystem.security.common.impl.SecurityTreePathElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The artefacts a permission may guard, for the workbench to choose from: microflows (type 10, the Resource rows
 * of type 1) and functional areas (type 31, the menu categories). Each comes as a SecurityTreeObject that carries
 * the permission's ID, as the commands that add and remove the permission's artefacts take it.
 */
public class SecurityGUIArtefactsDataProvider {

    public static final String CVS_REVISION = "$Revision: 1.0 $";

    static {
        Tracer.register(CVS_REVISION);
    }

    private static final transient Log logger = LogFactory.getLog(SecurityGUIArtefactsDataProvider.class.getName());

    /**
     * @param environment the environment of the calling command
     */
    public SecurityGUIArtefactsDataProvider(BankFusionEnvironment environment) {
        SecurityGUIDataProvider.initialise(environment);
    }

    /**
     * @param artefactType 10 microflows, 31 functional areas
     * @param permission the permission's node
     * @return all the artefacts of the type
     * @throws IllegalArgumentException for another artefact type, or a node that is not a permission
     */
    public List getAllArtefacts(int artefactType, SecurityTreePathElement permission) {
        final String permissionId = permissionId(permission);
        final IPersistenceObjectsFactory factory = BankFusionThreadLocal.getPersistanceFactory();
        final List<SecurityTreeObject> artefacts = new ArrayList<SecurityTreeObject>();
        if (artefactType == SecurityGUIDataProvider.MICROFLOW) {
            final List rows = factory.findByQuery("Resource", "WHERE f_TYPE=?",
                    Collections.singletonList(Integer.valueOf(SecurityGUIDataProvider.MICROFLOW_RESOURCE_TYPE)),
                    Collections.singletonList("f_ARTEFACTID"), true);
            for (Object row : rows) {
                artefacts.add(SecurityGUIDataProvider.artefactNode(artefactType,
                        (String) ((SimplePersistentObject) row).getDataMap().get("f_ARTEFACTID"), permissionId));
            }
        } else if (artefactType == SecurityGUIDataProvider.FUNCTIONAL_AREA) {
            for (Object row : factory.findAll("Category", Collections.singletonList("boID"), true)) {
                artefacts.add(SecurityGUIDataProvider.artefactNode(artefactType,
                        ((SimplePersistentObject) row).getBoID(), permissionId));
            }
        } else {
            throw new IllegalArgumentException("Unknown artefact type " + artefactType);
        }
        if (logger.isDebugEnabled()) {
            logger.debug(artefacts.size() + " artefacts of type " + artefactType);
        }
        return artefacts;
    }

    /**
     * @param artefactType 10 microflows, 31 functional areas
     * @param permission the permission's node
     * @return the artefacts of the type that the permission guards
     * @throws IllegalArgumentException for another artefact type, or a node that is not a permission
     */
    public List addArtefactsWithPermissionConfigured(int artefactType, SecurityTreePathElement permission) {
        return SecurityGUIDataProvider.artefactsOfPermission(artefactType, permissionId(permission));
    }

    private static String permissionId(SecurityTreePathElement permission) {
        if (permission.getObjectTypeId() != SecurityGUIDataProvider.PERMISSION) {
            throw new IllegalArgumentException(permission + " is not a permission");
        }
        return permission.getObjectID();
    }
}
