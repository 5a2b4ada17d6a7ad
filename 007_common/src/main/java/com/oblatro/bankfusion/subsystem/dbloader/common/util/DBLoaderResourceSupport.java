package com.oblatro.bankfusion.subsystem.dbloader.common.util;

import com.oblatro.bankfusion.subsystem.dbloader.common.constant.DBLoaderConstants;
import com.oblatro.bankfusion.subsystem.dbloader.common.exception.ApplicationException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.log4j.xml.DOMConfigurator;

/**
 * This class has methods that connect
 * to the properties files , log4j and other
 * XML files
 *
 */
public class DBLoaderResourceSupport {
	private static final transient Log LOG = LogFactory.getLog(DBLoaderResourceSupport.class.getName());

	/**
	 * Accepts file name as a parameter, checks that 
	 * the file exists in the external configuration 
	 * location, 
	 *
	 * @param file - file name
	 * @return - true - if FILE EXISTS
	 * false - if FILE DOES NOT EXISTS
	 */
	public boolean checkFileExistsInExternalConfigLocation(String file){
		boolean fileExists = false;
		// Only an existing path counts. A directory of that name also makes this return true.
		String filePath = DBLoaderConstants.CONFIGURATION_LOCATION +file;
		filePath = Utils.correctFilePath(filePath);
		if(LOG.isInfoEnabled()){
			LOG.info("Loading File : "+filePath);
		}
		File path = new File(filePath);
			
		if(path.exists()){
			fileExists = true;
			if(LOG.isInfoEnabled()){
				LOG.info("Loaded File:"+path);
			}
		}
		else{
			LOG.info("NOT FOUND : "+filePath+"- Trying as Resource...");
		}
		
		return fileExists;
	}
	
	/**
	 * Configures log4j from the file name given as an argument.
	 * If the file exists in the external configuration location,
	 * it is used from there; otherwise it is loaded as a
	 * resource from the class path.
	 * 
	 * @param fileName - Name of the log4j file
	 */
	public void configureLog4j(String fileName){
		URL url;
		fileName = Utils.correctFilePath(fileName);
		// An external file takes precedence over a copy of the same name on the class path.
		if(checkFileExistsInExternalConfigLocation(fileName)){
			DOMConfigurator.configure(Utils.correctFilePath(DBLoaderConstants.CONFIGURATION_LOCATION+fileName));
		}
		else{
			url = getClass().getClassLoader().getResource(
					fileName);
			DOMConfigurator.configure(url);
			if(LOG.isInfoEnabled()){
				LOG.info("Loaded resource : " + DBLoaderConstants.LOG4J_CONFIG);
			}
		}
		
	}
	
	/**
	 * This method loads the content from the
	 * file specified. It checks in the
	 * external configuration location first.
	 * If it is not found there then the class path
	 * is searched for the file.
	 * 
	 * @param fileName
	 * @return
	 */
	
	public InputStream loadFileContent(String fileName){
		// The returned stream is owned by the caller. It is null when the file is neither external
		// nor on the class path.
		fileName = Utils.correctFilePath(fileName);
		InputStream ipStream = null;
		
		try {
			if(checkFileExistsInExternalConfigLocation(fileName)){
				ipStream = new FileInputStream(Utils.correctFilePath(DBLoaderConstants.CONFIGURATION_LOCATION+fileName));
			}
			else{
				ipStream = getClass().getClassLoader().getResourceAsStream(fileName);
				if (LOG.isInfoEnabled()){
					if (ipStream != null) {
						LOG.info("Loaded as resource : " + fileName);
					}
				}
			}
		} catch (FileNotFoundException e) {
			if(LOG.isInfoEnabled()){
				LOG.info("Unable to load "+ fileName+" as a resource too.");
			}
			throw new ApplicationException("1000", new Object[]{fileName});
		}
		
		return ipStream;
	}
	
	/**
	 * Finds DBLoader.jar on java.class.path and reads the PNP-Version attribute from its manifest;
	 * the value is only logged. It stays 0.0.0 when the jar is not on the class path, the
	 * attribute is missing, or the jar cannot be read.
	 */
	public void setPnpVersion(){
		JarFile jarFile=null;
		String pnpVersion="0.0.0",jarFullPath;
		String classPath = System.getProperty("java.class.path");
		String jarName="DBLoader.jar";
		String osName = System.getProperty("os.name");
		char seperator=';';
		// A null os.name is treated as non-Windows, so the ':' separator is used.
		if(osName == null || !osName.startsWith("Windows")){
			seperator=':'; //For Mac OS & Linux
		}
		int index = classPath.indexOf(jarName);
		if(index != -1){
			// index-1 drops the character just before the jar name, taken to be the directory
			// separator. For example, "lib/a.jar:/opt/app/DBLoader.jar" gives
			// "lib/a.jar:/opt/app", and the last ':' then leaves "/opt/app".
			String classPathJar=index > 0 ? classPath.substring(0, index-1) : "";
			int checkSemiColumn = classPathJar.lastIndexOf(seperator);
			// When the class path starts with the jar name, the jar is taken relative to the
			// working directory.
			if(index == 0)
			{
				jarFullPath = jarName;
			}
			else if(checkSemiColumn == -1)
			{
				jarFullPath = classPathJar+DBLoaderConstants.FILE_SEPARATOR+"DBLoader.jar";
				
			}
			else
			{
				classPathJar=classPath.substring(checkSemiColumn+1, index-1);
				jarFullPath = classPathJar+DBLoaderConstants.FILE_SEPARATOR+"DBLoader.jar";
			}
			try{
				jarFile = new JarFile(jarFullPath);
				Manifest maniest = jarFile.getManifest();
				Attributes attr = maniest.getMainAttributes();
				pnpVersion=attr.getValue("PNP-Version");
				if(pnpVersion == null){
					pnpVersion="0.0.0";
				}
				
			}catch(IOException e1){
				LOG.warn("PNP version setting to default value");
			}
			catch (SecurityException e) {
				LOG.warn("PNP version setting to default value");
			}
			finally {
				// The jar is closed on every path, and a failure to close only logs a warning.
				if (jarFile != null) {
					try {
						jarFile.close();
					} catch (Exception e) {
						if (LOG.isWarnEnabled()) {
							LOG.warn("Error while closing jarFile " + jarFullPath);
						}
					}
				}
			}
		}
	if(LOG.isInfoEnabled()){
		LOG.info("PNP-Version :"+pnpVersion);
	}
	}
}
