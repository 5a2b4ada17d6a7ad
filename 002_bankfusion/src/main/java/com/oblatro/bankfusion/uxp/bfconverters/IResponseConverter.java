package com.oblatro.bankfusion.uxp.bfconverters;

import com.oblatro.bankfusion.common.command.ICommandResponse;
import com.oblatro.uxp.framework.api.metadata.IUXFormMetadata;

import java.util.Locale;
import java.util.TimeZone;

public interface IResponseConverter {

	/**
	 * This interface is a contract between the calling Class and the BF
	 * Converter. User will call convertCommandResponse API to convert Command
	 * response from {@link ICommandResponse} to {@link IUXFormMetadata} object.
	 * 
	 * @param inCommandResponse
	 *            required to be passed by the user
	 * @return uxfm
	 */
	public abstract IUXFormMetadata convertCommandResponse(ICommandResponse inCommandResponse);

	/**
	 * The converters shown read the locale while building the form title, so set it before
	 * converting; they ignore the time zone.
	 */
	public void setUserLocale(Locale locale);

	public void setUserTimeZone(TimeZone timeZone);

}
