package com.fennomex.bankfusion.utils;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;

/**
 * The formats in which messages carry dates, times and timestamps: yyyy-MM-dd, HH:mm:ss and yyyy-MM-dd HH:mm:ss
 * (the JDBC escape formats {@link Utils} reads). Each may be used by several threads at once.
 */
public final class DateUtils {

    public static final String CVS_REVISION = "$Revision: 1.0 $";

    static {
        Tracer.register(CVS_REVISION);
    }

    public static final Format dateFormatter = new ThreadFormat("yyyy-MM-dd");

    public static final Format timeFormatter = new ThreadFormat("HH:mm:ss");

    public static final Format dateTimeFormatter = new ThreadFormat("yyyy-MM-dd HH:mm:ss");

    private DateUtils() {
    }

    /**
     * A date format with one SimpleDateFormat per thread, as SimpleDateFormat is not thread-safe.
     */
    private static final class ThreadFormat extends Format {

        private static final long serialVersionUID = 1L;

        private final transient ThreadLocal<SimpleDateFormat> format;

        ThreadFormat(final String pattern) {
            format = ThreadLocal.withInitial(() -> new SimpleDateFormat(pattern));
        }

        @Override
        public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
            return format.get().format(obj, toAppendTo, pos);
        }

        @Override
        public Object parseObject(String source, ParsePosition pos) {
            return format.get().parseObject(source, pos);
        }
    }
}
