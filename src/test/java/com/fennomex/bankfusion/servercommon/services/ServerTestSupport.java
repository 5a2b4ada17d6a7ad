package com.fennomex.bankfusion.servercommon.services;

import com.fennomex.bankfusion.boundary.outward.BankFusionIOSupport;
import com.fennomex.bankfusion.core.BankFusionSystem;
import com.fennomex.bankfusion.messaging.commands.core.CommandHelper;
import com.oblatro.bankfusion.command.impl.CommandExecuter;
import com.oblatro.bankfusion.common.command.ICommandResponse;
import com.oblatro.bankfusion.common.runtimeworkbench.util.EncryptUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Starts the server as its program does, ServiceManager.main on its own thread, and closes it down.
 */
public final class ServerTestSupport {

    private ServerTestSupport() {
    }

    public static IServiceManager start() throws InterruptedException {
        // The manager is taken from the factory before the server thread starts, and its
        // isSystemStarted flag is what the wait below polls.
        final IServiceManager manager = ServiceManagerFactory.getInstance().getServiceManager();
        final Thread server = new Thread(() -> {
            try {
                ServiceManager.main(new String[0]);
            } catch (InterruptedException exception) {
                Thread.currentThread().interrupt();
            }
        }, "server");
        // A daemon thread, so a server left running never keeps the JVM alive after the tests.
        server.setDaemon(true);
        server.start();
        // Waits at most 600 × 50 ms = 30 s. The manager is returned even if it has not started by
        // then.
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
        // Creates any missing directories for nested paths such as "conf/bankfusion.properties".
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /** Creates the database anew with the shipped schema and data and points the server's persistence at it. */
    public static File createDatabase(String database, String moreSettings) throws IOException, SQLException {
        try (Connection connection = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/", "bankfusion",
                "bankfusion"); Statement statement = connection.createStatement()) {
            // A database name cannot be a bound parameter, so it goes into the statement text as
            // given.
            statement.execute("DROP DATABASE IF EXISTS " + database);
            statement.execute("CREATE DATABASE " + database);
            statement.execute("USE " + database);
            for (String file : new String[] { "sql/mariadb/bankfusion-schema.sql", "sql/mariadb/bankfusion-data.sql" }) {
                try (InputStream sqlFile = ServerTestSupport.class.getClassLoader().getResourceAsStream(file)) {
                    // Whole-line "--" comments are removed before splitting on ";". A ";" anywhere
                    // else in the scripts would cut a statement in two.
                    for (String sql : new String(sqlFile.readAllBytes(), StandardCharsets.UTF_8)
                            .replaceAll("(?m)^--.*$", "").split(";")) {
                        // The text after the last ";" is blank and is skipped.
                        if (!sql.isBlank()) {
                            statement.execute(sql);
                        }
                    }
                }
            }
        }
        // Each extra setting in moreSettings must be its own newline-ended "key=value" line, since
        // it is appended after the password line.
        return configFile("conf/bankfusion.properties", "persistence.url=jdbc:mariadb://127.0.0.1:3306/" + database
                + "?useCatalogTerm=Schema\npersistence.user=bankfusion\npersistence.password=bankfusion\n"
                + moreSettings);
    }

    /** Runs SQL on the database. */
    public static void sql(String database, String... statements) throws SQLException {
        try (Connection connection = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/" + database,
                "bankfusion", "bankfusion"); Statement statement = connection.createStatement()) {
            for (String sql : statements) {
                statement.execute(sql);
            }
        }
    }

    /** @return the row of a user of zone BF and branch 000001 whose password expires in 2099 */
    public static String userRow(String name, String password) {
        // The name goes into the SQL text as given, so it must not contain a quote. The password
        // is stored as its hash.
        return "INSERT INTO BFTB_USER (BFUSERNAMEPK, BFPASSWORD, BFZONE, BFBRANCHSORTCODE, BFUSERTYPE, BFLOCKEDOUT, "
                + "BFPASSWORDEXPIRYDATE, BFDEVICECONFIGLOCATION) VALUES ('" + name + "', '"
                + EncryptUtils.hashPassword(password) + "', 'BF', '000001', 'N', 0, '2099-01-01', 'conf/device')";
    }

    /** Runs a command as every way into the server does, for the user of the locator (null: none). */
    public static ICommandResponse run(int commandID, String userLocator, Object... keysAndValues) {
        final CommandHelper request = new CommandHelper(commandID);
        // Arguments are key/value pairs. An odd count throws on the last key.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            request.getData().put(keysAndValues[i], keysAndValues[i + 1]);
        }
        request.getHeader().setUserLocator(userLocator);
        return (ICommandResponse) CommandExecuter.executeCommand(request).getOutgoingMessage();
    }

    /** @return the first column of the first row the query gives */
    public static int count(String database, String query) throws SQLException {
        try (Connection connection = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/" + database,
                "bankfusion", "bankfusion"); Statement statement = connection.createStatement();
                ResultSet result = statement.executeQuery(query)) {
            // If the query returns no row, getInt throws SQLException.
            result.next();
            return result.getInt(1);
        }
    }

    /** Stores a microflow as the engine reads it: a Resource row of type 1 holding its XML. */
    public static void microflow(String database, String id, String steps) throws SQLException {
        // Type 1 is the resource type of a microflow.
        resource(database, id, 1, "<microflow id=\"" + id + "\">" + steps + "</microflow>");
    }

    /** Stores an artefact of the type: a Resource row (key and artefact ID the ID) holding the serialized data. */
    public static void resource(String database, String id, int type, Object data) throws SQLException {
        try (Connection connection = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/" + database,
                "bankfusion", "bankfusion"); PreparedStatement insert = connection.prepareStatement(
                        "INSERT INTO BFTB_RESOURCE (BFIDPK, BFARTEFACTID, BFTYPE, BFRESOURCEDATA) VALUES (?, ?, ?, ?)")) {
            insert.setString(1, id);
            insert.setString(2, id);
            insert.setInt(3, type);
            insert.setBytes(4, BankFusionIOSupport.convertToBytes(data));
            insert.executeUpdate();
        }
    }
}
