/*
 * Builds an XML resource list from the files in a folder and its immediate subfolders, with one
 * resource element for each file name that has an extension. main reads the resourcesLocation and
 * resourceXMLFileLocation system properties, checks both paths through validateDirectory, and only
 * then calls writeToFile. writeToFile wraps the entries produced by writeToBuffer in a fixed
 * header and footer and writes the whole text in one go.
 */
package com.oblatro.bankfusion.subsystem.dbloader.common.util;

import com.oblatro.bankfusion.subsystem.dbloader.common.constant.DBLoaderConstants;
import com.oblatro.bankfusion.subsystem.dbloader.common.exception.ApplicationException;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.xml.sax.SAXException;

/**
 * 
 * Generate Artefact.xml file from the list of artefacts present in the given folder
 * 
 */
public class GetResourcesFromFolder {
    
    /**
     * Used only by main, to log an ApplicationException's message and that of any exception it
     * wraps.
     */
    private static final transient Log LOG = LogFactory.getLog(GetResourcesFromFolder.class.getName());
    
    public static void main(String[] args) throws ParserConfigurationException, SAXException,
            IOException, TransformerException {
        DBLoaderResourceSupport dbResSupport = new DBLoaderResourceSupport();
        dbResSupport.configureLog4j(DBLoaderConstants.LOG4J_CONFIG);
        dbResSupport.setPnpVersion();
        GetResourcesFromFolder main = new GetResourcesFromFolder();
        String resourcesLocation = System
                .getProperty("resourcesLocation");
        String resourceXMLFileLocation = System
                .getProperty("resourceXMLFileLocation");
        try {
            // Both paths are checked before anything is written, so a missing location ends the
            // run with only a logged error; a destination path containing xml passes when its
            // parent directory exists.
            main.validateDirectory(resourcesLocation);
            main.validateDirectory(resourceXMLFileLocation);
            main.writeToFile(System.getProperty("resourcesLocation"),
                    System.getProperty("resourceXMLFileLocation"));
        } catch (ApplicationException exception) {
            if(LOG.isErrorEnabled()){
                LOG.error(exception.getMessage());
                if (null != exception.getException()) {
                    LOG.error("Exception raised internally :" + exception.getException().getMessage());
                }
            }
        }
    }
    
    public void writeToFile(String resourcesFolderPath, String destinationFilePath)
            throws IOException {
        String destinationFile = destinationFilePath;
        StringBuffer buffer = new StringBuffer();
        File dir = new File(resourcesFolderPath);
        String tempHeader = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?><tns:ResourceElement xmlns:tns=\"http://www.example.org/ExportResource\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:schemaLocation=\"http://www.example.org/ExportResource ExportResource.xsd\">";
        String tempFooter = "</tns:ResourceElement>";

        buffer.append(tempHeader);
        // Only the folder and one level below it are read, so anything deeper is not listed. For
        // example, a.xml and sub/b.txt give the entries a with .xml and b with .txt.
        for (File file : dir.listFiles()) {
            if (file.isDirectory()) {
                for (File subfiles : file.listFiles()) {
                    buffer = writeToBuffer(subfiles, buffer);
                }
            }
            // Check for the file
            if (file.isFile()) {
                buffer = writeToBuffer(file, buffer);
            }
        }
        buffer.append(tempFooter);
        BufferedWriter out = null;
        try {
            out = new BufferedWriter(new FileWriter(destinationFile));
            out.write(buffer.toString());
        } finally {
            if (out != null) {
                out.close();
            }
        }
    }
    
    /**
     * Splits at the last dot, so the type keeps the dot and any earlier dots stay in the name:
     * Account.Rules.xml gives the name Account.Rules and the type .xml. The same buffer is
     * returned.
     */
    private StringBuffer writeToBuffer(File file, StringBuffer buffer) {
        // Get the name and extension
        int dotPos = file.getName().lastIndexOf(".");
        // Files without an extension are skipped
        if (dotPos == -1) {
            return buffer;
        }
        String fileName = file.getName().substring(0, dotPos);
        String extension = file.getName().substring(dotPos);
        
        // Generate the tags
        String temp = "<tns:resource>\n<tns:name>" + fileName + "</tns:name>\n<tns:type>"
                + extension + "</tns:type>\n</tns:resource>\n";
        buffer.append(temp);
        return buffer;
    }
    
    /**
     * A path containing xml in any letter case is treated as a file, and only its parent must
     * exist; any other path must exist itself. Any failure, including a null path, becomes code
     * 1000.
     */
    private void validateDirectory(String pathName) throws ApplicationException {
        try {
            File filePath = new File(pathName);
            // A path naming an XML file is checked through its parent directory
            if (pathName.toLowerCase().contains("xml")) {
                // getAbsoluteFile makes a bare name such as out.xml resolve against the working
                // directory instead of giving a null parent.
                pathName = filePath.getAbsoluteFile().getParent();
                filePath = null;
            }
            filePath = new File(pathName);
            if (!filePath.exists()) {
                throw new ApplicationException("1000", new Object[] { pathName });
            }
        } catch (Exception Exception) {
            throw new ApplicationException("1000", new Object[] { pathName });
        }
    }
}
