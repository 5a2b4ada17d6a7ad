/*
 * Exposes the runtime EmailName under this package and only pins its serialization version.
 */
package com.fennomex.bankfusion.messaging.transformations.email;

public class EmailName extends com.oblatro.bankfusion.subsystem.messaging.email.common.impl.EmailName
{

    static final long serialVersionUID = -1700904579479384157l;

}
