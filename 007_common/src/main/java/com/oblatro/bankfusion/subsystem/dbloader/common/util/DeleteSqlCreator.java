/*
 * Builds DELETE statements, one or more for each table, that remove a resource's rows, and can
 * filter some of them out again. generateDeleteSQLS walks the artefact's table list and pairs each
 * statement with its table name in an ArtefactSQL. filterRemove takes such an array, keeps only
 * the SQL text and drops the category and menu-link deletes. Resource names and versions go inside
 * single-quoted literals after escapeLiteral doubles their quotes.
 */
package com.oblatro.bankfusion.subsystem.dbloader.common.util;

import com.oblatro.bankfusion.subsystem.dbloader.common.exception.ApplicationException;
import com.oblatro.bankfusion.subsystem.dbloader.common.resource.impl.ArtefactSQL;
import com.oblatro.bankfusion.subsystem.dbloader.common.resource.impl.ArtefactType;
import com.oblatro.bankfusion.subsystem.dbloader.common.resource.impl.TableType;
import com.oblatro.bankfusion.subsystem.dbloader.common.resource.jaxb.ResourceType;

import java.util.ArrayList;
import java.util.List;

public class DeleteSqlCreator {
	/*Removes the delete statements for the following tables from the argument
	 * 1. BFTB_MENULINK
	 * 2. BFTB_CATEGORY 
	 */
	public List<String> filterRemove(ArtefactSQL[] artifactSqls){
			List<String> listOfSqls  = new ArrayList<String>();
			
			for(int i = 0; i<artifactSqls.length; i++){
				String sql = artifactSqls[i].getSQL();
				String tableName = artifactSqls[i].getTable();
				
				// A statement is dropped only when its table name matches case-insensitively and
				// its SQL text also contains the upper-case name. Every other statement is kept,
				// in input order.
				if((sql.contains("BFTB_MENULINK") && tableName.equalsIgnoreCase("BFTB_MENULINK")) ||
						(sql.contains("BFTB_CATEGORY") && tableName.equalsIgnoreCase("BFTB_CATEGORY"))){
					//ignore
				}else{
					listOfSqls.add(sql);
				}
			}
		return listOfSqls;
	}
		
