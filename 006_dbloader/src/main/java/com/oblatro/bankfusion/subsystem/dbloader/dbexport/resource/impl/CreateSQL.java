/*
 * Builds the SELECT statements used for database export, one ArtefactSQL per table, each pairing
 * the finished SQL text with a table name. generateSelectSQL and generateSelectSQLForUDF walk the
 * tables of an artefact description and filter each table's rows by the resource name, plus
 * optional artefact-type and version clauses. exportTableSQL instead selects whole tables,
 * narrowing them by BFAPPLICATIONID only when database metadata shows that column exists. Values
 * are concatenated into the SQL text, so each returned string is complete, with its literals
 * quoted. Exceptions raised while generating are rethrown as ApplicationException carrying the
 * artefact name or the table list.
 */
package com.oblatro.bankfusion.subsystem.dbloader.dbexport.resource.impl;

import com.oblatro.bankfusion.subsystem.dbloader.common.exception.ApplicationException;
import com.oblatro.bankfusion.subsystem.dbloader.common.resource.impl.ArtefactSQL;
import com.oblatro.bankfusion.subsystem.dbloader.common.resource.impl.ArtefactType;
import com.oblatro.bankfusion.subsystem.dbloader.common.resource.impl.TableType;
import com.oblatro.bankfusion.subsystem.dbloader.common.resource.jaxb.ResourceType;
import com.oblatro.bankfusion.subsystem.dbloader.common.resource.udf.impl.UDFArtefactType;
import com.oblatro.bankfusion.subsystem.dbloader.common.resource.udf.impl.UDFTableType;
import com.oblatro.bankfusion.subsystem.dbloader.common.util.DBConnection;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

/**
 * Holds no state, so each call builds fresh arrays and one instance can serve any number of calls.
 */
