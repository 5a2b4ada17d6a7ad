/*
 * Implements business objects as dynamic proxies whose calls all land in invoke, which decides by
 * method name and argument count. A few fixed names return the key, BO name or map; getF_ and isF_
 * read an attribute through coerce; setF_ writes one and records it in the changed set; and other
 * interface-returning getters yield a proxy over the same handler. coerce turns stored values,
 * including JDBC Blob and Clob and text, into the getter's return type. The attribute map and
 * changed set are shared by every proxy made over one handler, and callers reach them through
 * getDataMap and getChanged.
 */
package com.oblatro.bankfusion.subsystem.persistence.runtime.impl;

import com.fennomex.bankfusion.core.BankFusionException;
import com.fennomex.bankfusion.core.SimplePersistentObject;
import com.fennomex.bankfusion.utils.Tracer;

import java.io.Serializable;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Backs every business object (BO) interface with a map of attributes: the BO "X" is a proxy of
 * com.fennomex.bankfusion.bo.refimpl.IBOX (of SimplePersistentObject when there is no such interface).
 * getF_A/isF_A read the attribute "f_A", converted to the declared type; setF_A writes it and marks it changed.
 * A getter without F_ that returns an interface (getBranchStatusID) gives a view of the same attributes, for
 * composite keys. Attribute names are matched without regard to case. The objects are serializable.
 */
public class PersistentObjectHandler implements InvocationHandler, Serializable {

    private static final long serialVersionUID = 3911573209128876710L;

    public static final String CVS_REVISION = "$Revision: 1.0 $";

    static {
        Tracer.register(CVS_REVISION);
    }

    private static final String BO_INTERFACE_PREFIX = "com.fennomex.bankfusion.bo.refimpl.IBO";

    /**
     * The name the proxy was made for; getBOName returns it, and toString and error messages show
     * it.
     */
    private final String boName;

    private String boID;

    /**
     * Case-insensitive keys, so "f_amount" and "F_AMOUNT" address one entry. Being a TreeMap, it
     * also prints its entries sorted by name in toString.
     */
    private final Map<String, Object> dataMap = new TreeMap<String, Object>(String.CASE_INSENSITIVE_ORDER);

