/*
 * Runs one PAP check of a user's passcode against a randomly chosen enabled RADIUS server,
 * retrying within a failover budget. authenticate reads its timeouts from DFAProperties, and each
 * attempt picks a server through getServers, which reuses this instance's list or loads enabled
 * servers from the shared cache or the RadiusServers table. A failed attempt goes to
 * disableRadiusServer, which counts failures on the Server object and, past a configured limit,
 * marks the row disabled, evicts the cached list and emails the notification recipients. The
 * fields carry per-call state between the private methods, so getRadiusRequest needs rc to be
 * built first.
 */
package com.oblatro.bankfusion.subsystem.security.runtime.impl;

import bf.com.oblatro.bankfusion.attributes.EmailDestinations;
import bf.com.oblatro.bankfusion.attributes.EmailDetails;
import bf.com.oblatro.bankfusion.attributes.all.RSAProperties;

import com.oblatro.bankfusion.common.BankFusionMessages;
import com.oblatro.bankfusion.common.runtime.service.ServiceManagerFactory;
import com.oblatro.bankfusion.common.service.IServiceManager;
import com.oblatro.bankfusion.common.util.BankFusionPropertySupport;
import com.oblatro.bankfusion.subsystem.persistence.IPersistenceObjectsFactory;
import com.oblatro.bankfusion.subsystem.persistence.IPersistenceService;
import com.oblatro.bankfusion.subsystem.security.IEncryptionService;
import com.fennomex.bankfusion.bo.refimpl.IBORadiusNotificationRecepients;
import com.fennomex.bankfusion.bo.refimpl.IBORadiusServers;
import com.fennomex.bankfusion.core.BankFusionException;
import com.fennomex.bankfusion.servercommon.core.BankFusionThreadLocal;
import com.fennomex.bankfusion.servercommon.fatoms.SendEmail;
import com.fennomex.bankfusion.servercommon.services.cache.ICacheService;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.jradius.client.RadiusClient;
import net.jradius.client.auth.PAPAuthenticator;
import net.jradius.dictionary.Attr_UserName;
import net.jradius.dictionary.Attr_UserPassword;
import net.jradius.exception.RadiusException;
import net.jradius.exception.UnknownAttributeException;
import net.jradius.packet.AccessReject;
import net.jradius.packet.AccessRequest;
import net.jradius.packet.RadiusRequest;
import net.jradius.packet.RadiusResponse;
import net.jradius.packet.attribute.AttributeFactory;
import net.jradius.packet.attribute.AttributeList;

public class ExecuteRadiusAuthentication {

	/**
	 * Set by authenticate and read by getRadiusRequest to build the request attributes.
	 */
	private String userId;
	private String rsaPassCode;

	private InetAddress host = null;

	/**
	 * Client for the current attempt's server; getRadiusRequest binds the request to it, and it is
	 * closed at the end of each attempt.
	 */
	private RadiusClient rc = null;
	private RadiusRequest request;

	// Retrieved from RSA properties
	private int serverTimeOut;
	/**
	 * Divided by serverTimeOut to give the number of attempts; with the defaults 20 and 5 that is
	 * four attempts.
	 */
	private int totalFailOverTime;
	/**
	 * Kept per instance by getServers; once it is non-empty it is not reloaded, even after
	 * disableRadiusServer evicts the shared cache entry.
	 */
	private List<Server> serversList;
	private IServiceManager serviceManager;
	/**
	 * Assigned by getCacheService while servers are loaded; disableRadiusServer uses it to evict
	 * the cached server list.
	 */
	private ICacheService cache;
	/**
	 * Looked up on first use by getEncryptionService and reused after that.
	 */
	IEncryptionService encryption;

	public ExecuteRadiusAuthentication() {

	}

