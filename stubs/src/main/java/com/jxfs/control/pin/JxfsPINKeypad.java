/*
 * Stand-in for the J/XFS API (com.jxfs), which no registry serves: only the members the device service calls,
 * with simulated devices. See README, "Stand-ins".
 */
package com.jxfs.control.pin;

import com.jxfs.control.JxfsBaseControl;
import com.jxfs.events.JxfsException;

import java.util.concurrent.BlockingDeque;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

/**
 * A simulated PIN keypad. The keys a customer presses arrive through {@link #pressKeys(String)}; a read takes
 * them in order: each active key fires an intermediate event, digits are collected, and the read ends on a
 * terminating key, or by itself at the maximum length. A read waits for keys until it is cancelled.
 */
public class JxfsPINKeypad extends JxfsBaseControl {

    private static final String KEYS = "0123456789\n";

    private final BlockingDeque<Integer> pressed = new LinkedBlockingDeque<>();

    public JxfsPINKeypad(String deviceName) {
        super(deviceName);
    }

    /**
     * The customer presses keys: digits, and a new line for Enter.
     */
    public void pressKeys(String keys) {
        for (char key : keys.toCharArray()) {
            if (KEYS.indexOf(key) >= 0) {
                pressed.add(Integer.valueOf(KEYS.indexOf(key)));
            }
        }
    }

    /**
     * @return the read's identification; its operation complete event carries a {@link JxfsPINReadData}
     */
    public int readData(JxfsPINReadMode mode) throws JxfsException {
        checkClaimed();
        // Only the function keys of the mode count here: its FD keys, beep and input mode are
        // ignored, which a real keypad honours.
        return perform(IJxfsPINConst.JXFS_O_PIN_READDATA, identification -> {
            final StringBuilder digits = new StringBuilder();
            while (isPending(identification)) {
                final Integer key;
                try {
                    key = pressed.poll(50, TimeUnit.MILLISECONDS);
                } catch (InterruptedException exception) {
                    Thread.currentThread().interrupt();
                    return null;
                }
                if (key != null && !isPending(identification)) {
                    // a cancelled read leaves the key to the next one
                    pressed.addFirst(key);
                    break;
                }
                if (key == null || !mode.getActiveFKeys().isSelected(key.intValue())) {
                    continue;
                }
                fireIntermediate(new JxfsPINPressedKey(IJxfsPINConst.JXFS_PIN_FK_ZERO + key.intValue()));
                if (mode.getTerminateFKeys().isSelected(key.intValue()) && digits.length() >= mode.getMinLength()) {
                    break;
                }
                if (key.intValue() < 10) {
                    digits.append(key.intValue());
                }
                if (mode.isAutoEnd() && mode.getMaxLength() > 0 && digits.length() >= mode.getMaxLength()) {
                    break;
                }
            }
            return new JxfsPINReadData(digits.toString());
        });
    }
}
