/*
 * Wraps JDK stream, file, serialization and XML parsing calls in static methods that throw no
 * checked exceptions. Each method catches the IOException, and where objects are read also
 * ClassNotFoundException, and rethrows the BankFusionException that failure builds. The stream
 * methods work on streams the caller opens and closes, while convertToBytes and both
 * convertFromBytes close the object streams they open through try-with-resources. convertToBytes
 * and convertFromBytes form a pair over Java serialization. MESSAGE_CLASSES is a deserialization
 * filter that MessageCompression.decompress installs on its own stream.
 */
package com.oblatro.bankfusion.common.util;

import com.fennomex.bankfusion.core.BankFusionException;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

/**
 * Input and output without checked exceptions: failures raise a BankFusionException.
 */
public class BankFusionIOSupport {

    /** The classes that a message from a peer may hold: the JDK's plain types and BankFusion's own. */
    public static final ObjectInputFilter MESSAGE_CLASSES = ObjectInputFilter.Config.createFilter(
            "java.lang.*;java.util.**;java.math.*;java.sql.*;java.time.*;com.fennomex.**;com.oblatro.**;!*");

    protected BankFusionIOSupport() {
    }

    /**
     * Every failure gets code 0 and the message "<what> failed: <cause message>". For example,
     * close failing with "Stream closed" gives "close failed: Stream closed", and a cause without
     * a message gives "close failed: null".
     */
    private static BankFusionException failure(String what, Exception exception) {
        return new BankFusionException(0, what + " failed: " + exception.getMessage(), exception);
    }

    public static void close(Closeable closeable) {
        try {
            closeable.close();
        } catch (IOException exception) {
            throw failure("close", exception);
        }
    }

    public static void flush(OutputStream stream) {
        try {
            stream.flush();
        } catch (IOException exception) {
            throw failure("flush", exception);
        }
    }

    /**
     * @return the object serialized
     */
    public static byte[] convertToBytes(Object object) {
        // The array is taken only after try-with-resources has closed the object stream, because
        // closing flushes the stream's buffered serialized data into bytes.
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(object);
        } catch (IOException exception) {
            throw failure("serialization", exception);
        }
        return bytes.toByteArray();
    }

    /**
     * @return the object the bytes serialize
     */
    public static Object convertFromBytes(byte[] bytes) {
        // An empty array fails in the ObjectInputStream constructor, which reads the stream
        // header, and comes out as "deserialization failed". A null array raises an unwrapped
        // NullPointerException instead.
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes))) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException exception) {
            throw failure("deserialization", exception);
        }
    }

    /**
     * @param classLoader the class loader that resolves the classes of the object
     * @return the object the bytes serialize
     */
    public static Object convertFromBytes(byte[] bytes, final ClassLoader classLoader) {
        // Classes are resolved through the given loader instead of the default lookup. Passing
        // initialize false means their static initializers do not run at resolution, and a null
        // loader means the bootstrap loader, as Class.forName defines.
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes)) {
            @Override
            protected Class<?> resolveClass(ObjectStreamClass description) throws IOException,
                    ClassNotFoundException {
                return Class.forName(description.getName(), false, classLoader);
            }
        }) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException exception) {
            throw failure("deserialization", exception);
        }
    }

    /**
     * No charset is given, so the reader decodes with the platform's default charset.
     */
    public static BufferedReader createBufferedReader(InputStream stream) {
        return new BufferedReader(new InputStreamReader(stream));
    }

    public static DataInputStream createDataInputStream(InputStream stream) {
        return new DataInputStream(stream);
    }

    /**
     * A missing file, a directory or an unreadable file raises FileNotFoundException, which is an
     * IOException, and is reported as "opening <path> failed".
     */
    public static FileInputStream createFileInputStream(File file) {
        try {
            return new FileInputStream(file);
        } catch (IOException exception) {
            throw failure("opening " + file, exception);
        }
    }

    public static FileOutputStream createFileOutputStream(File file, boolean append) {
        try {
            return new FileOutputStream(file, append);
        } catch (IOException exception) {
            throw failure("opening " + file, exception);
        }
    }

    /**
     * Returns false when the file already exists and true when this call created it; only an I/O
     * error raises.
     */
    public static boolean createNewFile(File file) {
        try {
            return file.createNewFile();
        } catch (IOException exception) {
            throw failure("creating " + file, exception);
        }
    }

    /**
     * The constructor reads the serialization header at once. This blocks until the header
     * arrives, and a stream that ends first fails as "reading an object failed".
     */
    public static ObjectInputStream createObjectInputStream(InputStream stream) {
        try {
            return new ObjectInputStream(stream);
        } catch (IOException exception) {
            throw failure("reading an object", exception);
        }
    }

    public static ObjectOutputStream createObjectOutputStream(OutputStream stream) {
        try {
            return new ObjectOutputStream(stream);
        } catch (IOException exception) {
            throw failure("writing an object", exception);
        }
    }

    public static PrintWriter createPrintWriter(OutputStream stream) {
        return new PrintWriter(stream);
    }

    /**
     * @param flush whether the writer is flushed after
     */
    public static void print(PrintWriter writer, String text, boolean flush) {
        // PrintWriter reports no IOException, so a failed write raises nothing here and shows only
        // through the writer's checkError. The writer from createPrintWriter has no automatic
        // flushing, hence the flush flag.
        writer.print(text);
        if (flush) {
            writer.flush();
        }
    }

    /**
     * Reads until the array is full or the stream ends.
     *
     * @return the number of bytes read
     */
    public static int read(InputStream stream, byte[] bytes) {
        return read(stream, bytes, 0, bytes.length);
    }

    /**
     * Reads the given length into the array from the offset, or until the stream ends.
     *
     * @return the number of bytes read
     */
    public static int read(InputStream stream, byte[] bytes, int offset, int length) {
        // One InputStream.read may return fewer bytes than asked, so the loop repeats until length
        // bytes are in or read returns -1 at end of stream. For example, with length 10, reads of
        // 4 and then 6 return 10, while 4 and then -1 return 4. A length of 0 returns 0 without
        // reading.
        int read = 0;
        try {
            while (read < length) {
                final int count = stream.read(bytes, offset + read, length - read);
                if (count < 0) {
                    break;
                }
                read += count;
            }
        } catch (IOException exception) {
            throw failure("read", exception);
        }
        return read;
    }

    public static String readLine(BufferedReader reader) {
        try {
            return reader.readLine();
        } catch (IOException exception) {
            throw failure("read", exception);
        }
    }

    public static Object readObject(ObjectInputStream stream) {
        try {
            return stream.readObject();
        } catch (IOException | ClassNotFoundException exception) {
            throw failure("reading an object", exception);
        }
    }

    /**
     * @param flush whether the stream is flushed after
     */
    public static void writeBytes(byte[] bytes, BufferedOutputStream stream, boolean flush) {
        try {
            stream.write(bytes);
            if (flush) {
                stream.flush();
            }
        } catch (IOException exception) {
            throw failure("write", exception);
        }
    }

    /**
     * @param flush whether the stream is flushed after
     */
    public static void writeObject(Object object, ObjectOutputStream stream, boolean flush) {
        try {
            stream.writeObject(object);
            if (flush) {
                stream.flush();
            }
        } catch (IOException exception) {
            throw failure("writing an object", exception);
        }
    }

    /**
     * @return the XML file parsed, namespace aware
     */
    public static Document createDOMObject(File file) {
        try {
            final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            return factory.newDocumentBuilder().parse(file);
        } catch (Exception exception) {
            throw failure("parsing " + file, exception);
        }
    }
}