	/**
	 * Returns the reply of the first attempt that completes, an AccessReject at once when the
	 * passcode is empty, or null when no attempt completes.
	 */
	public RadiusResponse authenticate(String userId, String secureIdCode) {

		this.userId = userId;
		this.rsaPassCode = secureIdCode;

		// The timeouts come from the cached RSA properties, so the defaults of 5 and 20 apply when
		// those rows are absent.
		RSAProperties properties = DFAProperties.getAllRSAProperties();
		serverTimeOut = properties.getRadiusServerFailOverTime();
		totalFailOverTime = properties.getRadiusTotalFailOver();

		boolean authenticationSuccess = false;
		// Loads the jradius attribute dictionary that the user name and password attributes are
		// resolved against.
		AttributeFactory
				.loadAttributeDictionary("net.jradius.dictionary.AttributeDictionaryImpl");

		int i;
		RadiusResponse reply = null;
		Server radiusServer = null;
		// Integer division sets the attempt count: 20 / 3 gives 6, and a total below the
		// per-server timeout gives 0 attempts and a null result; a timeout of 0 makes the division
		// throw ArithmeticException.
		for (i = 0; i < (totalFailOverTime / serverTimeOut); i++) {
			try {
				// Create client
				radiusServer = getRadiusServer();
				host = InetAddress.getByName(radiusServer.getIPAddress());

				rc = new RadiusClient(host, radiusServer.getSharedSecret(),
						radiusServer.getAuthenticationPort(),
						radiusServer.getAccountingPort(), serverTimeOut);

			} catch (IOException e) {
				// Host lookup or client creation failed, so the failure is counted with the
				// unreachable-host wording, and the loop moves on to the next attempt.
				disableRadiusServer(radiusServer, true);
				authenticationSuccess = false;
				continue;
			}
			try {

				// Build the request
				request = getRadiusRequest();
				// The request is built only here because getRadiusRequest binds it to the rc
				// created just above.
				reply = rc.authenticate(((AccessRequest) request),
						new PAPAuthenticator(), 0);

				authenticationSuccess = true;
				// A completed exchange resets the server's failure count, whether the server
				// accepted or rejected the user.
				radiusServer.setCommunicationFailures(0);
				return reply;

			} catch (BankFusionException e) {
				radiusServer.setCommunicationFailures(0);
				return new AccessReject();

			} catch (UnknownAttributeException e) {
				// Protocol failures count against the server with the no-response wording; the
				// next attempt draws at random again and may pick the same server.
				disableRadiusServer(radiusServer, false);

			} catch (RadiusException | java.security.NoSuchAlgorithmException e) {
				disableRadiusServer(radiusServer, false);
			} finally {
				// Runs on every path, including the returns above, so each attempt's client is
				// closed.
				rc.close();
			}
		}

		// Reached only when no attempt completed, leaving reply null, which RadiusAuthenticator
		// reports as an AccessReject.
		return reply;
	}

	// Get a random server from list of servers
	private Server getRadiusServer() throws IOException {
		List<Server> servers = getServers();

		if ((servers != null) && !servers.isEmpty()) {
			int size = servers.size();

			Random randomGenerator = new Random();
			// Random.nextInt(size) yields 0 to size - 1, so with three servers each one has a
			// one-in-three chance on every attempt.
			int number = randomGenerator.nextInt(size);
			Server radiusServer = null;

			if (number < size) {
				radiusServer = servers.get(number);
			} else {
				radiusServer = servers.get(number - 1);
			}

			return radiusServer;

		} else {

			// No enabled server is available, so the attempt ends with message 11400135.
			throw new BankFusionException(11400135, BankFusionMessages
					.getFormattedMessage(11400135, null));
			
		}
	}

	// Build the RadiusRequest
	private RadiusRequest getRadiusRequest() {

		// Builds an Access-Request carrying the user name, bound to the current rc, and stores it
		// in the request field.
		AttributeList attrs = new AttributeList();
		attrs.add(new Attr_UserName(userId));
		request = new AccessRequest(rc, attrs);

		// A null or empty passcode is refused with a BankFusionException, which authenticate turns
		// into an immediate AccessReject.
		if(rsaPassCode != null && !rsaPassCode.equalsIgnoreCase("")){
			request.addAttribute(new Attr_UserPassword(rsaPassCode));
		}else{
			throw new BankFusionException(11400135, BankFusionMessages.getFormattedMessage(11400135, null));
		}
		return request;
	}

