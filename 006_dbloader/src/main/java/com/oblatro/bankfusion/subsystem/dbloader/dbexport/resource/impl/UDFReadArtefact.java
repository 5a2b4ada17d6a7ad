/*
 * Builds the SQL needed to export UDF business-object data. getResources reads a resource-list
 * XML, keeps only the ".bod" entries, retypes them to "_UDFBODData" and records them in
 * resourceMap. When the exportall system property is true, that XML is first regenerated from
 * BFTB_RESOURCE rows through createTempResource. getArtefacts then unmarshals the UDF artefact
 * definitions, matches each recorded resource to a definition by type, and stores the CreateSQL
 * select statements. Because getArtefacts reads resourceMap, getResources must run first, and the
 * arguments and connection must be set before either call.
 */
package com.oblatro.bankfusion.subsystem.dbloader.dbexport.resource.impl;

import com.oblatro.bankfusion.subsystem.dbloader.common.config.Arguments;
import com.oblatro.bankfusion.subsystem.dbloader.common.constant.DBLoaderConstants;
import com.oblatro.bankfusion.subsystem.dbloader.common.exception.ApplicationException;
import com.oblatro.bankfusion.subsystem.dbloader.common.resource.ReadArtefactIntf;
import com.oblatro.bankfusion.subsystem.dbloader.common.resource.impl.ArtefactSQL;
import com.oblatro.bankfusion.subsystem.dbloader.common.resource.impl.Resource;
import com.oblatro.bankfusion.subsystem.dbloader.common.resource.jaxb.ArrayOfResourceType;
import com.oblatro.bankfusion.subsystem.dbloader.common.resource.jaxb.ObjectFactory;
import com.oblatro.bankfusion.subsystem.dbloader.common.resource.jaxb.ResourceType;
import com.oblatro.bankfusion.subsystem.dbloader.common.resource.udf.impl.ArrayofArtefactType;
import com.oblatro.bankfusion.subsystem.dbloader.common.resource.udf.impl.UDFArtefactType;
import com.oblatro.bankfusion.subsystem.dbloader.common.util.DBConnection;
import com.oblatro.bankfusion.subsystem.dbloader.common.util.DBLoaderResourceSupport;
import com.oblatro.bankfusion.subsystem.dbloader.dbexport.constant.DBLoaderExportConstants;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;

import org.apache.commons.io.FileUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The Class UDFReadArtefact.
 */
public class UDFReadArtefact implements ReadArtefactIntf {

    /** Constant UNDERSCORE. */
    private static final String UNDERSCORE = "_";

    /** Constant LOG. */
    private static final transient Log LOG = LogFactory.getLog(UDFReadArtefact.class
            .getName());
    
    /**
     * Supplies the schema name that is concatenated into the BFTB_RESOURCE query and passed to
     * CreateSQL.
     */
    private Arguments arguments;
    
    private final DBLoaderResourceSupport dbResourceSupport = 
        new DBLoaderResourceSupport();
    
    /**
     * Only createTempResource uses this connection, so it is needed only when exportall is true.
     */
    private DBConnection dbConnection;
    
    /**
     * Null until getResources runs. Keys are the resource name plus its retyped type; getArtefacts
     * reads only the values.
     */
    private Map<String, ResourceType> resourceMap;

    /** The artefact. */
    private ArrayofArtefactType artefact;

    /** The artefact sql. */
    private Map<String, ArtefactSQL[]> artefactSQL;
    
    /**
     * Gets the arguments.
     * 
     * The command-line arguments for the DBLoader
     * 
     * @return the arguments
     */
    public Arguments getArguments() {
        return arguments;
    }


    /**
     * Sets the arguments.
     * @param arguments the arguments to set
     */
    public void setArguments(final Arguments arguments) {
        this.arguments = arguments;
    }

    /**
     * Gets the dbConnection.
     * @return the dbConnection
     */
    public DBConnection getDbConnection() {
        return dbConnection;
    }

    /**
     * Sets the dbConnection.
     * 
     * The database connection to use for the DB Export.
     * 
     * @param dbConnection the dbConnection to set
     */
    public void setDbConnection(final DBConnection dbConnection) {
        this.dbConnection = dbConnection;
    }

