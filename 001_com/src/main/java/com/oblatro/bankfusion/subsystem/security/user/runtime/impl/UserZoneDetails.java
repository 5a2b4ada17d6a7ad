package com.oblatro.bankfusion.subsystem.security.user.runtime.impl;

import com.fennomex.bankfusion.bo.refimpl.IBOUser;
import com.fennomex.bankfusion.bo.refimpl.IBOZone;
import com.fennomex.bankfusion.core.SimplePersistentObject;
import com.fennomex.bankfusion.events.TechnicalEventSupport;
import com.fennomex.bankfusion.security.gateway.interfaces.IUserSession;
import com.fennomex.bankfusion.utils.Tracer;
import com.oblatro.bankfusion.common.runtimeclient.model.ZoneDetails;
import com.oblatro.bankfusion.subsystem.persistence.IPersistenceObjectsFactory;
import com.oblatro.bankfusion.subsystem.persistence.runtime.impl.BankFusionThreadLocal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The zones a user may work in, read with the thread's persistence factory: the user's own zone (f_ZONE of User,
 * the default one) and the zones of the user's ZoneUser rows. A zone is named by its ID or by its system prefix
 * (Zone f_SYSTEMPREFIX); its display name is its description, else its ID.
 */
public class UserZoneDetails {

    public static final String CVS_REVISION = "$Revision: 1.0 $";

    static {
        Tracer.register(CVS_REVISION);
    }

    private static final transient Log logger = LogFactory.getLog(UserZoneDetails.class.getName());

    /**
     * @return the zones of the user, the user's own first
     */
    public List<ZoneDetails> getZonesByUser(String userId) {
        final IPersistenceObjectsFactory factory = BankFusionThreadLocal.getPersistanceFactory();
        final IBOUser user = (IBOUser) factory.findByPrimaryKey("User", userId, true);
        final String defaultZone = user == null ? null : user.getF_ZONE();
        final ArrayList<ZoneDetails> zones = new ArrayList<ZoneDetails>();
        for (String zoneId : zoneIds(userId, defaultZone, factory)) {
            final IBOZone zone = (IBOZone) factory.findByPrimaryKey("Zone", zoneId, true);
            final ZoneDetails details = new ZoneDetails();
            final Object description = zone == null ? null : zone.getDataMap().get("f_DESCRIPTION");
            details.setZoneName(description == null || description.toString().isEmpty() ? zoneId
                    : description.toString());
            details.setZonePrefix(zone == null || zone.getF_SYSTEMPREFIX() == null ? zoneId : zone.getF_SYSTEMPREFIX());
            details.setZoneCalendar("");
            details.setIsDefaultZone(zoneId.equals(defaultZone));
            zones.add(details);
        }
        return zones;
    }

    /**
     * @param zone a zone's ID or system prefix
     * @throws com.fennomex.bankfusion.core.BankFusionException (event 11400250) if the user may not work in it
     */
    public void validateZoneForUser(String zone, IUserSession userSession) {
        final IPersistenceObjectsFactory factory = BankFusionThreadLocal.getPersistanceFactory();
        for (String zoneId : zoneIds(userSession.getUserId(), userSession.getZone(), factory)) {
            if (zoneId.equals(zone)) {
                return;
            }
            final IBOZone userZone = (IBOZone) factory.findByPrimaryKey("Zone", zoneId, true);
            if (userZone != null && zone.equals(userZone.getF_SYSTEMPREFIX())) {
                return;
            }
        }
        TechnicalEventSupport.getInstance().raiseTechnicalErrorEvent(11400250,
                new Object[] { userSession.getUserId(), zone }, logger);
    }

    /**
     * @return the IDs of the user's zones, the default one first
     */
    private static Set<String> zoneIds(String userId, String defaultZone, IPersistenceObjectsFactory factory) {
        final Set<String> zoneIds = new LinkedHashSet<String>();
        if (defaultZone != null && !defaultZone.isEmpty()) {
            zoneIds.add(defaultZone);
        }
        for (Object zoneUser : factory.findByQuery("ZoneUser", "WHERE f_USERID=?", Collections.singletonList(userId),
                null, true)) {
            final Object zoneId = ((SimplePersistentObject) zoneUser).getDataMap().get("f_ZONE");
            if (zoneId != null) {
                zoneIds.add(zoneId.toString());
            }
        }
        return zoneIds;
    }
}
