/*
 * Gets CAS tickets and user names through plain HttpURLConnection calls, with a ten-second timeout
 * on connecting and on reading. The two public methods share no state: the service ticket from
 * getServiceTicket is what getUserName then validates. Both methods log HTTP refusals and I/O
 * failures as warnings and return null instead of throwing, so callers must treat null as "not
 * signed on".
 */
package com.oblatro.bankfusion.subsystem.security.runtime.impl;

import com.fennomex.bankfusion.utils.Tracer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Talks to a CAS server (single sign-on) over its REST and validation protocols: a service ticket for a
 * ticket-granting ticket (POST &lt;restlet URL&gt;/&lt;TGT&gt; with service=...), and the user of a service ticket
 * (GET &lt;validate URL&gt;?ticket=...&amp;service=..., the cas:user of the answer). Either gives null when there is
 * no CAS server to ask, or it refuses.
 */
public class CASAuthenticationProvider {

    public static final String CVS_REVISION = "$Revision: 1.0 $";

    static {
        Tracer.register(CVS_REVISION);
    }

    private static final transient Log logger = LogFactory.getLog(CASAuthenticationProvider.class.getName());

    /**
     * Applied separately to connecting and to reading, so one call can wait past ten seconds in
     * all.
     */
    private static final int TIMEOUT_MILLIS = 10000;

    /**
     * The lazy group and the surrounding \s* trim whitespace, so "<cas:user> alice </cas:user>"
     * yields "alice". Only the first match is used.
     */
    private static final Pattern USER = Pattern.compile("<cas:user>\\s*([^<]*?)\\s*</cas:user>");

    /**
     * @return the service ticket of the ticket-granting ticket for the service, null if none is given
     */
    public String getServiceTicket(String casRestletUrl, String ticketGrantingTicket, String serviceUrl) {
        if (casRestletUrl == null || ticketGrantingTicket == null) {
            return null;
        }
        try {
            final HttpURLConnection connection = (HttpURLConnection) new URL(
                    casRestletUrl + '/' + ticketGrantingTicket).openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            final OutputStream out = connection.getOutputStream();
            try {
                out.write(("service=" + encode(serviceUrl)).getBytes(StandardCharsets.UTF_8));
            } finally {
                out.close();
            }
            // Any status other than 200, including other 2xx codes, counts as a refusal.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                logger.warn("No service ticket from " + casRestletUrl + ": HTTP " + connection.getResponseCode());
                return null;
            }
            final String ticket = read(connection.getInputStream()).trim();
            // A blank body is treated like a refusal, so callers never receive an empty ticket.
            return ticket.isEmpty() ? null : ticket;
        } catch (IOException exception) {
            logger.warn("No service ticket from " + casRestletUrl + ": " + exception.getMessage());
            return null;
        }
    }

    /**
     * @return the user the CAS server validates the service ticket for, null if it does not
     */
    public String getUserName(String casValidateUrl, String serviceTicket, String serviceUrl) {
        if (casValidateUrl == null || serviceTicket == null) {
            return null;
        }
        try {
            final HttpURLConnection connection = (HttpURLConnection) new URL(casValidateUrl
                    + (casValidateUrl.contains("?") ? "&" : "?") + "ticket=" + encode(serviceTicket) + "&service="
                    + encode(serviceUrl)).openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                logger.warn("Ticket not validated by " + casValidateUrl + ": HTTP " + connection.getResponseCode());
                return null;
            }
            final Matcher user = USER.matcher(read(connection.getInputStream()));
            // An answer with no cas:user element, or an empty one, gives null.
            return user.find() && !user.group(1).isEmpty() ? user.group(1) : null;
        } catch (IOException exception) {
            logger.warn("Ticket not validated by " + casValidateUrl + ": " + exception.getMessage());
            return null;
        }
    }

    private static String encode(String value) {
        return value == null ? "" : URLEncoder.encode(value, StandardCharsets.UTF_8);
    }

    private static String read(InputStream in) throws IOException {
        try {
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            final byte[] buffer = new byte[4096];
            // The whole body is collected as bytes and decoded once at the end. This keeps a
            // multibyte UTF-8 character that is split across two reads from being broken.
            for (int n; (n = in.read(buffer)) > 0;) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            // The stream is closed even when reading fails, and the IOException still reaches the
            // caller's catch.
            in.close();
        }
    }
}
