/*
 * Runs a configured account validation microflow with the command data and reshapes its result for
 * an information window. The microflow id is read once from the properties file when the class
 * loads, and an empty id makes every call fail with a BankFusionException. In a map result, the
 * keyed entries of the information window details are collected in order and converted to typed
 * values when flagged for formatting. They are returned together with the account id and, for
 * manual referrals, the referral task and default comment. Any other result is passed back
 * unchanged.
 */
package com.oblatro.bankfusion.subsystem.microflow.runtime.command;

import bf.com.oblatro.bankfusion.attributes.InformationDetail;
import bf.com.oblatro.bankfusion.attributes.InformationWindowDetails;
import bf.com.oblatro.bankfusion.attributes.TaskDetails;

import com.fennomex.bankfusion.boundary.outward.BankFusionPropertySupport;
import com.fennomex.bankfusion.core.BankFusionException;
import com.fennomex.bankfusion.core.DataType;
import com.fennomex.bankfusion.servercommon.commands.AbstractCommand;
import com.fennomex.bankfusion.servercommon.microflow.MFExecuter;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ValidationCommand extends AbstractCommand {

	private static final long serialVersionUID = 1L;

	private static final transient Log logger = LogFactory
			.getLog(ValidationCommand.class.getName());

	/**
	 * An empty value here makes execute throw before any microflow runs.
	 */
	private static String MICROFLOW_ID = BankFusionPropertySupport.getProperty("conf/bankfusion.properties", "AccountValidator.MicroflowId" ,"");

	public boolean isCommandManagedTxnReqd() {
		return false;
	}

	public boolean isUpdateCommand() {
		return false;
	}

	public Object execute() {

		if (MICROFLOW_ID.equals("")) {
			throw new BankFusionException(11500026, new Object[] {" ", "AccountValidator.MicroflowId is not specified"},
					logger, environment);
		}

		Object result = MFExecuter.executeMF(MICROFLOW_ID,
				environment, data, false);
		return getReturnData(result);

	}

	Object getReturnData(Object result) {
		HashMap inTags = new HashMap();
		// Only a HashMap result is reshaped; anything else, such as an error object, is returned
		// as is.
		if (result instanceof HashMap) {
			inTags = (HashMap) result;
			HashMap returnData = getInformationWindowDetails(inTags);
			return returnData;
		} else {
			return result;
		}
	}

	/**
	 * Builds a map with Data (key to value, in insertion order), FormatKey (the keys that were
	 * formatted) and ACCOUNTID taken straight from the in-tags. A key repeated across details
	 * keeps its first position but takes the last value, and FormatKey can then list it twice.
	 */
	private HashMap getInformationWindowDetails(HashMap inTags) {

		LinkedHashMap returnValueMap = new LinkedHashMap();
		List formatRequiredList = new ArrayList();
		String comments = null;
		boolean isManualReferral = false;
		TaskDetails taskdata = null;
		for ( Iterator itr = inTags.keySet().iterator(); itr.hasNext(); ) {
			Object key = itr.next();

			if (inTags.get(key) instanceof InformationWindowDetails) {
				InformationWindowDetails accValidator = (InformationWindowDetails) inTags
						.get(key);

				InformationDetail[] accDetail = (InformationDetail[]) accValidator
						.getInformationDetail();

				for (int i = 0; i < accDetail.length; i++) {

					InformationDetail detail = accDetail[i];
					if (detail.getKey() != null && !detail.getKey().equals("")) {
						if (detail.getFormattingRequired() != null
								&& detail.getFormattingRequired()) {
							formatRequiredList.add(detail.getKey());
							
							returnValueMap.put(detail.getKey(),
									formatValues(detail));
						} else {

							returnValueMap.put(detail.getKey(),
									detail.getValue());
						}
					}
				}
			}
			if (key.equals("MANUAL_REFERRAL_TASK_OBJECT")
					&& (inTags.get(key) instanceof TaskDetails)) {
				isManualReferral = true;
				taskdata = (TaskDetails) inTags.get(key);
			}
			if (key.equals("DEFAULT_COMMENT")) {
				comments = (String) inTags.get(key);
			}

		}
		HashMap returnData = new HashMap();
		returnData.put("Data",returnValueMap);
		returnData.put("FormatKey", formatRequiredList);
		returnData.put("ACCOUNTID", inTags.get("ACCOUNTID"));
		// The default comment is picked up wherever it appears, but it is returned only when a
		// manual referral task is present.
		if (isManualReferral) {
			returnData.put("MANUAL_REFERRAL_TASK_OBJECT", taskdata);
			returnData.put("DEFAULT_COMMENT", comments);
		}


		return returnData;
	}

	/**
	 * Converts the detail value to the type named by the detail.
	 * @param detail
	 * @return the converted value, or the raw value if no conversion applies
	 */
	private Object formatValues(InformationDetail detail) {

		if (DataType.BIGDECIMAL.toString().equals(detail.getType())) {
			return new BigDecimal(detail.getValue());
		} else if (DataType.DATE.toString().equals(detail.getType())
				|| DataType.STATIC_DATE.toString().equals(detail.getType())) {
			try {
				SimpleDateFormat sdf = new SimpleDateFormat(detail.getPattern());
				return sdf.parse(detail.getValue());
			} catch (ParseException e) {
				// A value that fails to parse falls through to the raw string returned at the end.
				logger.error(" Could not Parse " + detail.getValue() + " " + e);
			}
		} else if (DataType.BOOLEAN.toString().equals(detail.getType())) {

			// Boolean.valueOf yields true only for the text true, in any case; for example yes
			// gives false.
			return Boolean.valueOf(detail.getValue());
		} else {
			return detail.getValue();
		}
		return detail.getValue();

	}

	protected void setIncomingMessageDescriptor() {

	}

}