    /**
     * Loads and matches on the first call only. Later calls skip the block because artefact is
     * non-null and return the cached map. If the first call happens before getResources, the
     * cached map stays empty.
     */
    @Override
    public Map<String, ArtefactSQL[]> getArtefacts() throws ApplicationException {
        try {
            if (artefact == null) {
                
                final InputStream artefactInfoStream = dbResourceSupport
                    .loadFileContent(DBLoaderConstants.UDF_ARTEFACT_INFO_LOCATION);

                // get the object from unmarshaller
                final JAXBContext jaxbContext = 
                    JAXBContext
                        .newInstance("com.oblatro.bankfusion.subsystem.dbloader.common.resource.udf.impl");
                final Unmarshaller unMarshaller = jaxbContext.createUnmarshaller();

                // unmarshal returns Object, so the root element is cast on the assumption that it
                // wraps an ArrayofArtefactType.
                @SuppressWarnings("unchecked")
                final JAXBElement<ArrayofArtefactType> poElement = 
                    (JAXBElement) unMarshaller.unmarshal(artefactInfoStream);

                // get the instance of loaded object
                artefact = poElement.getValue();

                // The map is created only here, so a null return means nothing; an empty map means
                // no resource matched.
                artefactSQL = new HashMap<String, ArtefactSQL[]>();
                
                final Map<String, UDFArtefactType> artefactMap = new HashMap<String, UDFArtefactType>();
                                
                for (int i = 0; i < artefact.getArtefactType().size(); i++) {
                    
                    final UDFArtefactType artefactType = 
                        (UDFArtefactType) artefact.getArtefactType().get(i);
                    // The underscore prefix makes the key match the type that
                    // addExportUDFArtefacts assigns. An artefact named "UDFBODData" is keyed
                    // "_UDFBODData", which is that retyped value.
                    artefactMap.put(UNDERSCORE + artefactType.getName(), artefactType);
                }              
                
                // resourceMap is null when getResources has not been called, and then no SQL is
                // prepared.
                if (resourceMap != null && !resourceMap.isEmpty()) {
                    for (final Map.Entry<String, ResourceType> entry : resourceMap.entrySet()) {
                        final ResourceType resourceType = entry.getValue();
                        // Gives null when no artefact has that type; prepareExportSQL then skips
                        // the resource.
                        final UDFArtefactType artefactType = artefactMap.get(resourceType.getType());
                        
                        prepareExportSQL(resourceType, artefactType);                        
                    }
                }                
            }
        } catch (final Exception exception) {
            // Any failure here, such as an unreadable stream, bad XML or a failed cast, is
            // rethrown as code 1011. The stack trace is logged only at debug level.
            if (LOG.isDebugEnabled()) {
                LOG.debug("Error while creating artefact Table information: ", exception);
            }
            throw new ApplicationException("1011", new Object[] {
                DBLoaderConstants.ARTEFACT_INFO_LOCATION }, exception);
        }
        return artefactSQL;
    }
    
    /**
     * Method prepareExportSQL.
     * @param resourceType
     * @param artefactType
     */
    private void prepareExportSQL(final ResourceType resourceType,
        final UDFArtefactType artefactType) {
        // A resource without a matching artefact is silently left out of the result.
        if (resourceType != null && artefactType != null) {
            
            final ArtefactSQL[] SQL = new CreateSQL().generateSelectSQLForUDF(
                artefactType, resourceType, arguments.getSchemaName());
            // Null or empty SQL arrays are not stored, so that resource has no key in the result.
            if (SQL != null && SQL.length != 0) {
                // The name is trimmed here, unlike the resourceMap key. A name of " CUST " with
                // type "_UDFBODData" gives the key "CUST_UDFBODData".
                artefactSQL.put(resourceType.getName().trim() + resourceType.getType(), SQL);
            }            
        }        
    }


    /**
     * Each call rebuilds the list and replaces resourceMap. With exportall set, it also rewrites
     * the temporary resource file from the database.
     */
    @Override
    public List<Resource> getResources() throws ApplicationException {
        List<Resource> resourceList = null;
        
        String resourceLocation = null;
        
        // Boolean.valueOf is true only for the text "true", ignoring case. An absent property
        // reads as false.
        if (Boolean.valueOf(System.getProperty("exportall"))){
            // The folder is cleared and recreated before the new resource file is written into it.
            createTempFolder();
            createTempResource();
            resourceLocation = DBLoaderExportConstants.ARTEFACT_TEMP_RES_LOCATION;
        }else{
            resourceLocation = DBLoaderExportConstants.ARTEFACT_RES_LOCATION;
        }
        
        try {

            final InputStream resourceStream = dbResourceSupport.loadFileContent(
                resourceLocation);

            final JAXBContext jaxbContext = 
                JAXBContext.newInstance("com.oblatro.bankfusion.subsystem.dbloader.common.resource.jaxb");
            final Unmarshaller unMarshaller = jaxbContext.createUnmarshaller();
            @SuppressWarnings("unchecked")
            final JAXBElement<ArrayOfResourceType> poElement = 
                (JAXBElement) unMarshaller.unmarshal(resourceStream);

            final ArrayOfResourceType resources = poElement.getValue();
            
            // The map must exist before addExportUDFArtefacts, which puts entries into it.
            resourceList = new ArrayList<Resource>();
            resourceMap = new HashMap<String, ResourceType>();            
            addExportUDFArtefacts(resourceList, resources);
            return resourceList;

        } catch (final Exception exception) {
            if (LOG.isDebugEnabled()) {
                LOG.debug("Error while creating Resource information: ", exception);
            }
            // Any load or parse failure is reported as code 1018 with the location that was tried.
            throw new ApplicationException("1018", new Object[] { resourceLocation },
                    exception);
        }
    }
    
    
    /**
     * Method createTempFolder
     */
    private void createTempFolder() {
        // Takes the folder part of the temporary resource path, including its trailing separator;
        // "a/b/res.xml" gives "a/b/". With no separator the index is -1, the substring is empty,
        // and the folder is CONFIGURATION_LOCATION itself.
        final int indexofTempFolder = DBLoaderExportConstants.ARTEFACT_TEMP_RES_LOCATION
                .lastIndexOf(DBLoaderConstants.FILE_SEPARATOR);
        final File file = new File(DBLoaderConstants.CONFIGURATION_LOCATION
                + DBLoaderExportConstants.ARTEFACT_TEMP_RES_LOCATION.substring(0,
                        indexofTempFolder + 1));
        if (!file.exists()) {
            makeDirs(file);
        } else {
            try {
                // Deleting and recreating the folder removes any files left from an earlier run.
                FileUtils.deleteDirectory(file);
                makeDirs(file);
            } catch (IOException e) {
                LOG.error(e.getMessage());
                // The IOException is only logged; it is not passed on as the cause.
                throw new ApplicationException("1001", new Object[] {file });
            }
        }
    }

