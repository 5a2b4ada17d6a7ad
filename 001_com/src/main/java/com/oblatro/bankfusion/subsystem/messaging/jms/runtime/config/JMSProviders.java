/*
 * Configuration holder for JMS providers whose reorganise does nothing.
 */
package com.oblatro.bankfusion.subsystem.messaging.jms.runtime.config;

import com.fennomex.bankfusion.core.IReorganisable;

public class JMSProviders  implements IReorganisable {

    public void reorganise() {
    }
}
