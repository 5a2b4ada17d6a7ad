package com.oblatro.bankfusion.subsystem.messaging.webservice.runtime.util;

import com.fennomex.bankfusion.utils.Tracer;

import javax.xml.namespace.QName;
import javax.xml.rpc.soap.SOAPFaultException;
import javax.xml.soap.Detail;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPFactory;

public class WebServicesUtils {

	public static final String cvsRevision = "$Revision: 1.3 $"; //$NON-NLS-1$

	static {
		Tracer.register(cvsRevision);
	}

	/**
	 * convert a string response into a SOAPFaultException
	 * 
	 * @param response
	 *            the string response to convert
	 * @return the converted exception
	 */
	protected static SOAPFaultException getSoapFaultException(String response) {
		Detail detail = null;
		// If the detail cannot be created or filled, the exception is still returned, with a null
		// or partly built detail.
		try {
			detail = SOAPFactory.newInstance().createDetail();
			detail.addTextNode(response);
		} catch (SOAPException e) {
		}
		// The response text is both the fault string and the detail's text node.
		return new SOAPFaultException(new QName("Server"), response, "BankFusion", detail); //$NON-NLS-1$ //$NON-NLS-2$

	}

}
