/*
 * Supplies the export with its list of resources and the SQL to run for each one. getResources
 * reads a resource descriptor through JAXB, checks the export mode (TABLE or ARTEFACT, trimmed,
 * case-insensitive), and fills both the returned Resource list and resourceMap. getArtefacts
 * depends on that map, so it must run afterwards: it loads the artefact descriptor once, matches
 * each mapped resource to the ArtefactType whose name equals the resource type, and builds the SQL
 * through CreateSQL. In TABLE mode a single ".table" resource expands into a table list read from
 * a third descriptor. Arguments and the DBConnection must be set before either call.
 */
package com.oblatro.bankfusion.subsystem.dbloader.dbexport.resource.impl;

import com.oblatro.bankfusion.subsystem.dbloader.common.config.Arguments;
import com.oblatro.bankfusion.subsystem.dbloader.common.constant.DBLoaderConstants;
import com.oblatro.bankfusion.subsystem.dbloader.common.exception.ApplicationException;
import com.oblatro.bankfusion.subsystem.dbloader.common.resource.ReadArtefactIntf;
import com.oblatro.bankfusion.subsystem.dbloader.common.resource.impl.ArrayofArtefactType;
import com.oblatro.bankfusion.subsystem.dbloader.common.resource.impl.ArtefactSQL;
import com.oblatro.bankfusion.subsystem.dbloader.common.resource.impl.ArtefactType;
import com.oblatro.bankfusion.subsystem.dbloader.common.resource.impl.Resource;
import com.oblatro.bankfusion.subsystem.dbloader.common.resource.jaxb.ArrayOfResourceType;
import com.oblatro.bankfusion.subsystem.dbloader.common.resource.jaxb.ResourceType;
import com.oblatro.bankfusion.subsystem.dbloader.common.util.DBConnection;
import com.oblatro.bankfusion.subsystem.dbloader.common.util.DBLoaderResourceSupport;
import com.oblatro.bankfusion.subsystem.dbloader.dbexport.constant.DBLoaderExportConstants;
import com.oblatro.bankfusion.subsystem.dbloader.dbexport.table.ArrayOfExportTableType;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.Unmarshaller;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ReadArtefact implements ReadArtefactIntf {
    private static final transient Log LOG = LogFactory.getLog(ReadArtefact.class.getName());
    private Arguments arguments;	
    private final DBLoaderResourceSupport dbResourceSupport = new DBLoaderResourceSupport();
    private DBConnection dbConnection;
    private final String dbLoaderModeTable = "TABLE";
    private final String dbLoaderModeArtefact = "ARTEFACT";
    /**
     * Keyed by name plus type in ARTEFACT mode, or by ".table" alone in TABLE mode; rebuilt by
     * each getResources call.
     */
    private Map<String, ResourceType> resourceMap;
    /**
     * Also acts as the load-once flag for getArtefacts.
     */
    private ArrayofArtefactType artefact;
    /**
     * Keyed by trimmed resource name plus type; only resources that produced SQL appear.
     */
    private Map<String,ArtefactSQL[]> artefactSQL;
    

	public Arguments getArguments() {
		return arguments;
	}
	public void setArguments(Arguments arguments) {
		this.arguments = arguments;
	}
	public DBConnection getDbConnection() {
		return dbConnection;
	}
	public void setDbConnection(DBConnection dbConnection) {
		this.dbConnection = dbConnection;
	}
	@Override
    public Map<String,ArtefactSQL[]> getArtefacts() throws ApplicationException {
        try {
            // Only the first call loads and builds; later calls return the cached map, even if
            // getResources has run again since.
            if (artefact == null) {
                final InputStream artefactInfoStream = dbResourceSupport.loadFileContent(DBLoaderConstants.ARTEFACT_INFO_LOCATION);
                final JAXBContext jaxbContext = JAXBContext.newInstance("com.oblatro.bankfusion.subsystem.dbloader.common.resource.impl");
                final Unmarshaller unMarshaller = jaxbContext.createUnmarshaller();
                final JAXBElement<?> poElement = (JAXBElement<?>) unMarshaller.unmarshal(artefactInfoStream);
                artefact = (ArrayofArtefactType) poElement.getValue();
                artefactSQL = new HashMap<String,ArtefactSQL[]>();
                final Map<String,ArtefactType> artefactMap = new HashMap<String,ArtefactType>();
                ResourceType resourceType;
                ArtefactType artefactType;
                // Indexed by artefact type name, so a resource type string such as ".xsd" must
                // equal one of these names to be matched.
                for (int m = 0; m < artefact.getArtefactType().size(); m++) {
                	artefactType = (ArtefactType) artefact.getArtefactType().get(m);
                    artefactMap.put(artefactType.getName(), artefactType);
                }
                if (resourceMap != null && !resourceMap.isEmpty()) {
                	for(Map.Entry<String, ResourceType> entry : resourceMap.entrySet()) {
                		resourceType = entry.getValue();
                		// An unmatched type yields null, and prepareExportSQL then skips that
                		// resource without error.
                		artefactType = (ArtefactType) artefactMap.get(resourceType.getType());
                		prepareExportSQL(resourceType, artefactType);
                    }
                }
            }
        } catch (final Exception exception) {
            if (LOG.isDebugEnabled()) {
                LOG.debug("Error while creating artefact Table information: ", exception);
            }
            // Any failure, including a table-list failure raised as IllegalStateException, is
            // reported as code 1011 with the descriptor location.
            throw new ApplicationException("1011", new Object[] { DBLoaderConstants.ARTEFACT_INFO_LOCATION }, exception);
        }
        return artefactSQL;
    }
	private void prepareExportSQL(ResourceType resourceType , ArtefactType artefactType) {
		ArtefactSQL[] SQL = null;
		if(resourceType != null && artefactType != null){
			// A ".table" resource still needs a non-null ArtefactType, so ".table" must be a name
			// in the artefact descriptor; the artefact's tables themselves aren't used.
			if(resourceType.getType().equalsIgnoreCase(".table")){
				SQL = exportTable(arguments.getApplicationId());
				// Null or empty results are not stored, so such resources simply have no entry.
				if(SQL != null && !(SQL.length == 0)){
					artefactSQL.put(resourceType.getName().trim()+resourceType.getType(), SQL);
				}
			}else{
				SQL = new CreateSQL().generateSelectSQL(artefactType, resourceType,arguments.getSchemaName());
				if (SQL != null && !(SQL.length == 0)) {
	               // Resource " Loan " of type ".xsd" is stored as "Loan.xsd"; unlike resourceMap
	               // keys, the name is trimmed.
	               artefactSQL.put(resourceType.getName().trim()+resourceType.getType(),SQL) ;
	            }
			}
		}
		
	}

    

    
    @Override
    public List<Resource> getResources() throws ApplicationException {
        List<Resource> resourceList = null;
        ArrayOfResourceType resources = null;
        final InputStream resourceStream = dbResourceSupport.loadFileContent(DBLoaderExportConstants.ARTEFACT_RES_LOCATION);
        try {
            final JAXBContext jaxbContext = JAXBContext.newInstance("com.oblatro.bankfusion.subsystem.dbloader.common.resource.jaxb");
            final Unmarshaller unMarshaller = jaxbContext.createUnmarshaller();
            final JAXBElement<?> poElement = (JAXBElement<?>) unMarshaller.unmarshal(resourceStream);
            resources = (ArrayOfResourceType) poElement.getValue();
            resourceList = new ArrayList<Resource>();
            // Replaced on every call, so only the latest mode's resources feed getArtefacts.
            resourceMap = new HashMap<String, ResourceType>();
            // A null or unknown mode raises code 1012, which the catch below rewraps as 1018 with
            // the 1012 error as its cause.
            if ((arguments.getExportMode() == null) || !exportModeIsValid(arguments.getExportMode())) {
                throw new ApplicationException("1012",new Object[] { "Export mode" });
            }
            if (exportModeIsTable(arguments.getExportMode())) {  
            	// TABLE mode ignores the parsed resources and adds only the synthetic table
            	// resource.
            	addExportTable(resourceList, resourceMap);
            }
            else if (exportModeIsArtefact(arguments.getExportMode())) {
                addExportArtefacts(resourceList, resources);
            }
        } catch (final Exception exception) {
            if (LOG.isDebugEnabled()) {
                LOG.debug("Error while creating Resource information: ", exception);
            }
            throw new ApplicationException("1018", new Object[] { DBLoaderExportConstants.ARTEFACT_RES_LOCATION }, exception);
        }
        return resourceList;
    }
    
    private void addExportArtefacts(List<Resource> resourceList, ArrayOfResourceType resources) {
        if ((resources != null) && (resources.getResource() != null) && !(resources.getResource().size() == 0)) {
            ResourceType resourceType;
            Resource resource = null;
            for (int m = 0; m < resources.getResource().size(); m++) {
                resourceType = (ResourceType) resources.getResource().get(m);
                resource = new Resource(resourceType.getName(), resourceType.getType());
                resourceList.add(resource);
                // Duplicate name-and-type pairs overwrite each other in the map, while the list
                // keeps every entry.
                resourceMap.put(resourceType.getName() + resourceType.getType(), resourceType);
            }
        }
    }

    
    private boolean exportModeIsValid(String dbLoaderMode) {
        return exportModeIsTable(dbLoaderMode) || exportModeIsArtefact(dbLoaderMode);
    }

    
    private boolean exportModeIsTable(String dbLoaderMode) {
        return dbLoaderMode.trim().equalsIgnoreCase(dbLoaderModeTable);
    }
    
    private boolean exportModeIsArtefact(String dbLoaderMode) {
        return dbLoaderMode.trim().equalsIgnoreCase(dbLoaderModeArtefact);
    }
    
    /**
     * The parameter shadows the field, but the field itself is passed in, so the same map is
     * filled.
     */
    private void addExportTable(List<Resource> resourceList, Map<String, ResourceType> resourceMap) {
		String exportTableArtifactType = ".table";
        ResourceType resourceType = new ResourceType();
        resourceType.setName("EXPORT_TABLE");
        resourceType.setType(exportTableArtifactType);
        Resource exportTable = new Resource(resourceType.getName(), resourceType.getType());
        resourceList.add(exportTable);
        // Keyed by type alone, so this entry differs from the name-plus-type keys used in ARTEFACT
        // mode.
        resourceMap.put(exportTableArtifactType, resourceType);        
    }
    
    /**
     * Reads the configured table names and builds one whole-table SELECT per name, filtered by
     * application id where the column exists.
     */
    private ArtefactSQL[] exportTable(String applicationId) {
    	List<String> tableList = null;
    	ArrayOfExportTableType arrayOfExportTableType = null;
    	ArtefactSQL[] SQL = null;
		final InputStream exportTableStream = dbResourceSupport
				.loadFileContent(DBLoaderExportConstants.ARTEFACT_TABLE_LOCATION);
		try {
			final JAXBContext jaxbContext = JAXBContext
					.newInstance("com.oblatro.bankfusion.subsystem.dbloader.dbexport.table");
			final Unmarshaller unMarshaller = jaxbContext.createUnmarshaller();
			final JAXBElement<?> poElement = (JAXBElement<?>) unMarshaller
					.unmarshal(exportTableStream);
			arrayOfExportTableType = (ArrayOfExportTableType) poElement.getValue();
			tableList = arrayOfExportTableType.getTablenames();
			// dbConnection is used here for column metadata, so it must be set before getArtefacts
			// runs in TABLE mode.
			SQL = new CreateSQL().exportTableSQL(tableList, arguments.getSchemaName(),dbConnection,applicationId);
		} catch (Exception exception) {
			if (LOG.isDebugEnabled()) {
				LOG.debug("Error while creating table list: ", exception);
			}			
			// Rethrown unchecked because this method declares no exceptions; getArtefacts catches
			// it and reports code 1011.
			throw new IllegalStateException("Error while creating table list", exception);
		}		
		return SQL;    	
    }

}
