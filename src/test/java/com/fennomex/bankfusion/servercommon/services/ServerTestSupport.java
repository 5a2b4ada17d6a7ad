package com.fennomex.bankfusion.servercommon.services;

import com.fennomex.bankfusion.core.BankFusionSystem;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Starts the server as its program does, ServiceManager.main on its own thread, and closes it down.
 */
public final class ServerTestSupport {

    private ServerTestSupport() {
    }

    public static IServiceManager start() throws InterruptedException {
        final IServiceManager manager = ServiceManagerFactory.getInstance().getServiceManager();
        final Thread server = new Thread(() -> {
            try {
                ServiceManager.main(new String[0]);
            } catch (InterruptedException exception) {
                Thread.currentThread().interrupt();
            }
        }, "server");
        server.setDaemon(true);
        server.start();
        for (int i = 0; i < 600 && !manager.isSystemStarted(); i++) {
            Thread.sleep(50);
        }
        return manager;
    }

    public static void stop() {
        ServiceManagerFactory.getInstance().getServiceManager().closedown();
    }

    /** Writes a settings file under the server's configuration location, where it wins over the shipped one. */
    public static File configFile(String path, String content) throws IOException {
        final File file = new File(BankFusionSystem.configLocation, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return file;
    }
}
