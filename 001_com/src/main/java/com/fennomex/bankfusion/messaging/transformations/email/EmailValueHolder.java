/*
 * Empty subclass exposing the runtime email value holder under this package.
 */
package com.fennomex.bankfusion.messaging.transformations.email;

public class EmailValueHolder extends com.oblatro.bankfusion.subsystem.messaging.email.runtime.impl.EmailValueHolder {

}
