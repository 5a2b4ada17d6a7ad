/*
 * Opens JDBC connections from an Arguments object. The driver class named there is loaded by name,
 * then DriverManager connects using either the Arguments' URL and credentials or ones passed in as
 * parameters. Each failure comes back as an ApplicationException carrying a message code and the
 * connection string.
 */
package com.oblatro.bankfusion.subsystem.dbloader.common.util;

import com.oblatro.bankfusion.subsystem.dbloader.common.config.Arguments;
import com.oblatro.bankfusion.subsystem.dbloader.common.exception.ApplicationException;

import java.sql.Connection;
import java.sql.DriverManager;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DBConnection {
	
	/**
	 * Must be set through setArguments before either getConnection call, because both read the
	 * driver class from it.
	 */
	Arguments arguments;
	
	public Arguments getArguments() {
		return arguments;
	}
	public void setArguments(Arguments arguments) {
		this.arguments = arguments;
	}
	private static final transient Log LOG = LogFactory.getLog(DBConnection.class.getName());

	/**
	 * Takes the URL and credentials from its parameters but still needs arguments for the driver
	 * class. Every failure, including a driver that cannot be loaded, becomes code 1007.
	 */
	@Deprecated
	public Connection getConnection(String connectionString, String userName, String password) {
		Connection connection = null;
		try {
			Class.forName(arguments.getDriverClass());
			connection = DriverManager.getConnection(connectionString,userName, password);
			return connection;
		} catch (Exception exception) {
			if(LOG.isDebugEnabled()){
				LOG.debug("Failed to create database connection.", exception);
			}
			throw new ApplicationException("1007", new Object[] {connectionString}, exception);
		}

	}
	
	public Connection getConnection() {
		Connection connection = null;
		try {
			Class.forName(arguments.getDriverClass());
			connection = DriverManager.getConnection(arguments.getConnectionString(),
											arguments.getUserName(), arguments.getPassword());
			return connection;
		}
		catch( ClassNotFoundException ce ){
			if( LOG.isDebugEnabled() ){
				LOG.debug( "Failed to create database connection." + "Could not load the driver.", ce );
			}
			// A driver that cannot be loaded gets its own code, 1020, which keeps it apart from
			// the 1007 used below for failures while connecting.
			throw new ApplicationException( "1020", new Object[]{ arguments.getConnectionString() }, ce );
		} catch (Exception exception) {
			if(LOG.isDebugEnabled()){
				LOG.debug("Failed to create database connection.", exception);
			}
			throw new ApplicationException("1007", new Object[] {arguments.getConnectionString()}, exception);
		}
	}
	
}
