/*
 * Runs the TCP messaging transport as a service. Starting builds a TCPMessagingManager over the
 * configured transport list and stores it in MessagingConfig. Stopping fetches that stored manager
 * and stops it. getTCPServices reports one text entry per TCP profile that is set up as a
 * listener. Both start and stop run the superclass step first.
 */
package com.oblatro.bankfusion.subsystem.messaging.tcp.mbean.impl;

import com.oblatro.bankfusion.subsystem.messaging.runtime.config.AbstractTransportProfile;
import com.oblatro.bankfusion.subsystem.messaging.tcp.runtime.config.TCPProfile;
import com.fennomex.bankfusion.messaging.config.MessagingConfig;
import com.fennomex.bankfusion.messaging.tcp.TCPMessagingManager;
import com.fennomex.bankfusion.services.AbstractService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TCPService extends AbstractService implements TCPServiceMBean {


    protected String getServiceName() {
        return "TCPService";
    }

    @Override
    public void start() {
        super.start();
        // The manager is stored in MessagingConfig so that stop can find it later.
        TCPMessagingManager tcpManager = new TCPMessagingManager(
                MessagingConfig.getTransportList());
        MessagingConfig.setTCPManager(tcpManager);
    }
    
    @Override
    public void stop() {
        super.stop();
        TCPMessagingManager tcpMessagingManager = MessagingConfig.getTCPManager();
        // Nothing is stopped if MessagingConfig holds no manager.
        if (tcpMessagingManager != null) {
            tcpMessagingManager.stop();
        }
    }

    public String[] getTCPServices() {

        List list = new ArrayList();
        // This MessagingConfig is the runtime.impl class, not the imported one, so it is written
        // with its full name.
        Map camelProfileMap = com.oblatro.bankfusion.subsystem.messaging.runtime.impl.MessagingConfig.getCamelProfileInfo();

        if (!camelProfileMap.isEmpty()) {
            Iterator iterator = camelProfileMap.values().iterator();
            while (iterator.hasNext()) {
                AbstractTransportProfile tcpAbstractProfile = (AbstractTransportProfile) iterator.next();
                // Profiles of other transport types are skipped.
                if (tcpAbstractProfile instanceof TCPProfile){
                listTCPListeners(list, tcpAbstractProfile);
            }
        }
        }
     
        String[] result = new String[list.size()];
        // An empty profile map, or one with no listeners, gives an empty array.
        System.arraycopy(list.toArray(), 0, result, 0, list.size());
        return result;
    }

    private void listTCPListeners(List list, AbstractTransportProfile tcpAbstractProfile) {

        TCPProfile tcpProfile = (TCPProfile) tcpAbstractProfile;
        // Only profiles whose listener value is exactly the string "true" are listed, and that
        // value must not be null.
        if (tcpProfile.getListner().equals("true")) {
            // Each entry has six newline-terminated lines: name, port, host, max connections,
            // requests received and responses sent.
            StringBuffer details = new StringBuffer();
            details.append(tcpProfile.getName());
            details.append("\n");
            details.append(tcpProfile.getPort());
            details.append("\n");
            details.append(tcpProfile.getHost());
            details.append("\n");
            details.append(tcpProfile.getMaxConnections());
            details.append("\n");
            details.append(tcpProfile.getRequestsReceived());
            details.append("\n");
            details.append(tcpProfile.getResponsesSent());
            details.append("\n");
            list.add(details.toString());
        }
    }

}
