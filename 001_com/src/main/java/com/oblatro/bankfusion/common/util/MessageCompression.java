package com.oblatro.bankfusion.common.util;

import com.fennomex.bankfusion.core.BankFusionException;
import com.fennomex.bankfusion.utils.Tracer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Compresses the data of the messages a BankFusion client (BFTC) and the server exchange: a serializable
 * object becomes the GZIP bytes of its serialized form, and back.
 */
public class MessageCompression {

    public static final String CVS_REVISION = "$Revision: 1.0 $";

    static {
        Tracer.register(CVS_REVISION);
    }

    /**
     * @param data a serializable object
     * @return the GZIP-compressed bytes of its serialized form
     */
    public Object compress(Object data) {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            final ObjectOutputStream out = new ObjectOutputStream(new GZIPOutputStream(bytes));
            out.writeObject(data);
            out.close();
        } catch (IOException e) {
            throw new BankFusionException(10600001, "The message could not be compressed: " + e, e);
        }
        return bytes.toByteArray();
    }

    /**
     * @param compressed bytes that compress made
     * @return the object they hold
     */
    public Object decompress(Object compressed) {
        try {
            final ObjectInputStream in = new ObjectInputStream(new GZIPInputStream(new ByteArrayInputStream(
                    (byte[]) compressed)));
            in.setObjectInputFilter(BankFusionIOSupport.MESSAGE_CLASSES);
            try {
                return in.readObject();
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new BankFusionException(10600001, "The message could not be decompressed: " + e, e);
        } catch (ClassNotFoundException e) {
            throw new BankFusionException(10600001, "The message could not be decompressed: " + e, e);
        }
    }
}
