/*
 * Runs a BankFusion server on a daemon thread of this JVM and waits until it reports started. It
 * then sends the plug-in a fixed sequence of requests whose headers and bodies are built by map.
 * The token returned in the login header "ut" goes into every later header, and the run id of a
 * returned form goes into "sid" for Close. The finally block shuts the server down however the
 * sequence ends.
 */
package com.oblatro.bankfusion.uxp.plugin;

import java.util.HashMap;
import java.util.List;

import com.fennomex.bankfusion.servercommon.services.IServiceManager;
import com.fennomex.bankfusion.servercommon.services.ServiceManager;
import com.fennomex.bankfusion.servercommon.services.ServiceManagerFactory;
import com.fennomex.bankfusion.utils.Tracer;
import com.oblatro.uxp.framework.api.json.RequestItem;
import com.oblatro.uxp.framework.api.metadata.IUXFormMetadata;
import com.oblatro.uxp.framework.api.service.IServicePlugin;
import com.oblatro.uxp.framework.api.service.IUXResponseMessage;
import com.oblatro.uxp.framework.api.widgets.IUIControl;
import com.oblatro.uxp.framework.api.widgets.layout.IContentPane;

/**
 * The UXP host's part, and no more, against a BankFusion server started in this JVM: logs a user in through the
 * plug-in, fetches the menu, starts a microflow and prints the screen the plug-in builds, then closes the run and
 * logs out. Arguments: user, password, microflow ID, then the microflow's input as TAG=value (text fields).
 */
public final class UXPHostExample {

    public static final String CVS_REVISION = "$Revision: 1.0 $";

    static {
        Tracer.register(CVS_REVISION);
    }

    private UXPHostExample() {
    }

    public static void main(String[] args) throws InterruptedException {
        final IServiceManager manager = ServiceManagerFactory.getInstance().getServiceManager();
        final Thread server = new Thread(() -> {
            try {
                ServiceManager.main(new String[0]);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }, "server");
        // As a daemon thread, the server does not keep the JVM alive once main returns.
        server.setDaemon(true);
        server.start();
        // Polls every 100 ms with no time limit, so main waits forever if the server never reports
        // started.
        while (!manager.isSystemStarted()) {
            Thread.sleep(100);
        }
        try {
            final IServicePlugin plugin = new BankFusionServicePlugin();
            // Login needs args[0] and args[1]. args[2] is read only after login and menu, so with
            // fewer than three arguments the exception comes mid-run and finally still shuts the
            // server down.
            final HashMap<String, String> header = map("un", args[0], "clientip", "127.0.0.1");
            final IUXResponseMessage login = plugin.executeService(
                    () -> new RequestItem(header, map("saction", "login", "p", args[1])));
            final String token = login.getResponseItem().getHeader().get("ut");
            System.out.println("Logged in " + args[0] + ", preferences "
                    + login.getUXServiceData().getData().get("prefs"));
            final HashMap<String, String> userHeader = map("un", args[0], "ut", token);
            System.out.println("Menu " + plugin.executeService(() -> new RequestItem(userHeader,
                    map("saction", "menu"))).getUXServiceData().getData().get("menu"));
            final HashMap<String, String> mfHeader = map("un", args[0], "ut", token, "sname", args[2], "sid", "",
                    "locale", "en-gb", "tz", "UTC");
            final HashMap<String, String> start = map("saction", "Start");
            // Each input argument is split at its first '=' and its tag gets a "03" prefix:
            // "AMOUNT=10=5" becomes key "03AMOUNT" with value "10=5". An argument without '='
            // makes indexOf return -1, and substring(0, -1) then throws
            // StringIndexOutOfBoundsException.
            for (int i = 3; i < args.length; i++) {
                final int equals = args[i].indexOf('=');
                start.put("03" + args[i].substring(0, equals), args[i].substring(equals + 1));
            }
            final IUXResponseMessage screen = plugin.executeService(() -> new RequestItem(mfHeader, start));
            final IUXFormMetadata form = screen.getUXFormMetadata();
            // A null form means no screen came back, so only the service data is printed and no
            // Close is sent.
            if (form == null) {
                System.out.println("The microflow ended: " + screen.getUXServiceData().getData());
            } else {
                System.out.println("Screen " + screen.getResponseItem().getHeader().get("screenNo") + " \""
                        + form.getTitle() + "\" (" + form.getPresentationType() + ", run " + form.getId() + ")");
                print(form.getUIControls(), "  ");
                mfHeader.put("sid", form.getId());
                plugin.executeService(() -> new RequestItem(mfHeader, map("saction", "Close")));
            }
            // Logout is sent whether or not a screen came back, but only if no earlier call threw.
            plugin.executeService(() -> new RequestItem(userHeader, map("saction", "logout")));
        } finally {
            manager.closedown();
        }
    }

    /**
     * Walks the control tree depth first, printing each IContentPane's children under it, indented
     * two more spaces per level.
     */
    private static void print(List<IUIControl> controls, String indent) {
        for (IUIControl control : controls) {
            System.out.println(indent + "widget " + control.getType() + " " + control.getId() + " name="
                    + control.getName() + " value=" + control.getValue() + (control.isVisible() ? "" : " (hidden)"));
            if (control instanceof IContentPane) {
                print(((IContentPane) control).getControls(), indent + "  ");
            }
        }
    }

    /**
     * Takes alternating keys and values: map("a", "1", "b", "2") gives {a=1, b=2}. An odd count
     * throws ArrayIndexOutOfBoundsException at the last key, and a repeated key keeps its last
     * value.
     */
    private static HashMap<String, String> map(String... keysAndValues) {
        final HashMap<String, String> map = new HashMap<String, String>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }
}
