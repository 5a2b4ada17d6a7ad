/*
 * Changes a user's stored password after checking the old one, the history of earlier passwords
 * and, when enabled, a strength pattern. The user name, old password and new password come from
 * the data fields keyed "048", "049" and "134". The User row is loaded by primary key and compared
 * with the hashed old password. Each failed check raises a technical error event, and the first
 * two also write to the user audit log. Finally the old hash goes into UserPasswordHistory, and
 * the loaded User gets a new hash, LOCKEDOUT set to 0 and an expiry date counted in days from the
 * business date.
 */
package com.oblatro.bankfusion.subsystem.security.workbench.command;

import com.oblatro.bankfusion.common.runtimeworkbench.util.EncryptUtils;
import com.fennomex.bankfusion.bo.refimpl.IBOUser;
import com.fennomex.bankfusion.bo.refimpl.IBOUserPasswordHistory;
import com.fennomex.bankfusion.boundary.outward.BankFusionPropertySupport;
import com.fennomex.bankfusion.core.SystemInformationManager;
import com.fennomex.bankfusion.events.TechnicalEventSupport;
import com.fennomex.bankfusion.servercommon.commands.AbstractCommand;
import com.fennomex.bankfusion.servercommon.core.BankFusionThreadLocal;
import com.fennomex.bankfusion.utils.BankFusionMessages;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DBChangePasswordCommand extends AbstractCommand {
	
	private transient final static Log LOGGER = LogFactory.getLog(DBChangePasswordCommand.class.getName());
	/**
	 * A named audit logger that receives the user-facing change and failure messages, kept
	 * separate from the class logger.
	 */
	private transient final static Log USERLOGGER = LogFactory.getLog("BankFusion.audit.events.user");
	
	@Override
	public boolean isUpdateCommand() {
		// Reports itself as an update command, while the create commands beside it report false.
		return true;
	}

	@Override
	public boolean isCommandManagedTxnReqd() {
		return false;
	}

	@Override
	protected void setIncomingMessageDescriptor() {
		// Sets the incoming message descriptor to null; the fields are then read from data by key
		// in execute.
		this.msgTransformer.setIncomingMessageDescriptor(null);
	}

	@Override
	public Object execute() {
		String userNm = (String)data.get("048"); 
		String oldPassword = (String)data.get("049"); 
	    String newPassword = (String)data.get("134");
	    // Strength validation stays off unless bankfusion.properties sets PasswordValidation to
	    // "true", in any letter case.
	    String passwordValidation = BankFusionPropertySupport.getProperty(
    			"conf/bankfusion.properties", "PasswordValidation", "false");
	    
	    if(LOGGER.isDebugEnabled())
		   LOGGER.debug("> Input data: " + userNm);
	    
	    // The old password is hashed once here; the same hash is checked against the stored one
	    // and later written to the history table.
	    String ePassword = EncryptUtils.hashPassword(oldPassword);
	    IBOUser userPersist = (IBOUser)BankFusionThreadLocal.getPersistanceFactory().findByPrimaryKey
													("User", userNm, false);
	    String passwordFromDB = userPersist.getF_PASSWORD();
	 // check if the password matches the password in the DB
	    if(!EncryptUtils.verifyHash(ePassword, passwordFromDB)){
	    	if(USERLOGGER.isInfoEnabled())
	    		USERLOGGER.info(BankFusionMessages.getFormattedMessage(11400004, new Object[]{userNm}));
	    	TechnicalEventSupport.getInstance().raiseTechnicalErrorEvent(11400013, null, LOGGER);
		}
	    
	    ArrayList<String> params = new ArrayList<String>();	
		params.add(userNm);	
		// Loads all earlier history rows for this user; each is checked against a hash of the new
		// password, so reusing any one of them raises an event.
		List<IBOUserPasswordHistory> userPasswordHistoryList = BankFusionThreadLocal.getPersistanceFactory().findByQuery(
				"UserPasswordHistory", "WHERE f_USERNAME=?", params, null, true);
		String previouslyUsedHashedpassword;				
				
	    // check if the new password matches any previously used password
		if (userPasswordHistoryList!= null && !userPasswordHistoryList.isEmpty()) {
			
			for(int i=0; i<userPasswordHistoryList.size();i++){
				IBOUserPasswordHistory userPasswordHistory = userPasswordHistoryList.get(i);
				previouslyUsedHashedpassword = userPasswordHistory.getF_PASSWORD();
				if(EncryptUtils.verifyHash(previouslyUsedHashedpassword, EncryptUtils.hashPassword(newPassword))){
					if(USERLOGGER.isInfoEnabled())
			    		USERLOGGER.info(BankFusionMessages.getFormattedMessage(11400004, new Object[]{userNm}));
					TechnicalEventSupport.getInstance().raiseTechnicalErrorEvent(11400004, null, LOGGER);
				}
			}
		}
		
		// check if the password meets the password strength or not
		if (!(passwordValidation==null) && passwordValidation.equalsIgnoreCase("TRUE")) {
			// The regex must match the whole new password, since String.matches anchors it: with
			// ".{8,}" a new password "abc" fails. An empty or unset PasswordStrengthRegex skips
			// the check.
			String passwordRegex = BankFusionPropertySupport.getProperty("conf/bankfusion.properties", "PasswordStrengthRegex", "");
			if (!(passwordRegex==null) && !passwordRegex.equalsIgnoreCase("") && !newPassword.matches(passwordRegex)) {				
				TechnicalEventSupport.getInstance().raiseTechnicalErrorEvent(11400004, null, LOGGER);
			}
		}
		
		// logic for setting the expiry
		int noDaysForPasswExpiry = Integer.parseInt(BankFusionPropertySupport.getProperty(
			"conf/bankfusion.properties", "Login.passwordExpiryDays", "30"));
		// Days to expiry come from Login.passwordExpiryDays with a default of 30; a non-numeric
		// value makes Integer.parseInt throw before any row is written.
		Calendar expiryDate = Calendar.getInstance();
		expiryDate.setLenient(true);
		expiryDate.setTime(SystemInformationManager.getInstance().getBFBusinessDateTime());
		// Counts from the business date, not the wall clock; adding 30 days rolls into the next
		// month or year as the calendar requires.
		expiryDate.add(Calendar.DATE, noDaysForPasswExpiry);
		//add the old password to the UserPasswordHistory table			
		IBOUserPasswordHistory userPasswordHistory = (IBOUserPasswordHistory)BankFusionThreadLocal.
							      getPersistanceFactory().getStatelessNewInstance("UserPasswordHistory");
		userPasswordHistory.setF_USERNAME(userNm);		
		userPasswordHistory.setF_PASSWORD(ePassword);
		// The history row's id is the current wall-clock time in milliseconds, as text.
		userPasswordHistory.setBoID(new Long(new Date().getTime()).toString());
		BankFusionThreadLocal.getPersistanceFactory().create("UserPasswordHistory", userPasswordHistory);		
	
		// update the User table 
		userPersist.setF_PASSWORDEXPIRYDATE(new java.sql.Date(expiryDate.getTime().getTime()));
		// Setting LOCKEDOUT to 0 clears any lock-out together with the password change.
		userPersist.setF_LOCKEDOUT(0);
		userPersist.setF_PASSWORD(EncryptUtils.hashPassword(newPassword));
		if (USERLOGGER.isInfoEnabled())
			USERLOGGER.info(BankFusionMessages.getFormattedMessage(11400005, 
					new Object[]{userNm}));
		
		if(LOGGER.isDebugEnabled())
		   LOGGER.debug("< Response: " + Boolean.TRUE);
		
		// Returns Boolean.TRUE whenever execution reaches this point; the method has no false
		// result.
		return Boolean.TRUE;
	}
		
}
