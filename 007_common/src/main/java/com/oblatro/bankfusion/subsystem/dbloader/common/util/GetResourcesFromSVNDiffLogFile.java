package com.oblatro.bankfusion.subsystem.dbloader.common.util;

import com.oblatro.bankfusion.subsystem.dbloader.common.constant.DBLoaderConstants;
import com.oblatro.bankfusion.subsystem.dbloader.common.exception.ApplicationException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class is used to generate Artefact.xml file from the list of artefacts
 * present in the given SVN diff output
 *
 * input parameters: 
 * Absolute path of DIff Log file and 
 * Absolute Path of Artifact XML file to be generated
 *
 */
public class GetResourcesFromSVNDiffLogFile {

	private static final transient Log LOG = LogFactory.getLog(GetResourcesFromSVNDiffLogFile.class);

	/**
	 * Wraps the matching log lines in the resource header and footer. An empty extension list
	 * throws the unchecked ApplicationException before the log is opened. If reading fails, the
	 * error is only logged, the footer is left off and the partial content is still returned.
	 */
	private static StringBuffer prepareArtefactContent(String fileLocation) {
		StringBuffer contents = new StringBuffer();
		BufferedReader reader = null;

		// Get the list of supported artefact extensions
		List<String> extnList = GetArtefactsExtensions.getExtnList();
		// Generate the tags
		String tempHeader = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?><tns:ResourceElement xmlns:tns=\"http://www.example.org/ExportResource\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:schemaLocation=\"http://www.example.org/ExportResource ExportResource.xsd\">";
		String tempFooter = "</tns:ResourceElement>";

		contents.append(tempHeader);
		if (extnList.isEmpty()) {
			if (LOG.isErrorEnabled()) {
				LOG.error("Artefact.xml file does not contain valid data");
			}
			throw new ApplicationException("Artefact.xml file does not contain valid data");
		}
		try {
			reader = new BufferedReader(new FileReader(fileLocation));
			String text = reader.readLine();
			while (text != null) {
				String element = checkExtension(extnList, text);
				if (null != element) {
					contents.append(element);
				}
				text = reader.readLine();
			}
			contents.append(tempFooter);
		} catch (FileNotFoundException e) {
			if (LOG.isErrorEnabled()) {
				LOG.error(e.getMessage());
			}
		} catch (IOException e) {
			if (LOG.isErrorEnabled()) {
				LOG.error(e.getMessage());
			}
		} finally {
			try {
				if (reader != null) {
					reader.close();
				}
			} catch (IOException e) {
				if (LOG.isErrorEnabled()) {
					LOG.error(e.getMessage());
				}
			}
		}
		return contents;
	}

	/**
	 * Builds the resource element for a line of the diff log when the file
	 * has one of the supported artefact extensions; deleted entries are skipped
	 * 
	 * @param extnList
	 * @param currentLine
	 * @return the resource element, or null if the line is not a supported artefact
	 */
	private static String checkExtension(List<String> extnList, String currentLine) {

		// A line whose first character is 'D' is dropped, whatever follows it.
		if (currentLine != null && !currentLine.isEmpty() && currentLine.charAt(0) == 'D') {
			return null;
		}
		int index;
		// The name is taken after the last slash; without a slash the whole line, status letter
		// included, becomes the name. An empty line has no dot and gives null.
		int fileNameIndex = currentLine.lastIndexOf('/');
		String fileName = currentLine.substring(fileNameIndex + 1, currentLine.length());
		index = fileName.lastIndexOf('.');
		if (-1 == index) {
			return null;
		}
		String fileNameWithoutExtn = fileName.substring(0, index);
		// The extension keeps its dot and must match a list entry exactly, case included: "A
		// src/x/Foo.bar" gives name "Foo" and type ".bar" only when ".bar" is listed.
		String extension = fileName.substring(index);
		if (extnList.contains(extension)) {
			return "<tns:resource>\n<tns:name>" + fileNameWithoutExtn + "</tns:name>\n<tns:type>" + extension
					+ "</tns:type>\n</tns:resource>\n";
		}
		return null;
	}

	/**
	 * The log is read fully before the output file is opened, so an empty extension list leaves
	 * any existing output untouched. Write errors become ApplicationException; close errors are
	 * only logged.
	 */
	public static void writeToFile(String srcSVNLogPath, String destArtefactXMLPath) {
		StringBuffer artefactContent = prepareArtefactContent(srcSVNLogPath);
		BufferedWriter out = null;
		try {
			out = new BufferedWriter(new FileWriter(destArtefactXMLPath));
			out.write(artefactContent.toString());
		} catch (IOException e) {
			if (LOG.isErrorEnabled()) {
				LOG.error("I/O Error while generating Artefact.xml");
			}
			throw new ApplicationException("I/O Error while generating Artefact.xml");
		} finally {
			if (null != out) {
				try {
					out.close();
				} catch (IOException e) {
					if (LOG.isErrorEnabled()) {
						LOG.error("I/O error while closing the stream");
					}

				}
			}
		}
	}

	/**
	 * This method is to validate directory path
	 * 
	 * @param pathName
	 * @throws ApplicationException
	 */
	private void validateDirectory(String pathName) throws ApplicationException {
		// Any failure, a null path included, is reported as error "1000" with the path.
		try {
			File filePath = new File(pathName);
			// A path naming an XML file is checked through its parent directory
			if (pathName.toLowerCase().contains("xml")) {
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

	/**
	 * Reads the log path from svnDiffLogLocation and the output path from resourceXMLFileLocation.
	 * Missing or empty values, or a log path that is absent or a directory, end the run after
	 * logging, with no output written.
	 */
	public static void main(String[] args) {
		DBLoaderResourceSupport dbResSupport = new DBLoaderResourceSupport();
		dbResSupport.configureLog4j(DBLoaderConstants.LOG4J_CONFIG);
		dbResSupport.setPnpVersion();

		// Get the location of DIFF SVN log file from input parameters
		String srcSVNLogFileLocation = System.getProperty("svnDiffLogLocation");
		// Get the output location to store generated Artefact.xml file
		String descArtefactXMLFileLocation = System
				.getProperty("resourceXMLFileLocation");

		if (null == srcSVNLogFileLocation || null == descArtefactXMLFileLocation
				|| srcSVNLogFileLocation.length() == 0 || descArtefactXMLFileLocation.length() == 0) {
			if (LOG.isErrorEnabled()) {
				LOG.error("Input Parameters are incorrect. Please check the build.xml input properties");
			}
			return;
		}
		// Check whether source log file exists or not
		File srcSVNLogFile = new File(srcSVNLogFileLocation);
		if (!srcSVNLogFile.exists() || srcSVNLogFile.isDirectory()) {
			LOG.error("Input location for svnDiffLogLocation property in build.xml is incorrect.");
			return;
		}
		try {
			// The output path is checked before the log path, and either failure skips writing.
			new GetResourcesFromSVNDiffLogFile().validateDirectory(descArtefactXMLFileLocation);
			// If the log path contains "xml", only its parent directory is checked here, though
			// the check above already required the file itself.
			new GetResourcesFromSVNDiffLogFile().validateDirectory(srcSVNLogFileLocation);
			writeToFile(srcSVNLogFileLocation, descArtefactXMLFileLocation);
		} catch (ApplicationException exception) {
			if (LOG.isErrorEnabled()) {
				LOG.error(exception.getMessage());
				if (null != exception.getException()) {
					LOG.error("Exception raised internally :" + exception.getException().getMessage());
				}
			}
		}
	}
}
