/*
 * Holds seven string constants, each set to exactly its own name, such as MIN_LENGTH and
 * NUMBER_FROM; the class defines nothing else.
 */
package com.oblatro.bankfusion.uxp.common;

public class UDFConverterConstants {
	
	public static final String MIN_LENGTH = "MIN_LENGTH";
	public static final String MAX_LENGTH = "MAX_LENGTH";
	public static final String BLANK_ALLOWED = "BLANK_ALLOWED";
	public static final String NUMBER_TO = "NUMBER_TO";
	public static final String NUMBER_FROM = "NUMBER_FROM";
	public static final String FROM_EXCLUSIVE = "FROM_EXCLUSIVE";
	public static final String TO_EXCLUSIVE = "TO_EXCLUSIVE";

}
