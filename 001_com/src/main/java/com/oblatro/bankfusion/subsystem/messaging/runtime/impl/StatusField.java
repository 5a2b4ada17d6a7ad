package com.oblatro.bankfusion.subsystem.messaging.runtime.impl;

import com.fennomex.bankfusion.core.DataType;
import com.fennomex.bankfusion.utils.Tracer;

/**
 * A fixed field of a byte stream reply: its text (the param, which may hold ${variables}) is written at an offset
 * of the reply, padded or cut to a length. A status mapping writes these for a success or an exception.
 */
public class StatusField extends StatusAttribute {

    public static final String CVS_REVISION = "$Revision: 1.0 $";

    static {
        Tracer.register(CVS_REVISION);
    }

    private Integer offset;

    private Integer length;

    public StatusField() {
        // a field is written as text
        dataType = DataType.STRING.toString();
    }

    public Integer getOffset() {
        return offset;
    }

    public void setOffset(Integer offset) {
        this.offset = offset;
    }

    public Integer getLength() {
        return length;
    }

    public void setLength(Integer length) {
        this.length = length;
    }
}
