package com.oblatro.bankfusion.subsystem.messaging.runtime.impl;

import com.oblatro.bankfusion.encryption.client.data.EncryptedData;
import com.oblatro.bankfusion.subsystem.security.IEncryptionService;
import com.oblatro.bankfusion.subsystem.security.runtime.impl.EncryptionSupportFactory;
import com.fennomex.bankfusion.boundary.outward.BankFusionPropertySupport;
import com.fennomex.bankfusion.gateway.messaging.interfaces.ICommandRequest;
import com.fennomex.bankfusion.gateway.messaging.interfaces.IMessagingHeader;
import com.fennomex.bankfusion.messaging.commands.core.CommandHelper;
import com.fennomex.bankfusion.messaging.core.MessageDescriptor;
import com.fennomex.bankfusion.messaging.core.MessagingManager;
import com.fennomex.bankfusion.messaging.gateway.interfaces.IInvocationMode;

import java.util.HashMap;

/**
 * Fetches a MessageDescriptor for a resource ID and type by sending command 73 through
 * MessagingManager. The command runs locally during server start and synchronously otherwise. The
 * request carries the logged-in user's locator when one is set and non-empty. Otherwise a system
 * locator is obtained once by a login command built from the credentials readUserDetails returns,
 * and it is kept in a static field shared by all instances.
 */
public class MsgDescritprors {

    /**
     * Static, so the first successful login is reused by every instance. A null result is stored
     * as null, and the login is retried on the next call.
     */
    private static String systemUserLocator;
    private String loggedInUserLocator;

    public MessageDescriptor getMessageDescriptor(String msgResourceId , String type){


        Object obj = null;
        ICommandRequest cmd = new CommandHelper(73);
        IMessagingHeader header = cmd.getHeader();
        // A null or empty logged-in locator falls back to the system user locator.
        if(null != getLoggedInUserLocator() && !getLoggedInUserLocator().equals("")){
            header.setUserLocator(getLoggedInUserLocator());
        }
        else{
            header.setUserLocator(getUserLocator());
        }

        HashMap data = new HashMap();
        data.put("BOID",msgResourceId);
        data.put("TYPE", type);
        cmd.setData(data);

        //get the schema
        if (MessagingManager.getInvocationMode().equals(IInvocationMode.SERVER_START)){
            obj = MessagingManager.getInstance().executeCommandLocally(cmd);
        }
        else{
            obj = MessagingManager.getInstance().executeCommandSync(cmd);
        }

        // Any other result, including null or an error object, yields null rather than an
        // exception.
        if (obj instanceof MessageDescriptor){
            return (MessageDescriptor) obj;
        }
        else{
            return null;
        }

    }

    private String getUserLocator() {
        if (systemUserLocator != null) {
            return systemUserLocator;
        }
        
        String[] details = readUserDetails();
        HashMap commandHash = new HashMap();
        // user name, password, application id and return-result flag of the login command
        commandHash.put("048",details[0]);
        commandHash.put("049",details[1]);
        commandHash.put("055", -1);
        commandHash.put("159",Boolean.TRUE);
        
        ICommandRequest commandHelper = new CommandHelper(20);
        commandHelper.setData(commandHash);
        Object obj = null;
        // Same dispatch rule as getMessageDescriptor: local execution during server start,
        // synchronous messaging otherwise.
        if(MessagingManager.getInvocationMode().equals(IInvocationMode.SERVER_START)){
            obj = MessagingManager.getInstance().executeCommandLocally(commandHelper);
        } else {
            obj = MessagingManager.getInstance().executeCommandSync(commandHelper);
        }
        systemUserLocator = (String)obj;
        return systemUserLocator;
    }
    
    /**
     * Returns the user name, then the password. The encrypted store is tried first, under the
     * identifier named by the userName property. If the store holds no entry or no user name, or
     * throws anything, both values are read from conf/bankfusion.properties instead.
     */
    public String[] readUserDetails(){
        String userDetails[] = new String[2];
        boolean isEncryptedCredential = true;   
        String credentialIdentifier = BankFusionPropertySupport.getProperty("conf/bankfusion.properties", "userName",
                "system");
        try {

            IEncryptionService encryptionService = EncryptionSupportFactory.getEncryptionSupport().getEncryptionService();
            EncryptedData encryptedData = encryptionService.retrieve(credentialIdentifier);
            if (encryptedData == null ||encryptedData.getUserName() == null){
                isEncryptedCredential = false;  
            } else {
                userDetails[0] = encryptedData.getUserName();
                userDetails[1] = encryptedData.getDecryptedPassword();
            }

        } catch (Exception e) {
            //allow legacy reading of credentials.
            isEncryptedCredential = false;
        }
        if (!isEncryptedCredential){
            // In the fallback, the credential identifier itself serves as the user name.
            userDetails[0] = credentialIdentifier;
            userDetails[1] = BankFusionPropertySupport.getProperty("conf/bankfusion.properties", "password", "system");
        }
        return userDetails;
    }

    /**
     * @return the loggedInUserLocator
     */
    public String getLoggedInUserLocator() {
        return loggedInUserLocator;
    }

    /**
     * @param loggedInUserLocator the loggedInUserLocator to set
     */
    public void setLoggedInUserLocator(String loggedInUserLocator) {
        this.loggedInUserLocator = loggedInUserLocator;
    }

}
