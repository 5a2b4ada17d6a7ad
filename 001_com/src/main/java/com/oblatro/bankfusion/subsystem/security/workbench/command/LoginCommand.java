/*
 * Handles a login request. It reads credentials and client details from the request data map,
 * optionally throttles by IP and checks database credentials, and logs in through the shared
 * security service. When DFA is required for an isFromBFTC request, it also runs a passcode check
 * against radius servers. It then puts the session into thread-local state, registers a user
 * locator (CAS or host based), and records a session-details row in a private persistence
 * transaction. It returns a reply shaped by the caller flags. For users other than "system", it
 * also writes a login audit entry and starts the day-time permission thread.
 */
package com.oblatro.bankfusion.subsystem.security.workbench.command;

import bf.com.oblatro.bankfusion.attributes.all.RSAProperties;

import com.oblatro.bankfusion.common.BankFusionMessages;
import com.oblatro.bankfusion.common.util.BankFusionConnectorSupport;
import com.oblatro.bankfusion.common.util.BankFusionPropertySupport;
import com.oblatro.bankfusion.subsystem.audit.IAuditFactory;
import com.oblatro.bankfusion.subsystem.audit.mbean.impl.AuditService;
import com.oblatro.bankfusion.subsystem.audit.runtime.impl.PersistenceAuditEntry;
import com.oblatro.bankfusion.subsystem.device.runtime.impl.BankFusionDeviceDetails;
import com.oblatro.bankfusion.subsystem.security.IEncryptionService;
import com.oblatro.bankfusion.subsystem.security.ISecondaryAuthenticator;
import com.oblatro.bankfusion.subsystem.security.ISecurityService;
import com.oblatro.bankfusion.subsystem.security.runtime.impl.DBAuthenticationProvider;
import com.oblatro.bankfusion.subsystem.security.runtime.impl.DFAIndicator;
import com.oblatro.bankfusion.subsystem.security.runtime.impl.DFAProperties;
import com.oblatro.bankfusion.subsystem.security.runtime.impl.IPTrafficRestrictor;
import com.oblatro.bankfusion.subsystem.security.runtime.impl.LoginHelper;
import com.oblatro.bankfusion.subsystem.security.runtime.impl.Server;
import com.oblatro.bankfusion.subsystem.security.runtime.impl.UserPasswordAuthenticationToken;
import com.oblatro.bankfusion.subsystem.security.user.IUserService;
import com.oblatro.bankfusion.subsystem.security.user.runtime.impl.UserZoneDetails;
import com.oblatro.bankfusion.subsystem.security.user.util.UserTimeRestrictionManagerImpl;
import com.fennomex.bankfusion.bo.refimpl.IBORadiusServers;
import com.fennomex.bankfusion.bo.refimpl.IBOUser;
import com.fennomex.bankfusion.bo.refimpl.IBOUserLoginNode;
import com.fennomex.bankfusion.bo.refimpl.IBOUserSessionDetails;
import com.fennomex.bankfusion.core.BankFusionException;
import com.fennomex.bankfusion.core.SystemInformationManager;
import com.fennomex.bankfusion.core.SystemInformationManagerI;
import com.fennomex.bankfusion.gateway.SubsystemFactory;
import com.fennomex.bankfusion.gateway.audit.interfaces.IAuditDetail;
import com.fennomex.bankfusion.management.gateway.interfaces.IServerBusinessInfo;
import com.fennomex.bankfusion.persistence.core.IPersistenceObjectsFactory;
import com.fennomex.bankfusion.persistence.services.IPersistenceService;
import com.fennomex.bankfusion.security.gateway.interfaces.IUserSession;
import com.fennomex.bankfusion.servercommon.commands.AbstractCommand;
import com.fennomex.bankfusion.servercommon.core.BankFusionThreadLocal;
import com.fennomex.bankfusion.servercommon.core.ObjectLocator;
import com.fennomex.bankfusion.servercommon.services.IServiceManager;
import com.fennomex.bankfusion.servercommon.services.ServiceManager;
import com.fennomex.bankfusion.servercommon.services.ServiceManagerFactory;
import com.fennomex.bankfusion.servercommon.services.cache.ICacheService;
import com.fennomex.bankfusion.utils.GUIDGen;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * execute runs the whole login in one pass. It opens and commits its own private persistence
 * transactions, and isCommandManagedTxnReqd returns false.
 */