    /**
     * @param file
     */
    private void makeDirs(File file) {
        // mkdirs also creates missing parent folders. A false result raises code 1008.
        if (!file.exists()) {
            boolean created = file.mkdirs();
            if (!created) {
                throw new ApplicationException("1008", new Object[] {
                    "directory", file });
            }
        }
    }
    
    /**
     * Method createTempResource
     */
    public void createTempResource() {
        
        // Queries the artefact ids of BankFusion resources with BFTYPE '3' and writes them as a
        // resource-list XML to the temporary location under CONFIGURATION_LOCATION. Needs the
        // connection and the arguments to be set beforehand.
        try {
           
            final ObjectFactory factory = new ObjectFactory();
            
            final Statement stmt = getDbConnection().getConnection().createStatement();
            // The schema name is concatenated directly into the query text.
            final ResultSet resultset = stmt.executeQuery("SELECT BFARTEFACTID FROM "
                    + getArguments().getSchemaName() + ".BFTB_RESOURCE WHERE "
                    + "BFAPPLICATIONID='BankFusion' AND BFTYPE='3'");
            final ArrayOfResourceType arrayresource = factory.createArrayOfResourceType();
            
            while (resultset.next()) {
                final ResourceType resource = factory.createResourceType();
                resource.setName(resultset.getString(1));
                // Typing each row as ".bod" makes addExportUDFArtefacts keep every generated
                // entry.
                resource.setType(".bod");
                arrayresource.getResource().add(resource);
            }            
            try {                
                
                final JAXBContext context = JAXBContext.newInstance(
                        "com.oblatro.bankfusion.subsystem.dbloader.common.resource.jaxb");
                final JAXBElement<ArrayOfResourceType> element = 
                    factory.createResourceElement(arrayresource);

                final Marshaller marshaller = context.createMarshaller();
                // This setting gives indented XML in the written file.
                marshaller.setProperty("jaxb.formatted.output", Boolean.TRUE);
                marshaller.marshal(element, new File(DBLoaderConstants.CONFIGURATION_LOCATION
                        + DBLoaderExportConstants.ARTEFACT_TEMP_RES_LOCATION));
            } catch (final Exception e) {
                // JAXB or file write failures become code 1023. Query failures fall through to the
                // outer catch as code 1007.
                throw new ApplicationException("1023", new Object[] {
                    DBLoaderExportConstants.ARTEFACT_TEMP_RES_LOCATION }, e);
            }
        } catch (final SQLException exception) {
            throw new ApplicationException("1007", new Object[]{}, exception);
        }
    }
        
    
    /**
     * Method addExportUDFArtefacts.
     * @param resourceList
     * @param resources
     */
    private void addExportUDFArtefacts(final List<Resource> resourceList,
        final ArrayOfResourceType resources) {
        // A null or empty resource list leaves both the list and resourceMap empty.
        if (resources != null && resources.getResource() != null
                && resources.getResource().size() != 0) {
            for (int i = 0; i < resources.getResource().size(); i++) {
                
                final ResourceType resourceType = 
                    (ResourceType) resources.getResource().get(i);
                // The comparison ignores case, and all other types are skipped. setType changes
                // the same object that is stored in resourceMap, so getArtefacts sees
                // "_UDFBODData" as its type.
                if(resourceType.getType().equalsIgnoreCase(".bod")){
                    resourceType.setType("_UDFBODData");
                    final Resource resource =
                            new Resource(resourceType.getName(), resourceType.getType());
                    resourceList.add(resource);
                    // A duplicate name overwrites the earlier map entry, while resourceList keeps
                    // both copies.
                    resourceMap.put(resourceType.getName() + resourceType.getType(), resourceType);
                }
            }
        }
    }
    
}
