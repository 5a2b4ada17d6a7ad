/*
 * Turns a collected-events dialog exception, which holds separate error, warning and info lists,
 * into dialog tag values and a result map. The constructor picks the dialog resource id from which
 * lists are non-empty, rebuilds the inherited activity step with that id, and loads localized
 * captions. initTagValues, run by the inherited transform, then writes the proceed text, title,
 * lead message and grouped message text as tags. transform also adds the exception itself to the
 * map the base class returns, and the error list alone decides fatality and whether the user may
 * proceed.
 */
package com.oblatro.bankfusion.subsystem.messaging.runtime.exception;

import com.oblatro.bankfusion.common.util.BankFusionBundleSupport;
import com.oblatro.bankfusion.subsystem.task.runtime.exception.AbstractDialogException;
import com.fennomex.bankfusion.exceptions.CollectedEventsDialogException;
import com.fennomex.bankfusion.microflow.ActivityStep;
import com.fennomex.bankfusion.utils.Tracer;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * Converts a CollectedEventsDialogException into the required display objects
 * and then returns them in a Map using the expected object names.
 * 
 */
public class CollectedExceptionsTransformer extends ExceptionTransformer {

	public static final String CVS_REVISION = "$Revision: 1.4.6.1 $";

	private static final String ERROR_MESSAGE = "ErrorDialog";

	private static final String INFO_MESSAGE = "InfoDialog";

	private static final String WARNING_MESSAGE = "WarningDialog";

	private static final String PROCEED_TEXT = "proceed_text";

	private static final String MESSAGE = "message";

	private static final String MESSAGES = "messages";

	private static final String TITLE = "title";

	static {
		Tracer.register(CVS_REVISION);
	}

	private CollectedEventsDialogException collectedEventsDialogException = null;

	private final List errors;

	private final List warnings;

	private final List infos;

	private String messageResourceId;
	
	private final String textErrors ;
	
	private final String textWarns ;
	
	private final String textInfos ;
	
	private final String textAnd ; 
	
	private final String textTheFollowing ;
	
	private final String textHaveOccurred ;
	
	private final String textProceed ;
	
	private final String textProceedNot ;

	/**
	 * The argument must be a CollectedEventsDialogException, or the casts throw
	 * ClassCastException. Its three lists must be non-null because isEmpty is called on each of
	 * them.
	 */
	public CollectedExceptionsTransformer(AbstractDialogException colEvtException) {
		setCollectedEventsDialogException((CollectedEventsDialogException) colEvtException);
		errors = ((CollectedEventsDialogException) colEvtException).getErrors();
		warnings = ((CollectedEventsDialogException) colEvtException).getWarnings();
		infos = ((CollectedEventsDialogException) colEvtException).getInfos();
		setMessageResourceId();
		// The base class built activityStep during its own construction, before messageResourceId
		// was assigned, so it is rebuilt here once the id is known.
		activityStep = new ActivityStep(getMsgResourceID(), null, getMsgResourceID());
		final ResourceBundle resourceBundle = BankFusionBundleSupport.getResourceBundle("messaging/CollectedExceptionsTransformer",Locale.getDefault()); 
		// Without a bundle, English captions are used. With a bundle, every key must exist, or
		// getString throws MissingResourceException.
		if(resourceBundle == null){
			textErrors = "Errors";
			textWarns = "Warnings";
			textInfos = "Infos";
			textAnd = "And";
			textTheFollowing = "The following";
			textHaveOccurred = "have occurred";
			textProceed = "You can proceed to next step";
			textProceedNot = "You cannot proceed to next step because errors have occurred";
		}else{
			textErrors = resourceBundle.getString("Errors");
			textWarns = resourceBundle.getString("Warnings");
			textInfos = resourceBundle.getString("Infos");
			textAnd = resourceBundle.getString("And");
			textTheFollowing = resourceBundle.getString("TheFollowing");
			textHaveOccurred = resourceBundle.getString("HaveOccurred");
			textProceed = resourceBundle.getString("Proceed");
			textProceedNot = resourceBundle.getString("ProceedNot");
		}
	}

	@Override
	public String getMsgResourceID() {
		return messageResourceId;
	}

	/**
	 * Later checks override earlier ones, so errors beat warnings and warnings beat infos. For
	 * example, infos plus warnings gives WarningDialog, and infos alone gives InfoDialog.
	 */
	private void setMessageResourceId() {
		int messageTypeCount = 0;
		boolean haveInfoMessages = !infos.isEmpty();
		boolean haveWarningMessages = !warnings.isEmpty();
		boolean haveErrorMessages = !errors.isEmpty();
		if (haveInfoMessages) {
			messageTypeCount++;
			messageResourceId = INFO_MESSAGE;
		}
		if (haveWarningMessages) {
			messageTypeCount++;
			messageResourceId = WARNING_MESSAGE;
		}
		if (haveErrorMessages) {
			messageTypeCount++;
			messageResourceId = ERROR_MESSAGE;
		}
		// With no messages at all, or with all three kinds, the id ends up as ErrorDialog.
		if (messageTypeCount > 2 || messageTypeCount == 0) {
			messageResourceId = ERROR_MESSAGE;
		}
	}

	protected Boolean isFatalException() {
		return !errors.isEmpty();
	}

	protected void initTagValues() {
		// Proceeding is offered only when the error list is empty, whatever warnings or infos
		// exist.
		setTagValue(PROCEED_TEXT, errors.isEmpty() ? textProceed : textProceedNot);
		setTitleAndMessageValue();
		setMessagesValue();
	}

	private void setMessagesValue() {
		// Groups are written in error, warning, info order, and empty groups are skipped. With the
		// default captions, errors [E1] and infos [I1] give "Errors;\nE1\n\nInfos;\nI1\n\n".
		StringBuffer msg = new StringBuffer();
		addMessages(textErrors, errors, msg);
		addMessages(textWarns, warnings, msg);
		addMessages(textInfos, infos, msg);
		setTagValue(MESSAGES, msg.toString());

	}

	private void addMessages(String caption, List messages, StringBuffer buffer) {
		if (messages.isEmpty()) {
			return;
		}
		buffer.append(caption).append(";").append("\n");
		Iterator iterator = messages.iterator();
		Object msg = null;
		while (iterator.hasNext()) {
			msg = iterator.next();
			// Each entry is rendered with toString, so a null entry throws NullPointerException.
			buffer.append(msg.toString()).append("\n");
		}
		buffer.append("\n");
	}

	/**
	 * The title follows the same priority as the resource id. With the default texts, warnings
	 * alone give title "Warnings" and message "The following warnings have occurred:". With no
	 * messages the title is empty, which leaves two spaces between the phrases.
	 */
	private void setTitleAndMessageValue() {
		String title = "";
		if (!errors.isEmpty()) {
			title = textErrors;
		} else if (!warnings.isEmpty()) {
			title = textWarns;
		} else if (!infos.isEmpty()) {
			title = textInfos;
		} else {
			title = "";
		}
		setTagValue(TITLE, title);
		setTagValue(MESSAGE, textTheFollowing
				+ " " + title.toLowerCase() + " " + textHaveOccurred +":");
	}

	private CollectedEventsDialogException getCollectedEventsDialogException() {
		return collectedEventsDialogException;
	}

	private void setCollectedEventsDialogException(CollectedEventsDialogException collectedEventsDialogException) {
		this.collectedEventsDialogException = collectedEventsDialogException;
	}

	public Map transform() {
		Map msg = super.transform();
		// The exception object is stored under key "413", next to the activity step the base class
		// put in the map.
		msg.put("413", getCollectedEventsDialogException());
		return msg;
	}

}