public class LoginCommand extends AbstractCommand {

    private static final transient Log LOG = LogFactory.getLog(LoginCommand.class.getName());

    /**
     * Read once per instance from conf/bankfusion.properties, falling back to "LDAP" when the
     * AuthenticationProvider key is absent.
     */
    private final String providerType = BankFusionPropertySupport.getProperty("conf/bankfusion.properties", "AuthenticationProvider", "LDAP");

    /**
     * The steps depend on their order. The thread-local user session is set only after login
     * succeeds, and the registration, reply building and audit steps that follow read it back. A
     * login error or a failed passcode throws before any session is stored.
     */
    @Override
    public Object execute() {

        if (LOG.isDebugEnabled()) {

            this.LOG.debug("> ");

        }

        // Clean the permission related cache items at the beginning.
        cleanSecurityCache();
        RSAProperties rsaProperties = DFAProperties.getAllRSAProperties();
        rsaProperties.getDFASupport().toString();
        // Credentials and client details come from the request data map under fixed keys. The
        // password is passed on unchanged, while the user name is trimmed further down.
        String userName = (String) data.get("048");
        String userPassword = (String) data.get("049");

        String secureIDCode = (String) data.get("PassCode");
        String branchShortCode = (String) data.get("459");
        String clientURL = (String) data.get("368");
        String clientIpAddress = (String) data.get("483");
        String clientip = (String)data.get("524");
		// clientURL falls back to clientip only when no URL came with the request. In every other
		// case, a non-null clientIpAddress replaces any clientip sent in the request.
		if(clientURL == null && clientip != null){
            clientURL =clientip;
        }
        // Derive the client IP from the address, dropping the port
        else if(clientIpAddress!= null){	
        	clientip = clientIpAddress.contains(":") ? clientIpAddress.substring(0, clientIpAddress.lastIndexOf(":")) : clientIpAddress;
		}		/*
		  * Traffic restriction
		  */
		
		if(null != clientip){
			// Whatever the restrictor reports, the caller always sees a new exception for event
			// 11400013 with its formatted message for the default locale.
			try {
				IPTrafficRestrictor.checkIPTraffic(clientip);
			} catch (BankFusionException bfe) {
				throw new BankFusionException(11400013,
                        BankFusionMessages.getInstance().getFormattedEventMessage(11400013, null, Locale.getDefault()));
				}
        }


        // Boolean flags default to false when their key is missing. A present value must be a
        // Boolean, or the cast throws ClassCastException.
        boolean isFromBFTC = false;
        if (data.get("050") != null) {
        	isFromBFTC = ((Boolean) data.get("050")).booleanValue();
        }


        String userLanguage = (String) data.get("154");
        String userCountry = (String) data.get("155");
        String userLocale = (String) data.get("156");
        String osUserID = (String) data.get("514");
        boolean isFromPlatform = false;
        if (data.get("159") != null) {
        	isFromPlatform = ((Boolean) data.get("159")).booleanValue();
        }
        boolean isAS400TokenUsed = false;
        if (data.get("463") != null) {
        	isAS400TokenUsed = ((Boolean) data.get("463")).booleanValue();
        }

        // Set before securityService.login runs, so the AS400 token flag is already in
        // thread-local state during authentication.
        BankFusionThreadLocal.setAS400TokenUsedAsPassword(isAS400TokenUsed);

        if (userName != null) {
            userName = userName.trim();
        }

        IServiceManager smgr = ServiceManagerFactory.getInstance().getServiceManager();

        ISecurityService securityService = (ISecurityService) smgr.getServiceForName("SecurityService");

        // isFromBPD, isFromFit and isArtefactScope default to false and are set on the shared
        // security service before login. isFromBPD is also read later: it skips the DFA step and
        // the session-details row, and it triggers the reply update.
        Object isFromBPD = data.get("470");

        if (isFromBPD == null) {
        	isFromBPD = false;
        }

        Object isFromFit = data.get("fitTest");

        if (isFromFit == null) {
        	isFromFit = false;
        }

        securityService.setIsFromBPD((Boolean) isFromBPD);
        securityService.setIsFromFit((Boolean) isFromFit);


        Object isArtefactScope = data.get("481");

        if (isArtefactScope == null) {
        	isArtefactScope = false;
        }

        securityService.setIsArtefactScope((Boolean) isArtefactScope);


        java.util.Map result = null;
        // When DBAuthentication is "true" in any case, DBAuthenticationProvider checks the
        // credentials first. Its return value is not used, so that check can only stop the login
        // by throwing.
        String DBAuthentication = BankFusionPropertySupport.getProperty("conf/bankfusion.properties", "DBAuthentication", "false");
        // The two branches differ only in whether branchShortCode is passed to login. Multi-branch
        // mode is read from the MultiBranchEnable property on every call.
        if (isMultiBranchEnabled()) {

        	if ((DBAuthentication != null) && (DBAuthentication.equalsIgnoreCase("TRUE"))) {
        		DBAuthenticationProvider dbAuthProvider = new DBAuthenticationProvider();
        		UserPasswordAuthenticationToken authRequest = new UserPasswordAuthenticationToken(userName, userPassword);
        		dbAuthProvider.authenticate(authRequest);
        	}
            result = securityService.login(userName.trim(), userPassword, branchShortCode, clientURL, userLanguage, userCountry, userLocale, isFromBFTC, false, osUserID,
                    this.environment);
        } else {

            	if ((DBAuthentication != null) && (DBAuthentication.equalsIgnoreCase("TRUE"))) {
            		DBAuthenticationProvider dbAuthProvider = new DBAuthenticationProvider();
            		UserPasswordAuthenticationToken authRequest = new UserPasswordAuthenticationToken(userName, userPassword);
            		dbAuthProvider.authenticate(authRequest);
            	}
            result = securityService.login(userName.trim(), userPassword, clientURL, userLanguage, userCountry, userLocale, isFromBFTC, false, osUserID,
                    this.environment);
        }

        // A failed login comes back in the result map under "ERROR" rather than being thrown, so
        // the stored BankFusionException is rethrown here before any session state is set.
        if (result.get("ERROR") != null) {
            throw (BankFusionException) result.get("ERROR");
        }

        // Secondary authentication runs only when DFA is required, the request is isFromBFTC, and
        // it is not isFromBPD.
        if (DFAIndicator.isDFARequired() && isFromBFTC && !(Boolean) isFromBPD) {
            ICacheService cache = (ICacheService) smgr.getServiceForName("CacheService");
            // The server list is kept in the non-replicated cache. On a miss it is loaded from
            // RadiusServers, and only enabled servers are cached. If the table is empty nothing is
            // cached, so the next login queries the table again.
            List radiusServers = (List) cache.getCacheObject("bfNonReplicationCache", "radiusServersKey", "radiusServersType");
            if (radiusServers == null) {
                IBORadiusServers server;
                radiusServers = (List) BankFusionThreadLocal.getPersistanceFactory().findAll("RadiusServers", null, true);
                if ((radiusServers != null) && !radiusServers.isEmpty()) {
                    ArrayList allServers = new ArrayList();
                    for (int i = 0; i < radiusServers.size(); i++) {
                        server = (IBORadiusServers) radiusServers.get(i);

                        try {
                            Server radiusServer = new Server();
                            // The shared secret is retrieved from the encryption service by the
                            // server's IP address. An exception for one server prints its stack
                            // trace and drops that server, and the loop carries on with the rest.
                            radiusServer.setSharedSecret(getEncryptionService().retrieve(server.getF_IPADDRESS()).getDecryptedPassword());
                            radiusServer.setAccountingPort(server.getF_AccountingPort());
                            radiusServer.setAuthenticationPort(server.getF_AuthenticationPort());
                            radiusServer.setIPAddress(server.getF_IPADDRESS());
                            radiusServer.setServerName(server.getF_ServerName());
                            // Only an F_DISABLED value equal to 1 disables a server. Null or any
                            // other value leaves it enabled.
                            if ((server.getF_DISABLED() != null) && (server.getF_DISABLED().equals(new Short("1")))) {
                                radiusServer.setDisabled(true);
                            } else {
                                radiusServer.setDisabled(false);
                            }
                            if (!radiusServer.getDisabled()) {
                                allServers.add(radiusServer);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    cache.putCacheObject("bfNonReplicationCache", "radiusServersKey", "radiusServersType", allServers);
                }
            }

            // The secondaryAuthenticator bean from the security service context checks the user
            // name against the passcode read from key PassCode.
            ISecondaryAuthenticator radiusAuthenticator = (ISecondaryAuthenticator) securityService.getContext().getBean("secondaryAuthenticator");
            Map authResult = radiusAuthenticator.authenticate(userName, secureIDCode);

            IBOUserLoginNode userLoginNodePersist = null;
            // When the passcode check reports ERROR, the user's login count is decremented and
            // committed in its own private transaction, so a stored 5 becomes 4. The exception is
            // thrown only when the ERROR value is non-null; a key mapped to null decrements the
            // count but lets the login go on.
            if (authResult.containsKey("ERROR")) {
                IPersistenceObjectsFactory factory = getPersistenceServiceService().getPrivatePersistenceFactory(false);
                factory.beginTransaction();
                userLoginNodePersist = getUserLoginNodeForUser(userName, factory);
                int logincount = userLoginNodePersist.getF_LOGINCOUNT();

                logincount--;
                userLoginNodePersist.setF_LOGINCOUNT(logincount);
                factory.commitTransaction();
                factory.closePrivateSession();
                if (authResult.get("ERROR") != null) {
                    throw new BankFusionException(11400135, BankFusionMessages
                            .getFormattedMessage(11400135, null));
                }
            }

        }

        // The logged-in session sits under key 054 of the login result. From here on, userName is
        // the session's user id rather than the request value.
        IUserSession usm = (IUserSession) result.get("054");

        userName = usm.getUserId();

        // A device map from the request is set on the session only when it is non-empty.
        Map<String, BankFusionDeviceDetails> deviceList = (Map) data.get("447");

        if ((null != deviceList) && !deviceList.isEmpty()) {
            usm.setDeviceList(deviceList);
        }

        // The session and zone are placed in thread-local state here. createReturnParameter and
        // the audit entry later read the session back from it.
        BankFusionThreadLocal.setUserSession(usm);
        BankFusionThreadLocal.setUserZone(usm.getZone());
        BankFusionThreadLocal.clearTempLocale();

        IUserService userService = (IUserService) smgr.getServiceForName("UserService");

        ObjectLocator userLocator = null;
        String objectReference = null;


        // With CAS enabled, a non-system user gets a CAS registration whose locator is built from
        // the returned reference alone. Otherwise the registration is tied to this host's id
        // through the service manager.
        boolean isCASEnabled = LoginHelper.isCASAuthEnable();

		/* Create a single sign-on ticket, except for the 'system' user.
		 */
		if(isCASEnabled && !userName.equalsIgnoreCase("system")){
			boolean persistTokenForClient = false;
			if(data.get("469") != null) {
				persistTokenForClient = ((Boolean)data.get("469")).booleanValue();
			}
			objectReference = userService.getCASUserRegistration(persistTokenForClient);
			userLocator = new ObjectLocator(objectReference);
		}
		else {
			objectReference = userService.getUserRegistration(usm);
			userLocator = new ObjectLocator(smgr.getHostID(), objectReference, null);
		}

        // A null registration reference clears the thread-local session, but execution continues
        // and the locator is still used below.
        if (objectReference == null) {
            BankFusionThreadLocal.setUserSession(null);
        }

        //create the ticket used for single sign on
        if (!userName.equalsIgnoreCase("system")) {
            userService.signOnToApplication(userName, userLocator.toString());
        }

        // Replication runs for every user, including "system", after sign-on.
        userService.replicateUser(usm, userLocator);

        // The locator's string form goes into the reply message header and is also passed into the
        // reply itself.
        this.msgTransformer.getMessageHeader().setUserLocator(userLocator.getStringRepresentation());

        IBOUser userPersist = null;
        IPersistenceService pService = (IPersistenceService) smgr.getServiceForName("PersistenceService");
        // The user record is read and any session-details row is written in one private
        // transaction. A BankFusionException rolls the transaction back and is not rethrown; the
        // finally block closes the private session.
        IPersistenceObjectsFactory privatePersisttenceFactory = pService.getPrivatePersistenceFactory(false);
        try {
            privatePersisttenceFactory.beginTransaction();
            userPersist = (IBOUser) privatePersisttenceFactory.findByPrimaryKey("User", userName, true);
            // Only non-BPD logins look up or create a session-details row.
            if (!(Boolean) isFromBPD) {
            	List<IBOUserSessionDetails> userSessionDetailsList = null;

                /* Look up an existing session record with the same application, user, IP address and OS user */
                ArrayList<String> params = new ArrayList<String>();
                // Parameters follow the placeholder order: the application id from key 205 (only
                // when present), then the user name from key 048, the IP up to the first colon,
                // and the OS user id.
                if (data.get("205") != null) {
                	params.add((String) data.get("205"));
                }
                params.add((String) data.get("048"));
                if (clientIpAddress != null && clientIpAddress.contains(":")) {
                	params.add(clientIpAddress.substring(0, clientIpAddress.indexOf(':')));
                }
                else {
                	params.add(clientIpAddress);
        		}
                params.add(osUserID);
                // When key 205 is present and an IP was sent, all four columns are matched. When
                // key 205 is absent and the IP is non-empty, the application id is left out. With
                // no IP, no lookup runs, the list stays null, and a new row is created.
                if (data.get("205") != null && clientIpAddress != null){
                	userSessionDetailsList = (List<IBOUserSessionDetails>) privatePersisttenceFactory.findByQuery("UserSessionDetails","WHERE f_APPLICATIONID=? and f_APPLICATIONUSERID=? and f_IPADDRESS=? and f_OSUSERID=?",params,null,true);
                }
                else if ((data.get("205") == null || data.get("205").equals("")) && clientIpAddress != null && !clientIpAddress.equalsIgnoreCase("") ){
                	userSessionDetailsList = (List<IBOUserSessionDetails>) privatePersisttenceFactory.findByQuery("UserSessionDetails", "WHERE f_APPLICATIONUSERID=? and f_IPADDRESS=? and f_OSUSERID=?", params, null,true);
                }
                if (userSessionDetailsList == null || userSessionDetailsList.isEmpty()){
	                // No matching session found, so record a new one
	                IBOUserSessionDetails userSessionDetails = (IBOUserSessionDetails) privatePersisttenceFactory.getStatelessNewInstance("UserSessionDetails");
	                userSessionDetails.setF_APPLICATIONID((String) data.get("205"));
	                userSessionDetails.setF_APPLICATIONUSERID((String) data.get("048"));
	                if (clientIpAddress != null && clientIpAddress.contains(":")) {
	                	userSessionDetails.setF_IPADDRESS(clientIpAddress.substring(0, clientIpAddress.indexOf(':')));
	                }
	                else{
	                	userSessionDetails.setF_IPADDRESS(clientIpAddress);
	                }
	                userSessionDetails.setF_OSUSERID(osUserID);
                    privatePersisttenceFactory.create("UserSessionDetails", userSessionDetails);
                }
            }

            privatePersisttenceFactory.commitTransaction();
        } catch (BankFusionException bfe) {

            privatePersisttenceFactory.rollbackTransaction();

        }finally{
        	privatePersisttenceFactory.closePrivateSession();
        }

        privatePersisttenceFactory.closePrivateSession();
        // The reply uses the user record's zone and device config location, which come from the
        // lookup in the transaction above.
        Object returnObject = createReturnParameter(isFromBFTC, isFromPlatform, isAS400TokenUsed, usm, userLocator.getStringRepresentation(), userPersist.getF_ZONE(),
                userPersist.getF_DEVICECONFIGLOCATION());

        // BPD callers also get value 471 from the login result copied into the reply.
        if (((Boolean) isFromBPD).booleanValue()) {
            returnObject = updateReturnParameter(returnObject, result);
        }

        if (LOG.isDebugEnabled()) {
            this.LOG.debug("< Response: " + returnObject.toString());
        }

        // The login node is read through the thread's shared persistence factory, not the private
        // factory closed above.
        IBOUserLoginNode userLoginNode = getUserLoginNodeForUser(userName.trim(), BankFusionThreadLocal.getPersistanceFactory());

        if (!userName.equalsIgnoreCase("system")) {
            // The audit records the login count as changing from loginCount - 1 to loginCount, so
            // a stored count of 3 is audited as 2 to 3.
            int loginCount = userLoginNode.getF_LOGINCOUNT();
            PersistenceAuditEntry pEntry = PersistenceAuditEntry.create();

            // The channel id comes from the thread-local session set after login.
            pEntry.setClientId(BankFusionThreadLocal.getUserSession().getChannelID());

            pEntry.setTransactionId(GUIDGen.getNewGUID());

            pEntry.setOperation("UPDATE");

            pEntry.setPrimaryData(userPersist.getBOName());

            pEntry.setSecondaryData(userName);

            IAuditFactory factory = (IAuditFactory) SubsystemFactory.getInstance().getSubsystemFactory(
                    107);
            IAuditDetail auditDetail = null;

            auditDetail = factory.getAuditDetail("f_LOGINCOUNT", Integer.valueOf(loginCount - 1), Integer.valueOf(loginCount));

            pEntry.addDetail(auditDetail);

            // The IP detail is added only when the address is non-empty. It records the address as
            // received, including any port, unlike the session-details row.
            if (clientIpAddress != null && !clientIpAddress.equals("")) {
                auditDetail = factory.getAuditDetail("CLIENT IP ADDRESS", clientIpAddress);

                pEntry.addDetail(auditDetail);
            }

            auditDetail = factory.getAuditDetail("Action", "Login");

            pEntry.addDetail(auditDetail);
            ((AuditService) ServiceManager.getService("AuditService")).audit(pEntry);

            // Started only after the audit entry has been written, and never for the "system"
            // user.
            UserTimeRestrictionManagerImpl.getInstance().startDayTimePermissionThread(userName);
        }

        return returnObject;
    }

    /**
     * Copies key 471 from the login result into the reply only when the reply is a Map and the
     * value is non-null. A String reply from the platform or AS400 branch is returned unchanged.
     */
    private Object updateReturnParameter(Object returnObject, java.util.Map result) {

        if (returnObject instanceof java.util.Map) {

            Object obj = result.get("471");

            if (obj != null) {

                ((java.util.Map) returnObject).put("471", obj);

            }

        }

        return returnObject;

    }


    /**
     * The reply shape follows the caller flags, checked in order. isFromBFTC gets a Hashtable of
     * user, business date, currency, bank, locale, zone and CAS details. Otherwise, isFromPlatform
     * or isFromAS400 gets only the locator string. Any other caller gets a Hashtable with the
     * device config location and LOGGEDIN set to true. Hashtable throws on null keys or values, so
     * the branch name and CAS URLs are added only when non-null.
     */
    private Object createReturnParameter(boolean isFromBFTC, boolean isFromPlatform, boolean isFromAS400, IUserSession loggedInSession, String userLocnString, String zone,
            String deviceConfigLocation) {

        Object returnObject = null;

        if (isFromBFTC) {

            // The user type defaults to "N" when the session has none.
            String userType = "N";
            if (loggedInSession.getUserType() != null) {
                userType = loggedInSession.getUserType();
            }

            Hashtable hash = new Hashtable();
            hash.put("096", userType);
            hash.put("048", loggedInSession.getUserId());
            // A non-empty zone gets that zone's business date and time; an empty or null zone uses
            // the system-wide value.
            if (zone != null && !zone.equals("")) {
                hash.put("098", SystemInformationManager.getInstance().getBFBusinessDateTimeForZone(zone));
            } else {
                hash.put("098", SystemInformationManager.getInstance().getBFBusinessDateTime());
            }
            hash.put("073", ((IServerBusinessInfo) SystemInformationManager.getInstance()).getAllCurrencyProperties(this.environment));
            hash.put("135", SystemInformationManager.getInstance().getBaseCurrencyCode());
            if (loggedInSession.getBranchName() != null) {
                hash.put("099", loggedInSession.getBranchName());
            }
            hash.put("253", SystemInformationManager.getInstance().getBankName());
            hash.put("154", loggedInSession.getUserLocale().getLanguage());
            hash.put("155", loggedInSession.getUserLocale().getCountry());
            hash.put("156", loggedInSession.getUserLocale().getVariant());
            if (loggedInSession.getBranchName() != null) {
                // The time zone is looked up by branch sort code and added only when the session
                // has a branch name.
                hash.put("450",getUserTimezone(loggedInSession));
            }

            UserZoneDetails userZoneDetails = new UserZoneDetails();
            // Zones are fetched for the user in the thread-local session, which execute sets
            // before calling this method.
            List zoneDetails = userZoneDetails.getZonesByUser(BankFusionThreadLocal.getUserSession().getUserId());
            hash.put("ZONENAMEPREFIXLIST", zoneDetails);
            hash.put("DEVICECONFIGLOCATION", deviceConfigLocation);
            if (loggedInSession.getCASRestletUrl() != null) {
                hash.put("CAS_RESTLET_URL", loggedInSession.getCASRestletUrl());
            }

            if (loggedInSession.getCASValidateUrl() != null) {
                hash.put("CAS_VALIDATE_URL", loggedInSession.getCASValidateUrl());
            }
            returnObject = hash;
        } else if (isFromPlatform || isFromAS400) {
            returnObject = userLocnString;
        } else {
            Hashtable hash = new Hashtable();
            hash.put("DEVICECONFIGLOCATION", deviceConfigLocation);
            hash.put("LOGGEDIN", Boolean.TRUE);
            returnObject = hash;
        }

        return returnObject;
    }

    /**
     * @param loggedInSession
     * @return the time zone of the user's branch, or null */
    private TimeZone getUserTimezone(IUserSession loggedInSession) {

        SystemInformationManagerI server = SystemInformationManager.getInstance();
        // The time zone is looked up by the session's branch sort code; either branch of the test
        // returns the looked-up value unchanged.
        TimeZone userTimezone = server.getBFBranchTimeZone(loggedInSession.getBranchSortCode());

        if (userTimezone != null) {
            return userTimezone;
        } else {
            return null;
        }
    }

    @Override
    public boolean isUpdateCommand() {

        return true;

    }

    /**
     * false because execute opens, commits and closes its own private persistence transactions.
     */
    @Override
    public boolean isCommandManagedTxnReqd() {

        return false;

    }

    /**
     * Evicts the resource-role and functional-area resource-role entries from the non-replicated
     * cache, so the next lookups of those types find nothing cached.
     */
    private void cleanSecurityCache() {

        IServiceManager smgr = ServiceManagerFactory.getInstance().getServiceManager();

        ICacheService cache = (ICacheService) smgr.getServiceForName("CacheService");

        cache.evictItemsByType("bfNonReplicationCache", "ResourceRoleCacheKey");

        cache.evictItemsByType("bfNonReplicationCache", "FunctionalAreaResourceRoleCacheKey");
    }

    @Override
    protected void setIncomingMessageDescriptor() {

        this.msgTransformer.setIncomingMessageDescriptor(null);
    }

    /**
     * Returns true only for a MultiBranchEnable value of "TRUE" in any case; a missing value
     * defaults to "FALSE". The boxed constants are unboxed to the primitive return.
     */
    public static boolean isMultiBranchEnabled() {
        String isMulitBranchEnabled = BankFusionPropertySupport.getValue(null, "MultiBranchEnable", "FALSE");
        if (("TRUE".equalsIgnoreCase(isMulitBranchEnabled)))
            return Boolean.TRUE;
        return Boolean.FALSE;
    }


    /**
     * Returns the first UserLoginNode row whose f_USERNAME matches, or null when no row matches or
     * the query throws a BankFusionException. Such an exception is logged only at debug level.
     */
    private IBOUserLoginNode getUserLoginNodeForUser(String userName, IPersistenceObjectsFactory factory) {
        BankFusionConnectorSupport.getIPAddress();
        ArrayList paramList = new ArrayList();
        paramList.add(userName);
        List<IBOUserLoginNode> userNodes = null;
        IBOUserLoginNode userNode = null;
        int loginCount = 0;
        try {
            userNodes = (List<IBOUserLoginNode>) factory.findByQuery("UserLoginNode",
                    " WHERE f_USERNAME =? ", paramList, null, true);
            if (userNodes != null && !userNodes.isEmpty()) {
                userNode = userNodes.get(0);
            }
        } catch (BankFusionException bfe) {
            if (LOG.isDebugEnabled()) {
                LOG.debug("Error while getting LoginCount from  UserLoginNode for user " + userName + " with exception " + bfe);
            }
        }
        return userNode;
    }

    /**
     * Looks the service up through the service manager on every call; nothing is cached in the
     * command.
     */
    private IEncryptionService getEncryptionService() {
        IServiceManager smgr = ServiceManagerFactory.getInstance().getServiceManager();
        IEncryptionService encryption = (IEncryptionService) smgr.getServiceForName("EncryptionService");
        return encryption;
    }

    private IPersistenceService getPersistenceServiceService() {
        IServiceManager smgr = ServiceManagerFactory.getInstance().getServiceManager();
        IPersistenceService persistence = (IPersistenceService) smgr.getServiceForName("PersistenceService");
        return persistence;
    }

}