public class CreateSQL {
	/*
	 * This function is used to generate SQLS
	 * for export . It uses the artifactType and Resource type for dynamically generating the SQLs
	 */
    public ArtefactSQL[] generateSelectSQL(ArtefactType artefact, ResourceType resourceType,String schema) throws ApplicationException{
        // Declared outside the loop but assigned only for BFTB_RESOURCE with type number 3 in the
        // non-.xsd branch, and read at the UNION step of that same iteration.
        StringBuffer selectSQL = null;
        StringBuffer selectSQLForUDF = null;
        // Stays null when the artefact is null or has no tables; ReadArtefact checks for null
        // before storing a result.
        ArtefactSQL[] artefactSQL = null;
        if (artefact != null) {
            final List<TableType> tables = artefact.getTable();
            try {
                if (tables != null && !tables.isEmpty()) {
                    // One slot per table in list order, so result index i always belongs to table
                    // i.
                    artefactSQL = new ArtefactSQL[tables.size()];
                    for (int i = 0; i < tables.size(); i++) {
                        final ArtefactSQL artSQL = new ArtefactSQL();
                        selectSQL = new StringBuffer();
                        final TableType table = tables.get(i);
                        //For Category and its metadata select category query with different type
                        if((table.getName() != null) && table.getName().equalsIgnoreCase("BFTB_CATEGORY") && artefact.getArtefactTypeNumber()== 1 ){
                        	selectSQL.append("select * from "+schema+".");
                            selectSQL.append(table.getName());
                            selectSQL.append(" where ");
                            selectSQL.append(table.getKey().trim());
                            // With schema S, key K and resource R1 this gives "select * from
                            // S.BFTB_CATEGORY where K in(select BFCATEGORYID from
                            // S.BFTB_CATEGORYRESRCE where BFRESOURCEID='R1')"; no type or version
                            // clause is added in this branch.
                            selectSQL.append(" in" + "(select BFCATEGORYID from "+schema+".BFTB_CATEGORYRESRCE where BFRESOURCEID=\'");
                            selectSQL.append(resourceType.getName());
                            selectSQL.append("\')");
                        }//Code resources of type 3 also select their UDF extension
                        else if(table.getName() != null && table.getName().equalsIgnoreCase("BFTB_CODERESOURCE") &&
                             artefact.getArtefactTypeNumber() == 3 ) {
                        	selectSQL.append("select * from "+schema+".");
                            selectSQL.append(table.getName());
                            selectSQL.append(" where ");
                            selectSQL.append(table.getKey().trim());
                            selectSQL.append(" IN");
                            // Resource PAY gives " IN('PAY','UDFEXTPAY')", so the base row and its
                            // UDF extension row come back together; no artefact-type or version
                            // clause is added here.
                            selectSQL.append("(\'"+resourceType.getName()+"\',\'UDFEXT"+resourceType.getName()+"\')");                           
                        }else {
                        	// Default branch: the key equals one quoted literal, then optional AND
                        	// clauses for artefact type and version follow.
                        	selectSQL.append("select * from "+schema+".");
                            selectSQL.append(table.getName());
                            selectSQL.append(" where ");
                            selectSQL.append(table.getKey().trim());
                            selectSQL.append('=');
                            // For .xsd resources the extension is added only when missing: name
                            // Loan gives 'Loan.xsd', and name Loan.xsd stays 'Loan.xsd'.
                            if (resourceType.getType() != null && resourceType.getType().equalsIgnoreCase(".xsd")) {
                                if (!resourceType.getName().endsWith(".xsd")) {
                                	
                                	selectSQL.append("\'"+resourceType.getName()+resourceType.getType()+"\'");
                                }
                                else{
                                	
                                	selectSQL.append("\'"+resourceType.getName()+"\'");
                                }
                            }
                            else{
                            	if(table.getName() != null && table.getName().equalsIgnoreCase("BFTB_RESOURCE") &&artefact.getArtefactTypeNumber()== 3 ){
                           		 // Copies the text built so far, which ends in "key=", and
                           		 // completes it with the UDFEXT-prefixed name before the plain
                           		 // name is appended; this copy later gets only " AND BFTYPE=3",
                           		 // not the artefact-type or version clauses.
                           		 selectSQLForUDF =  new StringBuffer();
                           		selectSQLForUDF = selectSQLForUDF.append(selectSQL.toString()+"\'"+"UDFEXT"+resourceType.getName()+"\'");
                           		
                           	}
                            selectSQL.append("\'"+resourceType.getName()+"\'");
                            }
                            
                            // Skipped when the configured column is empty or the type number is 0;
                            // column BFTYPE with number 2 adds " AND BFTYPE=2".
                            if ((table.getArtefactType() != null) && !table.getArtefactType().equalsIgnoreCase("")) {
                            	if(artefact.getArtefactTypeNumber() != 0){
                            	selectSQL.append(" AND " + table.getArtefactType()+ "=" +artefact.getArtefactTypeNumber());
                            	}
                            }
                            
                            // Needs both the table's version column and a non-empty resource
                            // version; the version is compared as a quoted string.
                            if ((table.getVersion() != null) && !table.getVersion().equalsIgnoreCase("")
                                            && resourceType.getVersion() != null&& !resourceType.getVersion().equalsIgnoreCase("")) {
                                            selectSQL.append(" AND " + table.getVersion()+ "=\'" +resourceType.getVersion()+"\'");
                            }
                        }
                        //Resources of type 3 are combined with their UDF extension rows
                        if(table.getName() != null && table.getName().equalsIgnoreCase("BFTB_RESOURCE") &&artefact.getArtefactTypeNumber()== 3 ){
                      		 selectSQLForUDF = selectSQLForUDF.append(" AND BFTYPE="+3);
                      		 // With artefact-type column C and key K this yields "... where K='R'
                      		 // AND C=3 UNION ALL ... where K='UDFEXTR' AND BFTYPE=3", one
                      		 // statement returning both rows.
                      		 artSQL.setSQL(selectSQL.toString() + " UNION ALL " +selectSQLForUDF.toString());
                      	}else{artSQL.setSQL(selectSQL.toString());}
                        
                        artSQL.setTable(table.getName());
                        artefactSQL[i] = artSQL;
                    }
                }
            } catch (final Exception exception) {
                // The original message is kept, and the artefact name is passed as context.
                throw new ApplicationException(exception.getMessage(), new Object[]{ "Error During generating SQL for artefact",artefact.getName()});
            }
        }
        return artefactSQL;
    }
    
