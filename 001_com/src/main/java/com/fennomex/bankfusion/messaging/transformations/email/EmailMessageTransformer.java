/*
 * Empty subclass exposing the runtime email message transformer under this package.
 */
package com.fennomex.bankfusion.messaging.transformations.email;

public class EmailMessageTransformer extends com.oblatro.bankfusion.subsystem.messaging.email.runtime.config.EmailMessageTransformer
{

}