    /** the attributes set since the object was loaded or saved */
    private final Set<String> changed = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);

    /**
     * Private, so handlers come into being only through newInstance, each owning a fresh, empty
     * map.
     */
    private PersistentObjectHandler(String boName) {
        this.boName = boName;
    }

    /**
     * @return a new, empty object of the BO
     */
    public static SimplePersistentObject newInstance(String boName) {
        // The proxy implements the single interface chosen by boInterface. The cast succeeds only
        // if that interface extends SimplePersistentObject, as the fallback does.
        return (SimplePersistentObject) Proxy.newProxyInstance(PersistentObjectHandler.class.getClassLoader(),
                new Class<?>[] { boInterface(boName) }, new PersistentObjectHandler(boName));
    }

    /**
     * @return whether the BO has an interface of its own
     */
    public static boolean hasInterface(String boName) {
        // True when an IBO interface loads for the name, e.g. "Resource" when IBOResource is
        // found; false when the lookup fell back.
        return boInterface(boName) != SimplePersistentObject.class;
    }

    /**
     * @return the handler behind the object
     */
    public static PersistentObjectHandler of(SimplePersistentObject object) {
        // Both checks are needed, because any proxy can be passed in and only those made here
        // carry this handler; null and plain objects throw.
        if (object != null && Proxy.isProxyClass(object.getClass())
                && Proxy.getInvocationHandler(object) instanceof PersistentObjectHandler) {
            return (PersistentObjectHandler) Proxy.getInvocationHandler(object);
        }
        throw new BankFusionException(0, "Not an object of the persistence layer: " + object);
    }

    private static Class<?> boInterface(String boName) {
        try {
            // Loads and initializes the class from this class's loader. A missing class is not an
            // error; it selects the generic interface instead.
            return Class.forName(BO_INTERFACE_PREFIX + boName, true, PersistentObjectHandler.class.getClassLoader());
        } catch (ClassNotFoundException exception) {
            return SimplePersistentObject.class;
        }
    }

    public String getBoID() {
        return boID;
    }

    public void setBoID(String boID) {
        this.boID = boID;
    }

    public Map<String, Object> getDataMap() {
        return dataMap;
    }

    /**
     * @return the attributes set since the object was loaded or saved
     */
    public Set<String> getChanged() {
        return changed;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        final String name = method.getName();
        // Reflection passes null, not an empty array, for methods without arguments, hence the
        // null check.
        final int argCount = args == null ? 0 : args.length;
        if (argCount == 0) {
            if ("getBOName".equals(name)) {
                return boName;
            }
            if ("getBoID".equals(name)) {
                return boID;
            }
            if ("getDataMap".equals(name)) {
                return dataMap;
            }
            if ("hashCode".equals(name)) {
                // Identity-based, matching equals below, so two objects with equal attributes are
                // still different keys in hash collections.
                return Integer.valueOf(System.identityHashCode(proxy));
            }
            if ("toString".equals(name)) {
                return boName + "[" + boID + "]" + dataMap;
            }
            if (name.startsWith("getF_") || name.startsWith("isF_")) {
                // The prefix up to the first underscore is dropped and "f_" added. getF_AMOUNT has
                // its underscore at index 4 and reads "f_AMOUNT"; isF_ACTIVE has it at index 3 and
                // reads "f_ACTIVE". Reading never touches the changed set.
                return coerce(dataMap.get("f_" + name.substring(name.indexOf('_') + 1)), method.getReturnType());
            }
            // The view shares this handler, so its getters and setters read and write the same map
            // and changed set as the object itself.
            if (name.startsWith("get") && method.getReturnType().isInterface()) {
                return Proxy.newProxyInstance(PersistentObjectHandler.class.getClassLoader(),
                        new Class<?>[] { method.getReturnType() }, this);
            }
        } else if (argCount == 1) {
            if ("setBoID".equals(name)) {
                boID = (String) args[0];
                return null;
            }
            if ("equals".equals(name)) {
                return Boolean.valueOf(proxy == args[0]);
            }
            if (name.startsWith("setF_")) {
                // Drops the five characters "setF_", so setF_AMOUNT stores its argument
                // unconverted under "f_AMOUNT". Nothing in this class removes names from changed.
                final String attribute = "f_" + name.substring(5);
                dataMap.put(attribute, args[0]);
                changed.add(attribute);
                return null;
            }
        }
        // Any other call ends here, including every method with two or more arguments.
        throw new BankFusionException(0, "Unsupported method " + name + " of business object " + boName);
    }

    /**
     * @return the value as the type, null (0, false) for null
     */
    static Object coerce(Object value, Class<?> type) {
        // A missing value becomes null for object types and false for boolean. For int, short and
        // long it becomes the zero produced by converting Integer 0.
        if (value == null) {
            if (!type.isPrimitive()) {
                return null;
            }
            return type == boolean.class ? (Object) Boolean.FALSE : coerce(Integer.valueOf(0), type);
        }
        // Values already of the requested type pass through. A primitive type never matches here,
        // so int.class reaches the conversions below even when the value is an Integer.
        if (type.isInstance(value)) {
            return value;
        }
        try {
            // JDBC positions start at 1. The whole content is read, with its length narrowed to
            // int, and then converted again, so a Clob requested as String comes back as its text.
            if (value instanceof Blob) {
                final Blob blob = (Blob) value;
                return coerce(blob.getBytes(1, (int) blob.length()), type);
            }
            if (value instanceof Clob) {
                final Clob clob = (Clob) value;
                return coerce(clob.getSubString(1, (int) clob.length()), type);
            }
        } catch (SQLException exception) {
            throw new BankFusionException(0, "Cannot read a large object", exception);
        }
        if (type == String.class) {
            // Bytes are decoded as UTF-8; any other value uses its toString.
            return value instanceof byte[] ? new String((byte[]) value, StandardCharsets.UTF_8) : value.toString();
        }
        if (type == byte[].class) {
            return value.toString().getBytes(StandardCharsets.UTF_8);
        }
        if (type == Boolean.class || type == boolean.class) {
            // Numbers are true when their int value is non-zero. Text is trimmed and is true only
            // for Y, T or TRUE in any case, or for 1, so "N", "0" or "" give false.
            if (value instanceof Number) {
                return Boolean.valueOf(((Number) value).intValue() != 0);
            }
            final String text = value.toString().trim();
            return Boolean.valueOf("Y".equalsIgnoreCase(text) || "T".equalsIgnoreCase(text)
                    || "TRUE".equalsIgnoreCase(text) || "1".equals(text));
        }
        if (type == Integer.class || type == int.class) {
            // Narrowing follows BigDecimal: "12.7" gives 12, and 70000 requested as a short gives
            // 4464, its low 16 bits.
            return Integer.valueOf(number(value).intValue());
        }
        if (type == Short.class || type == short.class) {
            return Short.valueOf(number(value).shortValue());
        }
        if (type == Long.class || type == long.class) {
            return Long.valueOf(number(value).longValue());
        }
        if (type == BigDecimal.class) {
            return number(value);
        }
        if (type == java.sql.Date.class) {
            // Date-like values convert through their milliseconds or their date part. Text must
            // have the form yyyy-[m]m-[d]d, or valueOf throws IllegalArgumentException.
            return value instanceof java.util.Date ? new java.sql.Date(((java.util.Date) value).getTime())
                    : value instanceof LocalDate ? java.sql.Date.valueOf((LocalDate) value)
                    : value instanceof LocalDateTime ? java.sql.Date.valueOf(((LocalDateTime) value).toLocalDate())
                    : java.sql.Date.valueOf(value.toString().trim());
        }
        if (type == Timestamp.class) {
            // Text must have the form yyyy-[m]m-[d]d hh:mm:ss[.f...]; a LocalDate becomes midnight
            // of that day.
            return value instanceof java.util.Date ? new Timestamp(((java.util.Date) value).getTime())
                    : value instanceof LocalDateTime ? Timestamp.valueOf((LocalDateTime) value)
                    : value instanceof LocalDate ? Timestamp.valueOf(((LocalDate) value).atStartOfDay())
                    : Timestamp.valueOf(value.toString().trim());
        }
        throw new BankFusionException(0, "Cannot convert " + value.getClass().getName() + " to " + type.getName());
    }

    /**
     * Booleans map to 1 and 0. Other values are parsed from their trimmed text, so Integer 5 gives
     * 5, while text that is not a number throws NumberFormatException.
     */
    private static BigDecimal number(Object value) {
        if (value instanceof Boolean) {
            return ((Boolean) value).booleanValue() ? BigDecimal.ONE : BigDecimal.ZERO;
        }
        return value instanceof BigDecimal ? (BigDecimal) value : new BigDecimal(value.toString().trim());
    }
}
