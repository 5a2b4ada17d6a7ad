/*
 * Exposes the runtime EmailGroup under this package and only pins its serialization version.
 */
package com.fennomex.bankfusion.messaging.transformations.email;

public class EmailGroup extends com.oblatro.bankfusion.subsystem.messaging.email.runtime.impl.EmailGroup
{

    static final long serialVersionUID = -1700904579479384158l;

}
