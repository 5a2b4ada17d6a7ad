/*
 * Re-exposes the runtime command base class under this package as an abstract base for commands.
 * Subclasses must implement the four abstract methods declared at the top of the class. Every
 * other member only forwards to the same-named superclass member with its arguments unchanged.
 * This class keeps no fields of its own, so any data, properties, environment, factory or
 * transformer that is set or read lives in the superclass.
 */
package com.fennomex.bankfusion.servercommon.commands;

import com.fennomex.bankfusion.core.BankFusionException;
import com.fennomex.bankfusion.gateway.messaging.interfaces.IMessagingHeader;
import com.fennomex.bankfusion.messaging.gateway.interfaces.IMessageTransformer;
import com.fennomex.bankfusion.persistence.core.IPersistenceObjectsFactory;
import com.fennomex.bankfusion.persistence.services.repository.IRepositoryService;
import com.fennomex.bankfusion.security.gateway.interfaces.IUserSession;
import com.fennomex.bankfusion.servercommon.core.ObjectLocator;

import java.util.HashMap;

import org.apache.commons.logging.Log;

public abstract class AbstractCommand extends com.oblatro.bankfusion.command.impl.AbstractCommand
{

    /**
     * Redeclared abstract here, so each concrete subclass has to supply it whatever the superclass
     * declares.
     */
    protected abstract Object execute();
    
    protected abstract void setIncomingMessageDescriptor();

    public abstract boolean isUpdateCommand();

    public abstract boolean isCommandManagedTxnReqd();
    
    /**
     * A distinct overload from the abstract execute(); it only hands the transformer to the
     * superclass version and returns that result.
     */
    public Object execute(IMessageTransformer msgTransformer) {
        return super.execute(msgTransformer);
    }
    protected void setUserSession(IMessagingHeader msgHeader) {
        super.setUserSession(msgHeader);
    }
    
    public Object getProperty(String strPropertyName) {
        return super.getProperty(strPropertyName);
    }
    public void setProperty(String strPropertyName, Object objPropertyValue) {
        super.setProperty(strPropertyName, objPropertyValue);   
    }
    
    public HashMap getData() {
        return super.getData();
    }
    
    public IMessageTransformer getMsgTransformer() {
        return super.getMsgTransformer();
    }
    
    public void setMsgTransformer(IMessageTransformer msgTransformer) {
        super.setMsgTransformer(msgTransformer);
    }

    public IUserSession getUserSession() {
        return super.getUserSession();
    }

    public ObjectLocator getUserLocn() {
        return super.getUserLocn();
    }
    public BankFusionEnvironment getEnvironment(){
        return super.getEnvironment();
    }
    /**
     * Kept protected, so only subclasses and classes in this package can build exceptions through
     * it.
     */
    protected BankFusionException getBankFusionException(int iMsg, Object[] properties,
            Log log) {
        return super.getBankFusionException(iMsg, properties, log);
    }
    public void checkCommandSecurityAccess() throws BankFusionException {
        super.checkCommandSecurityAccess();
    }
    public IUserSession getUSM() {
        return super.getUSM();
    }
    public void setData(HashMap data) {
        super.setData(data);
    }
    public void setEnvironment(BankFusionEnvironment env) {
        super.setEnvironment(env);
    }
    protected IPersistenceObjectsFactory getFactory() {
        return super.getFactory();
    }
    protected void setFactory(IPersistenceObjectsFactory factory) {
        super.setFactory(factory);
    }
    
    public String toString()
    {
        return super.toString();
    }
    /**
     * Static methods have no super, so the runtime class is named explicitly; this static hides
     * the inherited one rather than overriding it.
     */
    public static IRepositoryService getRepositoryService() {
        return com.oblatro.bankfusion.command.impl.AbstractCommand.getRepositoryService();
                
    }

    @Override
    protected void restartCacheAndDCL() {
        super.restartCacheAndDCL();
    }

    @Override
    protected void evictArtefactFromCacheAndDCL(String artefactId, int artefactType) {
        super.evictArtefactFromCacheAndDCL(artefactId, artefactType);
    }
}
