package com.oblatro.bankfusion.messaging.esb.interfaces;

/**
* This interface will be implemented by any class that can be used as transaction manager
* by the BankFusion ESB module or the MessageReceivers
*/
public interface IESBTransaction {

	/**
*
* This method can be used to commit active transaction.
*/
	public void commitTransaction();

}
