/*
 * Copies raw bytes without parsing them. As a reader, it streams a named file into a
 * caller-supplied OutputStream; as a writer, it stores byte[], String or InputStream data into a
 * named file. Callers set file names, stream, data and append flags through the setters before
 * calling doRead or doWrite, and both delegate to doCopy.
 */
package com.oblatro.bankfusion.subsystem.messaging.file.runtime.impl;

import com.oblatro.bankfusion.subsystem.messaging.file.IMessagingFileReader;
import com.oblatro.bankfusion.subsystem.messaging.file.IMessagingFileWriter;
import com.fennomex.bankfusion.boundary.outward.BankFusionIOSupport;
import com.fennomex.bankfusion.core.BankFusionException;
import com.fennomex.bankfusion.utils.Tracer;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Raw implementation for file transfers
 *
 */
public class UnstructuredFileCopy implements IMessagingFileReader, IMessagingFileWriter {

	public static final String cvsRevision = "$Revision: 1.4 $";
	
	static {
		Tracer.register(cvsRevision);
	}
	
	private static final int BUF_SIZE = 1024;
	private OutputStream outputStream;
	private String inputFileName;
	private String outputFileName;
	private Object dataToWrite;
	private boolean appendToEnd;
	private boolean appendWithLineBreak;
	
	public UnstructuredFileCopy() {
	}

	/**
	 * Reads until end of stream in chunks of up to 1024 bytes, e.g. 2500 bytes copy as 1024, 1024,
	 * 452. Any exception is wrapped in BankFusionException, and neither stream is flushed or
	 * closed here.
	 */
	private void doCopy(final InputStream is, final OutputStream os) {
		final byte[] buffer = new byte[BUF_SIZE];
        int currRead;
        
        try {
            currRead = is.read(buffer, 0 , BUF_SIZE);
            while (currRead !=-1) {
                // A zero-byte read writes nothing and the loop reads again.
                if (currRead != 0) {
                	os.write(buffer, 0 , currRead);
                }
                currRead = is.read(buffer, 0 , BUF_SIZE);
            }
        }catch(Exception e) {
        	throw new BankFusionException(e);
        }

	}
	/* (non-Javadoc)
	 * @see com.oblatro.bankfusion.subsystem.messaging.file.IMessagingFileReader#doRead()
	 */
	public void doRead() {
		// inputFileName and outputStream must be set first. The input file is closed even if the
		// copy throws, while the output stream is left open so the caller can flush or shut it
		// down.
		final File fin = new File(inputFileName);
		final FileInputStream fis = BankFusionIOSupport.createFileInputStream(fin);
		try {
			doCopy(fis, outputStream);
		} finally {
			BankFusionIOSupport.close(fis);
		}

	}

	/* (non-Javadoc)
	 * @see com.oblatro.bankfusion.subsystem.messaging.file.IMessagingFileReader#setInputFileName(java.lang.String)
	 */
	public void setInputFileName(String fileName) {
		this.inputFileName = fileName;
		
	}

	/* (non-Javadoc)
	 * @see com.oblatro.bankfusion.subsystem.messaging.file.IMessagingFileReader#setOutputStream(java.io.OutputStream)
	 */
	public void setOutputStream(OutputStream os) {
		this.outputStream = os;
		
	}

	/* (non-Javadoc)
	 * @see com.oblatro.bankfusion.subsystem.messaging.file.IMessagingFileWriter#doWrite()
	 */
	public void doWrite() {
		// With null data nothing happens and no file is created or truncated.
		if(dataToWrite != null) {
			byte[] msg = null;
			// byte[] is used as is and String is encoded with the platform default charset; any
			// other type is cast to InputStream, so other types throw ClassCastException.
			if (dataToWrite instanceof byte[])
				msg = (byte[])dataToWrite;
			else
				if (dataToWrite instanceof String)
					msg = ((String)dataToWrite).getBytes();
			
			InputStream fis;
			if (msg != null)
				fis = new ByteArrayInputStream(msg);
			else
				fis = (InputStream)dataToWrite;
			
	        final File fout = new File(outputFileName);
	        
	        // A missing file is created; an existing one is deleted and recreated unless
	        // appendToEnd. Opening in append mode afterwards therefore adds to old content only
	        // when appendToEnd is true.
	        if (!fout.exists()) {
	        	BankFusionIOSupport.createNewFile(fout);
	        } else {

	        	if (!appendToEnd) {
	        		fout.delete();
	        		BankFusionIOSupport.createNewFile(fout);
	        	}
	        }

	        final BufferedOutputStream fos = new BufferedOutputStream(
	        		BankFusionIOSupport.createFileOutputStream(fout,true)); 
	        try {
	        	doCopy(fis, fos);
	        } catch (RuntimeException e) {
	        	BankFusionIOSupport.close(fos);
	        	throw e;
	        }
        	// The platform line separator is added once after the data, e.g. "\n" on Unix-like
        	// systems and "\r\n" on Windows.
        	if (appendWithLineBreak) {
        		final String lineBreak = System.getProperty("line.separator");
        		BankFusionIOSupport.writeBytes(lineBreak.getBytes(), fos, false);
        	}

	        // Flushing the buffer before closing makes sure the last partial chunk reaches the
	        // file.
	        BankFusionIOSupport.flush(fos);
	        BankFusionIOSupport.close(fos);
		}

	}

	/* (non-Javadoc)
	 * @see com.oblatro.bankfusion.subsystem.messaging.file.IMessagingFileWriter#setAppendWithLineBreak(boolean)
	 */
	public void setAppendWithLineBreak(boolean appendWithLineBreak) {
		this.appendWithLineBreak = appendWithLineBreak;
		
	}

	/* (non-Javadoc)
	 * @see com.oblatro.bankfusion.subsystem.messaging.file.IMessagingFileWriter#setAppendToEnd(boolean)
	 */
	public void setAppendToEnd(boolean appendToEnd) {

		this.appendToEnd = appendToEnd;
		
	}

	/* (non-Javadoc)
	 * @see com.oblatro.bankfusion.subsystem.messaging.file.IMessagingFileWriter#setOutputFileName(java.lang.String)
	 */
	public void setOutputFileName(String fileName) {
		this.outputFileName = fileName;
		
	}

	/* (non-Javadoc)
	 * @see com.oblatro.bankfusion.subsystem.messaging.file.IMessagingFileWriter#setInputData(java.lang.Object)
	 */
	public void setInputData(Object dataToWrite) {
		this.dataToWrite = dataToWrite;
	}

}
