package com.oblatro.bankfusion.subsystem.messaging.webservice;

import com.fennomex.bankfusion.commander.BankFusionCommander;
import com.fennomex.bankfusion.utils.Tracer;

/**
 * Process-wide holder for the commander. An injected commander is returned as is; otherwise a new
 * BankFusionCommander is built on each call.
 */
public class BankFusionCommanderFactory {
    public static final String CVS_REVISION = "$Revision: 1.1.2.1 $";

    
    private static BankFusionCommanderFactory bankFusionCommanderFactory = null;
    
    private com.fennomex.bankfusion.commander.IBankFusionCommander commander;
    
    static {
        // Registers the revision string with Tracer once, when the class loads.
        Tracer.register(CVS_REVISION);
    }
    
    private BankFusionCommanderFactory (){
    }
    
    public static BankFusionCommanderFactory getInstance() {
        // The factory is created on first use, and later calls return that same instance.
        if (bankFusionCommanderFactory == null) {
            bankFusionCommanderFactory = new BankFusionCommanderFactory();
        }
        return bankFusionCommanderFactory;
    }
    
    /**
     * Returns a {@link com.fennomex.bankfusion.commander.BankFusionCommander} instance
     * Default implementation will be returned if not set via <code>setBankFusionCommander()</code> method.
     *
     * @return a {@link com.fennomex.bankfusion.commander.BankFusionCommander} instance
     */
    public com.fennomex.bankfusion.commander.IBankFusionCommander getBankFusionCommander() {
    	
    	if(commander != null)
    	{
    		return commander;
    	}
    	
        // Without an injected commander, callers share no commander state. Passing null to the
        // setter restores this default.
        return new BankFusionCommander();
    }
    
    /**
     * Sets the <code>com.fennomex.bankfusion.commander.IBankFusionCommander</code> instance to be returned
     * on invoking <code>getBankFusionCommander()</code>.
     *
    * @param commander The {@link com.fennomex.bankfusion.commander.IBankFusionCommander} to set.
     */
    public void setBankFusionCommander(
            com.fennomex.bankfusion.commander.IBankFusionCommander commander) {
        this.commander = commander;

    }
}
