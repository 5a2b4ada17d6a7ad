/*
 * Stand-in for the J/XFS API (com.jxfs), which no registry serves: only the members the device service calls,
 * with simulated devices. See README, "Stand-ins".
 */
package com.jxfs.general;

import com.jxfs.control.IJxfsBaseControl;
import com.jxfs.control.JxfsBaseControl;
import com.jxfs.events.JxfsException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * The devices of this machine. initialize() reads them from a properties file (a file path, else a class path
 * resource): "devices" lists the logical names; "&lt;name&gt;.control" is the class of a device's control; every
 * other "&lt;name&gt;.&lt;key&gt;" is a property of the device (true/false as Boolean, digits as Integer,
 * otherwise String).
 */
public final class JxfsDeviceManager {

    private static final JxfsDeviceManager REFERENCE = new JxfsDeviceManager();

    private final Map<String, JxfsLocalDeviceInformation> devices = new LinkedHashMap<>();

    private final Map<String, IJxfsBaseControl> controls = new LinkedHashMap<>();

    private JxfsDeviceManager() {
    }

    public static JxfsDeviceManager getReference() {
        return REFERENCE;
    }

    /**
     * @param parameter the devices file
     */
    public synchronized void initialize(String parameter) throws JxfsException {
        shutdown();
        final Properties properties = new Properties();
        try (InputStream stream = open(parameter)) {
            properties.load(stream);
        } catch (IOException exception) {
            throw new JxfsException(IJxfsConst.JXFS_E_PARAMETER_INVALID, "Cannot read " + parameter);
        }
        for (String name : properties.getProperty("devices", "").split(",")) {
            name = name.trim();
            if (name.isEmpty()) {
                continue;
            }
            final String control = properties.getProperty(name + ".control");
            final Map<String, Serializable> values = new LinkedHashMap<>();
            for (String key : properties.stringPropertyNames()) {
                if (key.startsWith(name + ".") && !key.equals(name + ".control")) {
                    values.put(key.substring(name.length() + 1), value(properties.getProperty(key).trim()));
                }
            }
            try {
                controls.put(name, (IJxfsBaseControl) Class.forName(control).getConstructor(String.class)
                        .newInstance(name));
            } catch (ReflectiveOperationException | RuntimeException exception) {
                throw new JxfsException(IJxfsConst.JXFS_E_PARAMETER_INVALID, "Invalid control " + control + " for " + name);
            }
            devices.put(name, new JxfsLocalDeviceInformation(name, control, values));
        }
    }

    private static InputStream open(String parameter) throws IOException {
        if (parameter == null) {
            throw new IOException("no devices file");
        }
        if (new File(parameter).isFile()) {
            return new FileInputStream(parameter);
        }
        final InputStream stream = JxfsDeviceManager.class.getClassLoader().getResourceAsStream(parameter);
        if (stream == null) {
            throw new IOException(parameter + " not found");
        }
        return stream;
    }

    private static Serializable value(String text) {
        if ("true".equalsIgnoreCase(text) || "false".equalsIgnoreCase(text)) {
            return Boolean.valueOf(text);
        }
        return text.matches("-?\\d+") ? Integer.valueOf(text) : text;
    }

    /**
     * @param level the level of detail (JXFS_LEVEL_ALL)
     * @return the devices, in their configured order
     */
    public synchronized List<JxfsDeviceInformation> getDeviceList(int level) {
        return new ArrayList<>(devices.values());
    }

    public synchronized IJxfsBaseControl getDevice(String deviceName) throws JxfsException {
        final IJxfsBaseControl control = controls.get(deviceName);
        if (control == null) {
            throw new JxfsException(IJxfsConst.JXFS_E_NO_DEVICE, "No device " + deviceName);
        }
        return control;
    }

    /**
     * @return the default device of that control class: the first one configured
     */
    public synchronized IJxfsBaseControl getDevice(Class<?> controlClass) throws JxfsException {
        for (IJxfsBaseControl control : controls.values()) {
            if (controlClass.isInstance(control)) {
                return control;
            }
        }
        throw new JxfsException(IJxfsConst.JXFS_E_NO_DEVICE, "No device of " + controlClass.getName());
    }

    public synchronized void shutdown() {
        for (IJxfsBaseControl control : controls.values()) {
            ((JxfsBaseControl) control).shutdown();
        }
        controls.clear();
        devices.clear();
    }
}