    /*
     * It generates SQLS for export the tables.
     */
    public ArtefactSQL[] exportTableSQL( List<String> tableNames ,String schemaName,DBConnection dbConnection,String applicationId) throws ApplicationException{
    	
        StringBuffer selectSQL = null;
        ArtefactSQL[] artefactSQL = null;
        try {
                // A null or empty list returns null rather than an empty array.
                if (tableNames != null && !tableNames.isEmpty()) {
                    artefactSQL = new ArtefactSQL[tableNames.size()];
                    for (int i = 0; i < tableNames.size(); i++) {
                        final ArtefactSQL artSQL = new ArtefactSQL();
                        selectSQL = new StringBuffer();
                       
                        	selectSQL.append("select * from  "+schemaName+".");
                            selectSQL.append(tableNames.get(i));
                            // The application filter needs a non-empty id and the column present
                            // in that table; id APP1 adds " where BFAPPLICATIONID='APP1'". Each
                            // table costs one metadata lookup on dbConnection's connection.
                            if (null != applicationId && !"".equals(applicationId)
									&& isApplicationIdColumnPresent(schemaName, tableNames.get(i),
											"BFAPPLICATIONID", dbConnection.getConnection())) {
								selectSQL.append(" where BFAPPLICATIONID='" + applicationId + "'");
							}
                      
                        artSQL.setSQL(selectSQL.toString());
                        // "S.ACCOUNTS" becomes "ACCOUNTS", while a name without a schema prefix
                        // yields null and is stored unchanged.
                        String tableName = removeSchema(tableNames.get(i));
                        if(tableName != null)
                        	//To remove Schema name for file creation
                        	artSQL.setTable(tableName);
                        else
                        	//Schema name
                        	artSQL.setTable(tableNames.get(i));
                        artefactSQL[i] = artSQL;
                    }
                }
            } catch (final Exception exception) {
                // The whole table list is passed as context, since the failing table isn't
                // tracked.
                throw new ApplicationException(exception.getMessage(), new Object[]{ "Error During generating SQL for artefact",tableNames});
            }
        return artefactSQL;
    }
    /*
     * To identify whether the column is present in given table.
     */
    private boolean isApplicationIdColumnPresent(String schemaName, String tableName, String columnName,
			Connection connection) {
		boolean isColumnPresent = false;
		DatabaseMetaData databaseMetadata = null;
		try {
			databaseMetadata = connection.getMetaData();
		} catch (SQLException exception) {
			throw new ApplicationException(exception.getMessage(), new Object[] {
					"Error while retrieving database metadata for generating SQL for artefact", tableName });
		}
		ResultSet columns;
		try {
			// JDBC getColumns treats schema, table and column as LIKE patterns (null catalog means
			// any), so the loop below confirms an exact, case-sensitive match on COLUMN_NAME.
			columns = databaseMetadata.getColumns(null, schemaName, tableName, columnName);
			while (columns.next()) {
				if (columnName.equals(columns.getString("COLUMN_NAME"))) {
					isColumnPresent = true;
					break;
				}
			}
		} catch (SQLException exception) {
			// Metadata failures are rethrown as ApplicationException naming the table, which the
			// caller's catch wraps again.
			throw new ApplicationException(exception.getMessage(), new Object[] {
					"Error while reading database metadata for generating SQL for artefact", tableName });
		}

		return isColumnPresent;
	}
    /*
     * To remove the Schema name for file Creation
     */
    private String removeSchema(String tableName){
    	// Cuts at the first dot only: "A.B.C" gives "B.C" and "S." gives an empty string; no dot
    	// or a leading dot returns null.
    	int index = tableName.indexOf('.');
    	String substring = null;   	
		if (index != -1 && index != 0) {
			substring = tableName.substring(index + 1);
		}
		return substring;
    }
    /*
     * This function is used to generate SQLS for 
     * UDF knowledge Objects
     */
    public ArtefactSQL[] generateSelectSQLForUDF(UDFArtefactType artefact, ResourceType resourceType, String schema) {
        StringBuffer selectSQL = null;
        ArtefactSQL[] artefactSQL = null;
        if (artefact != null) {
            final List<UDFTableType> tables = artefact.getTable();
            try {
                if (tables != null && !tables.isEmpty()) {
                    artefactSQL = new ArtefactSQL[tables.size()];
                    for (int i = 0; i < tables.size(); i++) {
                        final ArtefactSQL artSQL = new ArtefactSQL();
                        selectSQL = new StringBuffer();
                        final UDFTableType table = tables.get(i);
                        // Selects association rows whose BFARTIFACTNAME is a screen linked to the
                        // business object named by the resource in BFTB_UDFBOSCREENASSOCIATION.
                        if (table.getName() != null && table.getName().equalsIgnoreCase("BFTB_RULESCREENASSOCIATION")) {
                            selectSQL.append("select * from " + schema + ".");
                            selectSQL.append(table.getName());
                            selectSQL.append(" where ");
                            selectSQL.append("BFARTIFACTNAME" + " IN");
                            selectSQL.append("(select " + "BFSCREENNAME"+
									" from "+ schema + ".BFTB_UDFBOSCREENASSOCIATION"+" where BFBUSINESSOBJECTNAME=");
                            selectSQL.append("\'" + resourceType.getName() + "\')");
									
                        }
                        else if (table.getName() != null && table.getName().equalsIgnoreCase("BFTB_FORMATTER")) {
                            selectSQL.append("select * from " + schema + ".");
                            selectSQL.append(table.getName());
                            selectSQL.append(" where ");
                            selectSQL.append("BFFORMATIDPK" + " IN");
                            // Formatter rows are reached through the BFFORMATID values that
                            // BFTB_UDFINFORMATION records for the business object.
                            selectSQL.append("(select " + "BFFORMATID"+
									" from " + schema + ".BFTB_UDFINFORMATION"+" where BFASSOCIATEDBOPK=");
                            selectSQL.append("\'" + resourceType.getName() + "\')");
                        }
                        else {
                            selectSQL.append("select * from " + schema + ".");
                            selectSQL.append(table.getName());
                            selectSQL.append(" where ");
                            selectSQL.append(table.getKey().trim());
                            selectSQL.append('=');
							// The resource row of a UDF object is stored under a prefixed name:
							// CUST is matched as 'UDFEXTCUST'.
							if (table.getName() != null && table.getName().equalsIgnoreCase("BFTB_RESOURCE")) {
								selectSQL.append("\'" + "UDFEXT" + resourceType.getName() + "\'");
							} else {
								selectSQL.append("\'" + resourceType.getName() + "\'");
							}
                        }
                        // Unlike generateSelectSQL, the version clause here applies to every
                        // branch, including both subquery cases; no artefact-type clause exists in
                        // this method.
                        if ((table.getVersion() != null) && !table.getVersion().equalsIgnoreCase("")
								&& resourceType.getVersion() != null && !resourceType.getVersion().equalsIgnoreCase("")) {
                            selectSQL.append(" AND " + table.getVersion() + "=\'" + resourceType.getVersion() + "\'");
                        }
                        artSQL.setSQL(selectSQL.toString());
                        artSQL.setTable(table.getName());
                        artefactSQL[i] = artSQL;
                    }
                }
            } catch (final Exception exception) {
                throw new ApplicationException(exception.getMessage(),
                        new Object[] { "Error During generating SQL for artefact", artefact.getName() });
            }
        }
        return artefactSQL;
    }
}