	/**
	 * Failures are counted on the Server object until the count reaches Radius.MaxFailures,
	 * default 3, and the next failure disables the server; with the default, counts go 0 to 1, 2
	 * and 3, and the fourth failure disables it.
	 */
	private void disableRadiusServer(Server server, boolean hostUnreachable) {

		IPersistenceObjectsFactory privateFactory = getPersistenceService()
				.getPrivatePersistenceFactory(false);

		try {

			String maxFailures = BankFusionPropertySupport.getProperty(
					"conf/bankfusion.properties", "Radius.MaxFailures", "3");
			// A non-numeric limit throws here and ends in the catch below, so the server is
			// neither counted nor disabled.
			int maxFailuresValue = Integer.parseInt(maxFailures);

			if (server.getCommunicationFailures() >= maxFailuresValue) {
				// disable server
				privateFactory.beginTransaction();
				ArrayList params = new ArrayList();
				params.add(server.getServerName());
				IBORadiusServers radiusServer = (IBORadiusServers) privateFactory
						.findFirstByQuery("RadiusServers",
								"WHERE f_ServerName=?", params, true);
				// The row is matched by server name, and a value of 1 is what getAllRadiusServers
				// reads as disabled on its next load.
				radiusServer.setF_DISABLED((short) 1);

				privateFactory.commitTransaction();
				privateFactory.closePrivateSession();

				// Evicting the shared list makes the next cache miss reload from the table without
				// the disabled server.
				cache.removeCacheObject("bfNonReplicationCache",
						"radiusServersKey", "radiusServersType");

				//send email notification
				sendEmailNotification(server, hostUnreachable);

			} else {
				//increment number of communication fails
				int failures = server.getCommunicationFailures();
				// The count lives on the Server instance, so it builds up only while that same
				// instance keeps being used.
				failures++;
				server.setCommunicationFailures(failures);
			}
		} catch (Exception e) {

			// Any failure in this path rolls back an open transaction and closes an open session;
			// the exception is not rethrown, so authenticate goes on to its next attempt.
			if (privateFactory.isTxOpen()) {
				privateFactory.rollbackTransaction();
			}
			if (privateFactory.isSessionOpen()) {
				privateFactory.closePrivateSession();
			}

		}

	}

