/*
 * Service lifecycle wrapper that starts, suspends and lists the Camel routes whose endpoint is a
 * JmsEndpoint, taken from the Camel context held by MessagingConfig. start and resume run
 * startJMS, which starts each such route not yet started and registers the endpoint of every
 * JMSProfile by endpoint ID. stop and pause run stopJMS, which suspends the started ones. When the
 * OfflineEnabled property is TRUE, start also obtains the data synchronizer thread, and stop shuts
 * it down and lowers the thread service count.
 */
package com.oblatro.bankfusion.subsystem.messaging.jms.mbean.impl;

import com.oblatro.bankfusion.common.eventcode.TechnicalEventSupport;
import com.oblatro.bankfusion.subsystem.messaging.jms.runtime.config.JMSProfile;
import com.oblatro.bankfusion.subsystem.messaging.runtime.config.AbstractTransportProfile;
import com.oblatro.bankfusion.subsystem.messaging.runtime.impl.MessagingConfig;
import com.oblatro.bankfusion.subsystem.messaging.runtime.util.JMSEndPointUri;
import com.oblatro.bankfusion.subsystem.messaging.runtime.util.RetreiveEndPoint;
import com.oblatro.bankfusion.subsystem.security.runtime.impl.DataSynchronizerThread;
import com.oblatro.bankfusion.subsystem.thread.IBFThreadService;
import com.fennomex.bankfusion.boundary.outward.BankFusionPropertySupport;
import com.fennomex.bankfusion.messaging.core.MessagingManager;
import com.fennomex.bankfusion.servercommon.services.IServiceManager;
import com.fennomex.bankfusion.servercommon.services.ServiceManagerFactory;
import com.fennomex.bankfusion.services.AbstractService;
import com.fennomex.bankfusion.utils.BankFusionMessages;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.apache.camel.CamelContext;
import org.apache.camel.Route;
import org.apache.camel.component.jms.JmsEndpoint;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class JMSService
    extends AbstractService
    implements JMSServiceMBean {

    private static final transient Log LOG = LogFactory.getLog(JMSService.class.getName());

    public static final String JMS_SERVICE = "JMSService";
    
    /**
     * Set only in start when OfflineEnabled is TRUE; otherwise it stays null and stop skips it.
     */
    private DataSynchronizerThread dataSyncThread = null;
    private transient IBFThreadService    bfThreadService   = null;
    /**
     * Raw OfflineEnabled property value read in start, with the default "FALSE"; stop tests it
     * again.
     */
    private String offlineEnabled;

    protected String getServiceName() {

        return JMS_SERVICE;
    }

    @Override
    public void start() {

        super.start();
        // The returned instance is discarded. The call comes before any JMS route is started.
        MessagingManager.getInstance();
        offlineEnabled = BankFusionPropertySupport.getProperty("OfflineEnabled","FALSE");
        if ("TRUE".equalsIgnoreCase(offlineEnabled)) {
            dataSyncThread = DataSynchronizerThread.getInstance();
         }        
        startJMS();
    }

    /**
     * A null context skips route starting, and a null or empty profile map skips endpoint
     * registration. The two steps run independently.
     */
    public static void startJMS() {
        Map camelProfileMap = MessagingConfig.getCamelProfileInfo();
        CamelContext camelContext = MessagingConfig.getCamelContext();
        if (camelContext != null){
            Iterator<Route> iterator = camelContext.getRoutes().iterator();                         
            while (iterator.hasNext()) {
                Route route = iterator.next();
                if (route.getEndpoint() instanceof JmsEndpoint) {
                    startRoute(camelContext, route);                   
                }
            }
        }
        // Endpoint ID compared case-insensitively with each JMSProfile below; the default is
        // "SecurityNotfJMSEndPoint".
        String secNotfJMSEndPointID = BankFusionPropertySupport.getProperty("SecurityNotfJMSEndPointID","SecurityNotfJMSEndPoint");
        if (camelProfileMap != null && !camelProfileMap.isEmpty()) {
            Iterator<AbstractTransportProfile> camelProfileItr = camelProfileMap.values().iterator();
            
            while (camelProfileItr.hasNext()) {
                AbstractTransportProfile endpointProfile = camelProfileItr
                        .next();
                if(endpointProfile instanceof JMSProfile){
                    JMSProfile jmsProfile = (JMSProfile)endpointProfile;
                   // Uses Map.put, so a repeated endpoint ID keeps the endpoint of the profile
                   // iterated last. Profiles that are not JMSProfile are skipped.
                   RetreiveEndPoint.getEndPoints().put(((JMSProfile) endpointProfile).getEndPointID(),
                            ((JMSProfile) endpointProfile).getJMSEndPoint());
                   // A matching profile sets the static URI and endpoint in JMSEndPointUri; if
                   // several profiles match, the last one iterated wins.
                   if((secNotfJMSEndPointID != null) && (secNotfJMSEndPointID.equalsIgnoreCase(jmsProfile.getEndPointID()))){
                       JMSEndPointUri.setQueueEndPointURI(jmsProfile.getEndPointURI());
                       JMSEndPointUri.setJmsEndPoint(jmsProfile.getJMSEndPoint());
                   }
                }
            }
        }        
    }

    /**
     * Routes already started are left alone, so repeated startJMS calls skip them. A start failure
     * is logged and raised as technical event 10600012 with the endpoint key, but it is not
     * rethrown, so the remaining routes are still tried.
     */
    private static void startRoute(CamelContext camelContext, Route route) {
        if (!camelContext.getRouteStatus(route.getId()).isStarted()) {
            try {                   
                camelContext.startRoute(route.getId());                    
            } catch (Exception e) {
                String eMessage = BankFusionMessages.getFormattedMessage(
                        10600012, new Object[] { route
                        .getEndpoint().getEndpointKey() });
                LOG.error(eMessage, e);
                TechnicalEventSupport
                        .getInstance()
                        .raiseTechnicalErrorEvent(
                                10600012,
                                new Object[] { route.getEndpoint().getEndpointKey() }, LOG);
            }
        }
    }

    @Override
    public void stop() {

        super.stop();
        // The thread is stopped only if start obtained it and it is still running. The thread
        // service count is then decremented.
        if("TRUE".equals(offlineEnabled) && dataSyncThread != null && dataSyncThread.isRunning()) {
            dataSyncThread.Stop();
            getBfThreadService().decrementThreadCount();
        }
        stopJMS();
    }

    /**
     * Suspends the routes rather than stopping them. stop and pause share this method, while start
     * and resume go back through startJMS.
     */
    public static void stopJMS() {
        CamelContext camelContext = MessagingConfig.getCamelContext();
        if (camelContext != null){
            Iterator<Route> iterator = camelContext.getRoutes().iterator();
            while (iterator.hasNext()) {
                Route route = iterator.next();
                if (route.getEndpoint() instanceof JmsEndpoint) {
                    suspendRoute(camelContext, route);
                }
            }
        }
    }

    /**
     * Only started routes are suspended. A failure logs just the exception message, with no stack
     * trace or technical event, and the loop goes on.
     */
    private static void suspendRoute(CamelContext camelContext, Route route) {
        if (camelContext.getRouteStatus(route.getId()).isStarted()) {
            try {
                camelContext.suspendRoute(route.getId());
            } catch (Exception e) {
                LOG.error(e.getMessage());
            }
        }
    }

    @Override
    public void pause() {

        super.pause();
        stopJMS();
    }

    @Override
    public void resume() {

        super.resume();
        startJMS();
    }

    /**
     * Describes only started JMS routes as text. For example, route "r1" reading queue "IN.Q"
     * gives "Route Id : r1 :: from destination : IN.Q".
     */
    public String[] getJMSListeners() {

        ArrayList<String> list = new ArrayList<String>();

        CamelContext camelContext = MessagingConfig.getCamelContext();
        if (camelContext != null){
            Iterator<Route> iterator = camelContext.getRoutes().iterator();
            while (iterator.hasNext()) {
                Route route = iterator.next();
                if (route.getEndpoint() instanceof JmsEndpoint) {
                    if (camelContext.getRouteStatus(route.getId()).isStarted()) {
                        String routeDefinition = "Route Id : " + route.getId() + " :: from destination : "
                                + ((JmsEndpoint) route.getEndpoint()).getDestinationName();
                        list.add(routeDefinition);
                    }
                }
            }
        }

        String[] listenerList;
        // A null context also lands here, so the result always has at least one element.
        if (list.isEmpty()) {
            listenerList = new String[] { "No JMS Routes have been specified" };
        } else {

            listenerList = new String[list.size()];
            for (int i = 0; i < list.size(); i++) {
                listenerList[i] = list.get(i);
            }
        }
        return listenerList;
    }

    /**
     * Looked up once from the service manager under the name "ThreadService" and then cached; only
     * stop uses it.
     */
    private IBFThreadService getBfThreadService () {

        if (bfThreadService == null) {
            final IServiceManager sm = ServiceManagerFactory.getInstance ().getServiceManager ();
            bfThreadService = (IBFThreadService) sm.getServiceForName ("ThreadService");
        }
        return bfThreadService;
    }
}
