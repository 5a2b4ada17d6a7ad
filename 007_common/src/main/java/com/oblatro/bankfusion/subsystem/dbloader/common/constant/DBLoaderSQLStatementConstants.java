/*
 * SQL text for UDF lookups, grouped in the nested UDF interface. Every table name is qualified
 * with the literal text SCHEMA_STRING, which has to be replaced with a real schema name before the
 * SQL can run. Each "?" is a JDBC parameter, bound in order through a PreparedStatement.
 */
package com.oblatro.bankfusion.subsystem.dbloader.common.constant;

/**
 * Interface defines constants Constants can usually be reused across
 * implementing using 'implements' keyword
 * 
 **/
public interface DBLoaderSQLStatementConstants {
    public interface UDF {
		/**
		 * Binds one value, the associated business object key, and returns only rows whose
		 * BFISDELETED flag is 'N'.
		 */
		public final static String SELECT_UDFNAMEPK_FROM_UDFINFORMATION_QUERY = "SELECT BFUDFNAMEPK FROM SCHEMA_STRING.BFTB_UDFINFORMATION WHERE BFASSOCIATEDBOPK=? AND BFISDELETED='N'";
		public final static String SELECT_ALL_ZONES = "SELECT * FROM SCHEMA_STRING.BFTB_ZONE";
		/**
		 * Same SQL text as SELECT_ALL_FROM_RESOURCE_TABLE_QUERY below; both bind one BFARTEFACTID
		 * value.
		 */
		public final static String SELECT_ARTEFACTID_FROM_RESOURCE_TABLE_QUERY = "SELECT * FROM SCHEMA_STRING.BFTB_RESOURCE where BFARTEFACTID = ?";
		public final static String SELECT_ALL_FROM_RESOURCE_TABLE_QUERY = "SELECT * FROM SCHEMA_STRING.BFTB_RESOURCE where BFARTEFACTID = ?";
		/**
		 * Binds two values in order: first BFASSOCIATEDBOPK, then BFUDFNAMEPK.
		 */
		public final static String SELECT_ALL_FROM_UDFINFORMATION_TABLE_QUERY = "SELECT * FROM SCHEMA_STRING.BFTB_UDFINFORMATION where BFASSOCIATEDBOPK = ? and BFUDFNAMEPK = ?";
	}
}