	/**
	 * Reads the recipients and the server's row by IP address in its own private session, then
	 * sends mail only when at least one recipient exists; send errors are printed and otherwise
	 * ignored.
	 */
	private void sendEmailNotification(Server server, boolean hostUnreachable) {

		RSAProperties properties = DFAProperties.getAllRSAProperties();
		EmailDetails email = new EmailDetails();
		email.setEmailSource(properties.getFromEmailAddress());
		email.setEmailSubject("Radius Server Failure");

		IPersistenceObjectsFactory factory = getPersistenceService()
				.getPrivatePersistenceFactory(true);
		factory.beginTransaction();

		List<IBORadiusNotificationRecepients> emailRecepients = factory.findAll("RadiusNotificationRecepients",null, true);
		
		ArrayList params = new ArrayList();
		params.add(server.getIPAddress());
		IBORadiusServers radiusServerDB = (IBORadiusServers) factory.findFirstByQuery("RadiusServers", "WHERE f_IPADDRESS=?", params, true);

		factory.commitTransaction();
		factory.closePrivateSession();

		// The body takes the server name from its database row and gives the reason chosen by
		// hostUnreachable.
		if(hostUnreachable)
			email.setEmailBody("The Following Radius Server requires attention and is temporarily disabled: \n Server Name:"+radiusServerDB.getF_ServerName()+" \n IPAddress:"+server.getIPAddress()+" \n Reason:The IP Address was unreachable");
		else
			email.setEmailBody("The Following Radius Server requires attention and is temporarily disabled: \n Server Name:"+radiusServerDB.getF_ServerName()+"\n IPAddress:"+server.getIPAddress()+" \nReason:Radius Server did not respond, either increase the Radius Server Fail over or the shared secret provided may be incorrect");

		if ((emailRecepients != null) && !emailRecepients.isEmpty()) {

			// Copies each recipient's address into the To list in the order the table returned
			// them.
			String[] recepients = new String[emailRecepients.size()];
			for (int j = 0; j < emailRecepients.size(); j++) {
				recepients[j] = emailRecepients.get(j).getF_EmailAddress();
			}

		
			EmailDestinations destinations=new EmailDestinations();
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
	}

	/**
	 * The service manager is fetched once, and the persistence service is looked up on every call.
	 */
	private IPersistenceService getPersistenceService() {
		if (serviceManager == null) {
			serviceManager = ServiceManagerFactory.getInstance()
					.getServiceManager();
		}
		IPersistenceService pService = (IPersistenceService) serviceManager
				.getServiceForName("PersistenceService");
		return pService;
	}

	/**
	 * This call is to ensure that the serversList is loaded only if the list
	 * has been null or the list is empty. If the list is not null, then this
	 * method returns the same list without refreshing the list. Otherwise it
	 * loads the list from the cache or the database.
	 * 
	 * @return the active radius servers
	 */
	public List<Server> getServers() {

		// Reuses the instance's list while it has entries; a null or empty list triggers a load
		// from the cache or the table.
		if ((serversList != null && !serversList.isEmpty())) {

			return serversList;

		} else {

			// load the servers from cache
			serversList = getAllRadiusServers();

			return serversList;

		}
	}

	/**
	 * This call would return all active servers in the system.
	 * 
	 * @return the active radius servers
	 */
	private List<Server> getAllRadiusServers() {

		// This call also assigns the cache field that disableRadiusServer relies on later.
		cache = getCacheService();
		ArrayList<Server> allServers = new ArrayList<Server>();
		
		List<Server> radiusServers = (List<Server>) cache.getCacheObject("bfNonReplicationCache", "radiusServersKey", "radiusServersType");

		// On a cache miss the servers are read through the shared persistence factory, not a
		// private session.
		if (radiusServers == null) {

			getPersistenceService().getPersistenceFactory()
			.beginTransaction();

			List<IBORadiusServers> dbRadiusServers = getPersistenceService().getPersistenceFactory()
			.findAll("RadiusServers", null, true);

			getPersistenceService().getPersistenceFactory()
			.commitTransaction();

			if ((dbRadiusServers != null) && !dbRadiusServers.isEmpty()) {

				for (int i = 0; i < dbRadiusServers.size(); i++) {
					IBORadiusServers server = (IBORadiusServers) dbRadiusServers
					.get(i);

					try {

						Server radiusServer = new Server();
						radiusServer.setServerName(server.getF_ServerName());
						// The shared secret is stored encrypted under the server's IP address and
						// decrypted here; a row whose conversion throws is printed and skipped.
						radiusServer.setSharedSecret(getEncryptionService()
								.retrieve(server.getF_IPADDRESS())
								.getDecryptedPassword());
						radiusServer.setAccountingPort(server.getF_AccountingPort());
						radiusServer.setAuthenticationPort(server.getF_AuthenticationPort());
						radiusServer.setIPAddress(server.getF_IPADDRESS());

						// Only an F_DISABLED of exactly 1 disables a server; null or any other
						// value leaves it active.
						if ((server.getF_DISABLED() != null)
								&& server.getF_DISABLED().equals((short) 1))
							radiusServer.setDisabled(true);
						else
							radiusServer.setDisabled(false);

						// Add only if server is active
						if (!radiusServer.getDisabled()) {
							allServers.add(radiusServer);
						}

					} catch (Exception e) {
						e.printStackTrace();
					}

				}
				// The list is cached only when the table returned rows, and it holds enabled
				// servers only, so it may be empty if every server is disabled.
				cache.putCacheObject("bfNonReplicationCache", "radiusServersKey", "radiusServersType",allServers);

			}

			// With no cached list and no table rows this is an empty list, which makes
			// getRadiusServer throw.
			return allServers;

		}

		return radiusServers;

	}

	private ICacheService getCacheService() {

		if (serviceManager == null) {
			serviceManager = ServiceManagerFactory.getInstance()
					.getServiceManager();
		}

		// Looked up on every call and also stored in the cache field.
		cache = (ICacheService) serviceManager
				.getServiceForName("CacheService");

		return cache;
	}

	private IEncryptionService getEncryptionService() {

		if (serviceManager == null) {
			serviceManager = ServiceManagerFactory.getInstance()
					.getServiceManager();
		}

		// The encryption service is looked up only on first use and kept in the field.
		if (encryption == null) {
			encryption = (IEncryptionService) serviceManager
					.getServiceForName("EncryptionService");
		}

		return encryption;
	}

}