	/**
	 * This method is used to generate delete SQLS for the givens artefact and resource
	 * 
	 * @param artefact , Artefact object
	 * @param resourceType - Resource Type
	 * @param schema - bf_xxxxxx
	 * @return -> ArtefactSQL[] - artefactSQL
	 */
	public ArtefactSQL[] generateDeleteSQLS(ArtefactType artefact,
			ResourceType resourceType,String schema) throws ApplicationException {
		//Delete sql should be List because there can be more than one delete statement for each table.
		String AND_STRING = " AND ";
		String DOT = ".";
		String SINGLE_SPACE = " ";
		String ENDCURLYBRACKET = "')";
		String EQUALTO = "=";
		StringBuffer selectSQL = null;
		StringBuffer selectSQLForUDF = null; 
		List<ArtefactSQL> listOfSQL = new ArrayList<ArtefactSQL>();
		ArtefactSQL[] artefactSQL = null;
		
		// A null artefact yields null. A null or empty table list also yields null, because the
		// array is only built inside the guard below.
		if(artefact == null){
			return artefactSQL;
		}
		List<TableType> tables = artefact.getTable();
		try{
			if(tables != null && !tables.isEmpty()){
				for(int i=0;i<tables.size();i++){
					ArtefactSQL artSQL = new ArtefactSQL();
					selectSQL = new StringBuffer();
					// Reset for each table so that the second statement built for one table cannot
					// carry over to a later one.
					selectSQLForUDF = null;
					TableType table = tables.get(i);
					// For type number 1, schema S, key ID and resource R this gives DELETE FROM
					// S.BFTB_CATEGORY WHERE ID IN(SELECT BFCATEGORYID FROM S.BFTB_CATEGORYRESRCE
					// WHERE BFRESOURCEID='R'). The ENDCURLYBRACKET text closes both the literal
					// and the subquery.
					if(table.getName() != null && table.getName().equalsIgnoreCase("BFTB_CATEGORY") &&
							artefact.getArtefactTypeNumber() == 1){
						// Delete SQL for the BFTB_CATEGORY table
						selectSQL.append("DELETE FROM ").append(schema).append(DOT);
	                    selectSQL.append(table.getName());
	                    selectSQL.append(SINGLE_SPACE);
	                    selectSQL.append("WHERE");
	                    selectSQL.append(SINGLE_SPACE);
	                    selectSQL.append(table.getKey().trim());
	                    selectSQL.append(" IN(SELECT BFCATEGORYID FROM ");
	                    selectSQL.append(schema);
	                    selectSQL.append(".BFTB_CATEGORYRESRCE WHERE BFRESOURCEID='");
	                    selectSQL.append(escapeLiteral(resourceType.getName()));
	                    selectSQL.append(ENDCURLYBRACKET);
					}else{
						// Every other table gets DELETE FROM schema.table WHERE key= followed by a
						// quoted value chosen by the resource type.
						selectSQL.append("DELETE FROM ").append(schema).append(DOT);
						selectSQL.append(table.getName());
						selectSQL.append(SINGLE_SPACE);
						selectSQL.append("WHERE");
						selectSQL.append(SINGLE_SPACE);
						selectSQL.append(table.getKey().trim());
						selectSQL.append('=');
						// A null type, or any type other than .xsd (compared case-insensitively),
						// matches on the plain resource name.
						if(resourceType.getType() == null || !resourceType.getType().equalsIgnoreCase(".xsd")){
							if(table.getName() != null && table.getName().equalsIgnoreCase("BFTB_RESOURCE") && artefact.getArtefactTypeNumber() == 3 ){
								//Delete SQL for the UDF extension resource
								selectSQLForUDF = new StringBuffer();
								// The copy is taken before the quoted value is appended, so it
								// matches 'UDFEXT' plus the name instead. For example, name Acct
								// gives ...='UDFEXTAcct'. The artefact-type and version conditions
								// added further down never reach this copy.
								selectSQLForUDF = selectSQLForUDF.append(selectSQL.toString())
				                                                   .append("'").append("UDFEXT").append(escapeLiteral(resourceType.getName()))
				                                                   .append("'");
							}
							if(table.getName() != null && table.getName().equalsIgnoreCase("BFTB_CODERESOURCE") && artefact.getArtefactTypeNumber() == 3 ){
								//Delete SQL for the UDF extension resource
								selectSQLForUDF = new StringBuffer();
								selectSQLForUDF = selectSQLForUDF.append(selectSQL.toString())
				                                                   .append("'").append("UDFEXT").append(escapeLiteral(resourceType.getName()))
				                                                   .append("'");
							}
							selectSQL.append("'"+escapeLiteral(resourceType.getName())+"'");
						}
						else{
							// For a .xsd type, a name that lacks a case-sensitive .xsd suffix gets
							// the type appended: Acct becomes 'Acct.xsd', while Acct.xsd stays as
							// it is.
							if(!resourceType.getName().endsWith(".xsd")){
								selectSQL.append("'"+escapeLiteral(resourceType.getName()+resourceType.getType())+"'");	
							}
							else{
								selectSQL.append("'"+escapeLiteral(resourceType.getName())+"'");
							}
						}
	                    
						// The artefact type number is compared unquoted, for example AND BFTYPE=3
						// when that column is configured. An empty column name skips the
						// condition.
						if(table.getArtefactType() != null && !table.getArtefactType().equalsIgnoreCase("")){
							selectSQL.append(AND_STRING).append(table.getArtefactType()).append(EQUALTO).
							                   append(artefact.getArtefactTypeNumber());
						}
						// The version condition is added only when both the table's version column
						// and the resource version are non-empty.
						if(table.getVersion() != null && !table.getVersion().equalsIgnoreCase("") && 
								resourceType.getVersion() != null && !resourceType.getVersion().equalsIgnoreCase("")){
							selectSQL.append(AND_STRING+table.getVersion()+"='"+escapeLiteral(resourceType.getVersion())+"'");
						}
					
					}
					// For BFTB_RESOURCE and BFTB_CODERESOURCE with type number 3, two entries are
					// emitted for the same table: the main statement first, then the UDFEXT one
					// narrowed by AND BFTYPE=3.
					if(table.getName() != null && table.getName().equalsIgnoreCase("BFTB_RESOURCE")  && artefact.getArtefactTypeNumber() == 3 && selectSQLForUDF != null){
						selectSQLForUDF = selectSQLForUDF.append(" AND BFTYPE=3");	
						artSQL.setSQL(selectSQL.toString());
						artSQL.setTable(table.getName());
						ArtefactSQL artSQLForUDF=new ArtefactSQL();
						artSQLForUDF.setSQL(selectSQLForUDF.toString());
						artSQLForUDF.setTable(table.getName());
						listOfSQL.add(artSQL);
						listOfSQL.add(artSQLForUDF);
					}
					else if (table.getName() != null && table.getName().equalsIgnoreCase("BFTB_CODERESOURCE") && artefact.getArtefactTypeNumber() == 3 && selectSQLForUDF != null) {
						selectSQLForUDF = selectSQLForUDF.append(" AND BFTYPE=3");
						artSQL.setSQL(selectSQL.toString());
						artSQL.setTable(table.getName());
						ArtefactSQL artSQLForUDF=new ArtefactSQL();
						artSQLForUDF.setSQL(selectSQLForUDF.toString());
						artSQLForUDF.setTable(table.getName());
						listOfSQL.add(artSQL);
						listOfSQL.add(artSQLForUDF);
					}
					else{
						artSQL.setSQL(selectSQL.toString());
						artSQL.setTable(table.getName());
						listOfSQL.add(artSQL);
					}
				}
			// Converts the entries in the order they were built, so a UDF statement always follows
			// its main statement.
			artefactSQL = (ArtefactSQL[])listOfSQL.toArray(new ArtefactSQL[listOfSQL.size()]);
			}
		}catch(Exception exception){
			// Any failure inside the loop, such as a null key or resource name, is rethrown
			// carrying only the artefact's name.
			throw new ApplicationException("Error while creating delete sql",
					new Object[] { artefact.getName() });
		}
		return artefactSQL;
	}

	/**
	 * Doubles each single quote, so it's becomes it''s. A null value stays null and is later
	 * appended as the text null.
	 */
	private static String escapeLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}

}
