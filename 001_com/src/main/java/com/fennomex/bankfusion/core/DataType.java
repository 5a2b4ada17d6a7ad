package com.fennomex.bankfusion.core;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * The data types of tags and attributes. A type's name ({@link #toString()}) is how metadata, messages and the
 * UI name it, e.g. "STRING" or "BIGDECIMAL". A VECTOR's value is a {@link VectorTable}.
 */
public enum DataType {

    INTEGER(1), FLOAT(2), STRING(3), DATE(4), DOUBLE(5), BIGDECIMAL(6), VECTOR(8), BOOLEAN(9), TIMESTAMP(11), TIME(12),
    SHORT(14), LONG(15), BYTE(16),
    /** an amount; the UI treats it as a BIGDECIMAL */
    CURRENCY(6),
    /** a date that is not converted between time zones; it travels to clients as text */
    STATIC_DATE(4),
    BYTES(0), IMAGE(0),
    /** a complex type (a generated attribute bean) */
    COMPLEX(0),
    UNKNOWN(0);

    /** the number of the type in the UI's control names, 0 for types without one */
    private final int type;

    DataType(int type) {
        this.type = type;
    }

    /**
     * @return the number of the type in the UI's control names (e.g. 3 for STRING), 0 for types without one
     */
    public int getType() {
        return type;
    }

    /**
     * @param name a type's name in any case, e.g. "BigDecimal" or "DATE"
     * @return the type of that name, else {@link #UNKNOWN}
     */
    public static DataType parseString(String name) {
        for (DataType type : values()) {
            if (type.name().equalsIgnoreCase(name)) {
                return type;
            }
        }
        return UNKNOWN;
    }

    /**
     * @return the value a tag of this type holds before it is given one: zero, false, the start of the epoch for
     *         dates and times, an empty string, array or table; null for complex and unknown types
     */
    public Object getInitialValue() {
        switch (this) {
        case STRING:
            return "";
        case INTEGER:
            return Integer.valueOf(0);
        case SHORT:
            return Short.valueOf((short) 0);
        case LONG:
            return Long.valueOf(0L);
        case BYTE:
            return Byte.valueOf((byte) 0);
        case FLOAT:
            return Float.valueOf(0f);
        case DOUBLE:
            return Double.valueOf(0d);
        case BIGDECIMAL:
        case CURRENCY:
            return BigDecimal.ZERO;
        case BOOLEAN:
            return Boolean.FALSE;
        case DATE:
        case STATIC_DATE:
            return new Date(0L);
        case TIME:
            return new Time(0L);
        case TIMESTAMP:
            return new Timestamp(0L);
        case BYTES:
        case IMAGE:
            return new byte[0];
        case VECTOR:
            return new VectorTable();
        default:
            return null;
        }
    }
}
