/*
 * Stand-in for the J/XFS API (com.jxfs), which no registry serves: only the members the device service calls,
 * with simulated devices. See README, "Stand-ins".
 */
package com.jxfs.control.ptr;

import com.jxfs.control.JxfsBaseControl;
import com.jxfs.events.JxfsException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A simulated passbook / receipt printer: a form is printed as text lines (the form and media names, then one
 * "field: value" line per field) onto its paper, which {@link #getPrintedForms()} shows.
 */
public class JxfsPassbookPrinter extends JxfsBaseControl {

    private final List<String> paper = new CopyOnWriteArrayList<>();

    public JxfsPassbookPrinter(String deviceName) {
        super(deviceName);
    }

    /**
     * @return the operation's identification
     */
    public int printForm(String formName, String mediaName, Map<String, String> fields) throws JxfsException {
        checkClaimed();
        return perform(IJxfsPrinterConst.JXFS_O_PTR_PRINTFORM, identification -> {
            final StringBuilder form = new StringBuilder(formName).append(" / ").append(mediaName).append('\n');
            if (fields != null) {
                fields.forEach((field, value) -> form.append(field).append(": ").append(value).append('\n'));
            }
            paper.add(form.toString());
            return null;
        });
    }

    /**
     * @return the operation's identification
     */
    public int ejectMedia(int control) throws JxfsException {
        checkClaimed();
        return perform(IJxfsPrinterConst.JXFS_O_PTR_EJECTMEDIA, identification -> null);
    }

    /**
     * @return the forms printed so far
     */
    public List<String> getPrintedForms() {
        return new ArrayList<>(paper);
    }
}
