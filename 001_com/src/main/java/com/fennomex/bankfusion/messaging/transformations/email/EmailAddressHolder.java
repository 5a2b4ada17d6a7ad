/*
 * Exposes the runtime email address holder under this package. Both constructors pass their
 * strings unchanged to the matching superclass constructors.
 */
package com.fennomex.bankfusion.messaging.transformations.email;

public class EmailAddressHolder extends com.oblatro.bankfusion.subsystem.messaging.email.runtime.impl.EmailAddressHolder {

    public EmailAddressHolder(String address) {
        super(address);
    }

    public EmailAddressHolder(String name, String displayName) {
        super(name, displayName);
    }

}
