/*
 * Polls the configured RADIUS servers in an endless background loop and keeps a static list of the
 * servers that answered. Each pass reads the failover timeout from the RSA properties. It then
 * loads the server list from the non-replicated cache or, on a miss, from the RadiusServers table,
 * and sends a PAP Access-Request to each enabled server when DFA is required. A server that is
 * disabled, cannot be resolved or gives no reply is dropped from the published list and logged.
 * Its failure is emailed to the stored recipients once per outage, using a per-server notification
 * flag that a later successful probe sets again. Other code reads the result through getServers,
 * which falls back to a fresh load when no pass has published a non-empty list.
 */
package com.oblatro.bankfusion.subsystem.security.workbench.command;

import bf.com.oblatro.bankfusion.attributes.EmailDestinations;
import bf.com.oblatro.bankfusion.attributes.EmailDetails;
import bf.com.oblatro.bankfusion.attributes.all.RSAProperties;

import com.oblatro.bankfusion.common.BankFusionMessages;
import com.oblatro.bankfusion.subsystem.persistence.IPersistenceObjectsFactory;
import com.oblatro.bankfusion.subsystem.security.IEncryptionService;
import com.oblatro.bankfusion.subsystem.security.runtime.impl.DFAIndicator;
import com.oblatro.bankfusion.subsystem.security.runtime.impl.DFAProperties;
import com.oblatro.bankfusion.subsystem.security.runtime.impl.Server;
import com.fennomex.bankfusion.bo.refimpl.IBORadiusNotificationRecepients;
import com.fennomex.bankfusion.bo.refimpl.IBORadiusServers;
import com.fennomex.bankfusion.persistence.services.IPersistenceService;
import com.fennomex.bankfusion.servercommon.core.BankFusionThreadLocal;
import com.fennomex.bankfusion.servercommon.fatoms.SendEmail;
import com.fennomex.bankfusion.servercommon.services.IServiceManager;
import com.fennomex.bankfusion.servercommon.services.ServiceManagerFactory;
import com.fennomex.bankfusion.servercommon.services.cache.ICacheService;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import net.jradius.client.RadiusClient;
import net.jradius.client.auth.PAPAuthenticator;
import net.jradius.dictionary.Attr_UserName;
import net.jradius.dictionary.Attr_UserPassword;
import net.jradius.exception.RadiusException;
import net.jradius.exception.UnknownAttributeException;
import net.jradius.packet.AccessRequest;
import net.jradius.packet.RadiusRequest;
import net.jradius.packet.RadiusResponse;
import net.jradius.packet.attribute.AttributeList;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class RadiusServerStatusChecker implements Runnable {

    private static final String RADIUS_SERVERS_KEY = "radiusServersKey";
    private static final String RADIUS_SERVERS_TYPE = "radiusServersType";

    /**
     * List published by the most recent polling pass; setServers replaces it as a whole rather
     * than changing it in place.
     */
    private static List<Server> servers;
    private static IPersistenceObjectsFactory factory;

    public static IPersistenceObjectsFactory getFactory() {
        return factory;
    }

    private final static transient Log logger = LogFactory.getLog(RadiusServerStatusChecker.class.getName());

    private IServiceManager serviceManager;
    private ICacheService cache;
    private RadiusRequest request;

    /**
     * Returns the published list when it holds at least one server. Otherwise, including before
     * the first pass and after a pass that dropped every server, it loads the list through a new
     * instance without probing, so that result can include unreachable servers.
     */
    public static List<Server> getServers() {
        if (null != servers && !servers.isEmpty()) {
            return servers;
        }

        return (new RadiusServerStatusChecker()).getAllRadiusServers();
    }

    public static void setServers(List<Server> servers) {
        RadiusServerStatusChecker.servers = servers;
    }

    private RadiusClient rc = null;
    private IPersistenceService persistence;
    private IEncryptionService encryption;
    /**
     * Probe timeout, read from the failover time at the start of every pass; getRadiusClient uses
     * it, so it must be set before checkRadiusServer runs.
     */
    private int serverTimeOut;

    @Override
    public void run() {
        // Never exits: each pass ends with a 120000 ms (two-minute) sleep, and an interrupt is
        // only printed before the next pass starts.
        while (true) {
            RSAProperties properties = DFAProperties.getAllRSAProperties();
            serverTimeOut = properties.getRadiusServerFailOverTime();
            List<Server> allServers = getAllRadiusServers();
            //This is to remove the disabled Radius Server.

            ArrayList<Server> serversCopy = new ArrayList<Server>(allServers);
            if (null != allServers && !allServers.isEmpty() && DFAIndicator.isDFARequired()) {
                for (int i = 0; i < allServers.size(); i++) {

                    Server radiusServer = allServers.get(i);
                    String ipAddress = radiusServer.getIPAddress();

                    try {

                        if (null != radiusServer.getDisabled() && radiusServer.getDisabled()) {

                            serversCopy.remove(radiusServer);

                        } else {

                            // Host resolution happens here, so an unknown host raises
                            // UnknownHostException, and the catch below picks a separate email
                            // message for that case.
                            InetAddress inet = InetAddress.getByName(ipAddress);

                            checkRadiusServer(inet, radiusServer);
                        }

                    } catch (Exception e) {
                        // Any failure, whether resolution, a RADIUS error or a missing reply,
                        // removes the server from this pass's published list.
                        serversCopy.remove(radiusServer);
                        // A null flag counts as not yet notified. Clearing the flag before sending
                        // means only the first failing pass after a success sends mail, even if
                        // that send then fails.
                        if (null == radiusServer.getNotificationRequired() || radiusServer.getNotificationRequired()) {
                            try {
                            EmailDetails email = new EmailDetails();
                            radiusServer.setNotificationRequired(false);
                            email.setEmailSource(properties.getFromEmailAddress());
                            email.setEmailSubject("Radius Server Failure");
                            // Opens a private session that is committed and closed within this
                            // block, used only to read the recipients and the server's stored
                            // name.
                            IPersistenceObjectsFactory factory = getPersistenceService().getPrivatePersistenceFactory(true);
                            factory.beginTransaction();
                            List<IBORadiusNotificationRecepients> emailRecepients =
                                    factory.findAll("RadiusNotificationRecepients", null, true);

                            IBORadiusServers radiusServerDB =
                                    (IBORadiusServers) factory.findFirstByQuery("RadiusServers", "WHERE f_IPADDRESS='"
                                            + radiusServer.getIPAddress() + "'", true);

                            factory.commitTransaction();
                            factory.closePrivateSession();
                            // Falls back to the IP address when no RadiusServers row matches that
                            // address.
                            String serverName = null != radiusServerDB ? radiusServerDB.getF_ServerName() : ipAddress;
                            if (e instanceof UnknownHostException) {

                                email.setEmailBody(BankFusionMessages.getFormattedMessage(
                                        11400148, new Object[] {
                                                serverName, radiusServer.getIPAddress() }));
                            } else {

                                email.setEmailBody(BankFusionMessages.getFormattedMessage(
                                        11400149, new Object[] {
                                                serverName, radiusServer.getIPAddress() }));
                            }
                            // With no recipients no email is sent, yet the notification flag stays
                            // cleared until a later successful probe.
                            if (emailRecepients != null && !emailRecepients.isEmpty()) {
                                String recepients[] = new String[emailRecepients.size()];
                                for (int j = 0; j < emailRecepients.size(); j++) {
                                    recepients[j] = emailRecepients.get(j).getF_EmailAddress();
                                }
                                EmailDestinations destinations = new EmailDestinations();
                                destinations.setTo(recepients);
                                email.setEmailDestination(destinations);
                                SendEmail emailSender = new SendEmail(BankFusionThreadLocal.getBankFusionEnvironment());
                                emailSender.setF_IN_EmailDetails(email);
                                try {
                                    emailSender.process(BankFusionThreadLocal.getBankFusionEnvironment());
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                            } catch (Exception notifyEx) {
                                logger.error("Radius Server failure notification could not be sent", notifyEx);
                            }
                        }
                        // Logged on every failing pass, whether or not an email was sent.
                        logger.error("Radius Server running at " + radiusServer.getIPAddress()
                                + " is unreachable or not responding ");
                    }
                }
            }
            setServers(serversCopy);

            try {
                Thread.sleep(120000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends one PAP Access-Request with fixed credentials and no retries. Any non-null response,
     * including a rejection, counts as reachable; only a null reply or a thrown exception counts
     * as failure.
     */
    private void checkRadiusServer(InetAddress inet, Server radiusServer) throws IOException, UnknownAttributeException,
            RadiusException, java.security.NoSuchAlgorithmException {

        rc = getRadiusClient(inet, radiusServer);
        try {
            request = getRadiusRequest();

            RadiusResponse reply = rc.authenticate((AccessRequest) request, new PAPAuthenticator(), 0);

            if (null == reply) {

                throw new RadiusException("Radius Server not available");
            }
        } finally {
            // Closed in finally so the client is released even when the request throws.
            rc.close();
        }
        // Reached only after a reply, which re-arms the failure email for the next outage.
        radiusServer.setNotificationRequired(true);
    }

    /**
     * Returns the cached list when one is present; otherwise it loads every RadiusServers row,
     * keeps only enabled servers and caches the result. Example: three rows with F_DISABLED of 1,
     * 0 and null give a two-server list, since only the value 1 disables a server.
     */
    private List<Server> getAllRadiusServers() {
        if (null == cache) {
            cache = getCacheService();
        }

        List<Server> allServers = new ArrayList<Server>();

        List<Server> radiusServers =
                (List<Server>) cache.getCacheObject("bfNonReplicationCache", RADIUS_SERVERS_KEY,
                        RADIUS_SERVERS_TYPE);

        if (null == radiusServers) {

            // Uses the shared persistence factory, fetched afresh through getPersistenceService
            // for each of these three calls.
            getPersistenceService().getPersistenceFactory().beginTransaction();

            List<IBORadiusServers> dbRadiusServers =
                    getPersistenceService().getPersistenceFactory().findAll("RadiusServers",
                            null, true);
            getPersistenceService().getPersistenceFactory().commitTransaction();

            if (null != dbRadiusServers && !dbRadiusServers.isEmpty()) {

                for (int i = 0; i < dbRadiusServers.size(); i++) {
                    IBORadiusServers server = dbRadiusServers.get(i);
                    try {
                        Server radiusServer = new Server();

                        radiusServer.setServerName(server.getF_ServerName());
                        // The shared secret is looked up in the encryption service under the
                        // server's IP address. If that lookup throws, the catch below skips only
                        // this row and the remaining rows still load.
                        radiusServer.setSharedSecret(getEncryptionService()
                                .retrieve(server.getF_IPADDRESS()).getDecryptedPassword());
                        radiusServer.setAccountingPort(server.getF_AccountingPort());
                        radiusServer.setAuthenticationPort(server.getF_AuthenticationPort());
                        radiusServer.setIPAddress(server.getF_IPADDRESS());
                        if (null != server.getF_DISABLED() && server.getF_DISABLED().equals((short) 1)) {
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

                // Because the list is cached only when the table returned rows, an empty table is
                // queried again on every call. A list left empty because every row failed is still
                // cached.
                cache.putCacheObject("bfNonReplicationCache", RADIUS_SERVERS_KEY, RADIUS_SERVERS_TYPE,
                        allServers);
            }

            return allServers;
        } else
            return radiusServers;

    }

    /**
     * Fetches the cache service on every call and also stores it in the cache field that
     * getAllRadiusServers tests before calling this.
     */
    private ICacheService getCacheService() {

        if (null == serviceManager) {
            serviceManager = ServiceManagerFactory.getInstance().getServiceManager();
        }

        cache = (ICacheService) serviceManager.getServiceForName("CacheService");
        return cache;
    }

    /**
     * Looks the persistence service up again on every call instead of reusing the field.
     */
    private IPersistenceService getPersistenceService() {
        if (null == serviceManager) {
            serviceManager = ServiceManagerFactory.getInstance().getServiceManager();
        }

        persistence = (IPersistenceService) serviceManager.getServiceForName("PersistenceService");
        return persistence;
    }

    /**
     * Builds a client for one server from its shared secret, authentication port, accounting port
     * and the pass timeout, and stores it in rc, which getRadiusRequest then binds the request to.
     */
    private RadiusClient getRadiusClient(final InetAddress host, Server radiusServer) throws IOException {
        try {
            this.encryption = getEncryptionService();

            this.rc =
                    new RadiusClient(host, radiusServer.getSharedSecret(), radiusServer.getAuthenticationPort(),
                            radiusServer.getAccountingPort(), this.serverTimeOut);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rc;
    }

    /**
     * Must run after rc is set, because the AccessRequest is built against the current client.
     */
    private RadiusRequest getRadiusRequest() {

        AttributeList attrs = new AttributeList();
        attrs.add(new Attr_UserName("test"));
        request = new AccessRequest(rc, attrs);
        request.addAttribute(new Attr_UserPassword("test"));
        return request;
    }

    /**
     * Resolved on the first call and reused for the rest of this instance's life.
     */
    private IEncryptionService getEncryptionService() {
        if (null == serviceManager) {
            serviceManager = ServiceManagerFactory.getInstance().getServiceManager();
        }

        if (null == encryption) {
            encryption = (IEncryptionService) serviceManager.getServiceForName("EncryptionService");
        }
        return encryption;
    }

}
