/*
 * Empty subclass exposing the runtime email attachment holder under this package.
 */
package com.fennomex.bankfusion.messaging.transformations.email;

public class EmailAttachmentHolder extends com.oblatro.bankfusion.subsystem.messaging.email.runtime.impl.EmailAttachmentHolder
{

}
