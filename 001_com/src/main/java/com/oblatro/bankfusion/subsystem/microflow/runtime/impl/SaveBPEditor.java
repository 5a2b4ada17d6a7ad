/*
 * Builds a workflow task from the values in an incoming command message and raises it, so the
 * running business process is parked until the task is handled. The constructor captures the
 * message's parameter map, the transformer and the thread's persistence factory. Each public entry
 * point then points the message header and the thread-local ids at the target process and builds a
 * task. raiseTaskAndParkBP fills a saved-task entry from a tag map.
 * raiseManualReferralTaskAndParkBP and isMannualReferralRaisable start from a named task
 * definition and overlay a TaskDetails record onto it.
 */
package com.oblatro.bankfusion.subsystem.microflow.runtime.impl;

import bf.com.oblatro.bankfusion.attributes.RecipientListDetails;
import bf.com.oblatro.bankfusion.attributes.RecipientMicroflowName;
import bf.com.oblatro.bankfusion.attributes.ReferralKeyValue;
import bf.com.oblatro.bankfusion.attributes.ReferralKeyValueData;
import bf.com.oblatro.bankfusion.attributes.TaskDetails;

import com.oblatro.bankfusion.common.ComplexTypeConvertorFactory;
import com.oblatro.bankfusion.common.IComplexTypeConvertor;
import com.oblatro.bankfusion.subsystem.microflow.runtime.exception.MicroflowIsParkedException;
import com.oblatro.bankfusion.subsystem.task.ITaskMessages;
import com.oblatro.bankfusion.subsystem.task.ITaskService;
import com.oblatro.bankfusion.subsystem.task.ITasksPersistenceHelper;
import com.oblatro.bankfusion.subsystem.task.mbean.impl.TaskService;
import com.oblatro.bankfusion.subsystem.task.runtime.impl.Task;
import com.oblatro.bankfusion.subsystem.task.runtime.impl.TaskMessageRecipient;
import com.oblatro.bankfusion.subsystem.task.runtime.impl.TasksPersistenceHelper;
import com.fennomex.bankfusion.bo.refimpl.IBOPersistedMicroflow;
import com.fennomex.bankfusion.messaging.gateway.interfaces.IInvocationMode;
import com.fennomex.bankfusion.messaging.gateway.interfaces.IMessageTransformer;
import com.fennomex.bankfusion.microflow.TagValueObject;
import com.fennomex.bankfusion.persistence.core.IPersistenceObjectsFactory;
import com.fennomex.bankfusion.persistence.hibernatesupport.ClassLoaderFactory;
import com.fennomex.bankfusion.servercommon.core.BankFusionThreadLocal;
import com.fennomex.bankfusion.servercommon.microflow.IMFState;
import com.fennomex.bankfusion.servercommon.microflow.MicroflowHelper;
import com.fennomex.bankfusion.tasks.ITask;
import com.fennomex.bankfusion.tasks.messaging.ITaskMessage;
import com.fennomex.bankfusion.tasks.messaging.ITaskMessageRecipient;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 
 * 
 * Class to populate the Edit BP Task Details and then park the Business Process
 *
 */
public class SaveBPEditor {

	private static final transient Log LOG = LogFactory.getLog(SaveBPEditor.class.getName());
	/**
	 * Created lazily by getTasksPersistenceHelper and reused after that; only the timeout
	 * calculation goes through it.
	 */
	private transient ITasksPersistenceHelper tasksPersistenceHelper = null;	
	
	/**
	 * Command parameters taken from the transformer at construction; every entry point reads its
	 * inputs from this map by fixed string keys.
	 */
	protected HashMap data;
	protected IMessageTransformer msgTransformer;
	/**
	 * Captured from the thread when the object is built, so it belongs to the thread that
	 * constructed this object; persistStepStack uses it to look up the persisted process.
	 */
	protected IPersistenceObjectsFactory factory;

	public SaveBPEditor(IMessageTransformer msg) {
		data = msg.getCommandParameters();
		msgTransformer = msg;
		factory = BankFusionThreadLocal.getPersistanceFactory();
	}

	public void raiseTaskAndParkBP() {

		boolean isCustomSave = false;
		String TAG_TASK_COMMENTS  = "Comment";
		String TAG_USER_ID        = "UserId";
		String TAG_WORKGROUP_ID    = "WorkGroupId";
		String TAG_BUSINESS_MFNAME = "BusinessMicroflowName";
		String TAG_TASK_PAYLOAD     = "Payload";
		String TAG_TASK_BUSINESSID  = "BusinessId";
		
		// The casts assume the sender stored a String under each id key and byte arrays for the
		// step stack and image; any other type fails here with a ClassCastException.
		String runtimeMFId = (String)data.get("045");
		String mfId = (String)data.get("042");
		byte[] stepStack = (byte[])(byte[]) data.get("348");
		byte[] image = (byte[])(byte[]) data.get("375");

		if (LOG.isDebugEnabled()) {
			LOG.debug(">  microflowId:" + runtimeMFId + " businessProcessId:" + mfId + " stepStack:" + stepStack);
		}
		
		Map tagData = (Map)data.get("445");
		// Must run before the channel check below, because that lookup reads the runtime id back
		// from the thread local that this call sets.
		manipulateTransformer(runtimeMFId, mfId);

		if(IInvocationMode.UXP_START.getSourceID().equalsIgnoreCase(BankFusionThreadLocal.getChannel())){
			// Only for the UXP_START channel, the submitted data map is pushed into the tags of
			// the state on top of the nested state stack, so the parked process holds the latest
			// values.
			IMFState mfState  = (IMFState) ((MFManager)BankFusionThreadLocal.getUserSession().getMFInstance(BankFusionThreadLocal.getRuntimeMFId())).getNestedStateStack().peek();
			mfState.getMFStepState().externalUpdateDataToTags((Map)data.get("070"));
		}
		
		//Reset the InterruptionInfo
		MicroflowHelper mfdpHelper = new MicroflowHelper();
		mfdpHelper.getMFManager().resetInterruptionInfo(false);
		
		ITaskService taskService = TaskService.getInstance();
		// The saved task always uses the fixed definition "system.mySavedTasksList"; the tag map
		// decides only its owner, comments, business id and payload.
		ITask task = taskService.createTask("system.mySavedTasksList");
		Map<String, Serializable> details = new HashMap<String, Serializable>();
                String taskComments= "";	    
                // Blank values count as absent. With UserId "  " and WorkGroupId "WG1", only
                // workgroup_name is set; with both present, both are set. The session user becomes
                // owner only when neither was supplied.
                if ( tagData.get(TAG_USER_ID) != null && tagData.get(TAG_USER_ID).toString().trim().length() > 0 )
                {
                    details.put("user_name",tagData.get(TAG_USER_ID).toString());
                    isCustomSave = true;
                }
                if ( tagData.get(TAG_WORKGROUP_ID) != null && tagData.get(TAG_WORKGROUP_ID).toString().trim().length() > 0 )
                {
                    details.put("workgroup_name",tagData.get(TAG_WORKGROUP_ID).toString());
                    isCustomSave = true;
                }
                if ( !isCustomSave )
                {
                    details.put("user_name",BankFusionThreadLocal.getUserSession().getUserId());
                }                                                
                if ( tagData.get(TAG_TASK_COMMENTS) != null && tagData.get(TAG_TASK_COMMENTS).toString().trim().length() > 0 ) 
                {
                    taskComments = tagData.get(TAG_TASK_COMMENTS).toString();
                }                     
                
                if ( tagData.get(TAG_TASK_BUSINESSID) != null && tagData.get(TAG_TASK_BUSINESSID).toString().trim().length() > 0 )
                {
                    details.put("BUSINESSID",tagData.get(TAG_TASK_BUSINESSID).toString());
                }                
		// Description and comment are always written, as the empty string when no non-blank
		// Comment tag was given.
		details.put("description",taskComments);
		task.setDetails(details);
		task.setComment(taskComments);
		if(tagData.get(TAG_BUSINESS_MFNAME) != null){
		  // Applied whenever the tag is present, even if it trims to an empty name.
		  task.setBusinessMicroflowName(((Object)tagData.get(TAG_BUSINESS_MFNAME)).toString().trim());
		}
		if(tagData.containsKey(TAG_TASK_PAYLOAD) && tagData.get(TAG_TASK_PAYLOAD) != null){
			// A TagValueObject carries XML text plus a class name, so it is converted to a Java
			// object with the universal class loader. Any other non-null value is stored as the
			// payload unchanged.
			if(tagData.get(TAG_TASK_PAYLOAD) instanceof TagValueObject){
				TagValueObject tagValue  = (TagValueObject)tagData.get(TAG_TASK_PAYLOAD);
				IComplexTypeConvertor convertor = ComplexTypeConvertorFactory.getComplexTypeConvertor(ClassLoaderFactory.getUniversalClassLoader());
				Object payload = convertor.getJavaFromXml(tagValue.getClassName(), String.valueOf((Object) tagValue.getValue()));
				task.setPayLoad(payload);
			}
			else{
				task.setPayLoad(tagData.get(TAG_TASK_PAYLOAD));
			}
		}
		
		task.checkMPVAndUpdateWorkflowAttributesForWPS(tagData);

		//parking
		try{
			// Parking shows up as a MicroflowIsParkedException from raiseTask. Only then is the
			// step stack and image stored on the persisted process, and the exception is rethrown
			// so the caller still unwinds as parked. Any other outcome stores nothing.
			taskService.raiseTask(task);
		}
		catch(MicroflowIsParkedException microflowIsParkedException){
			persistStepStack(runtimeMFId, stepStack, image, factory);
			throw microflowIsParkedException;
		}

	}

	/**
	 * This method creates the Referral task in Workflow to Do and the Business Process is Parked
	 */
	public void raiseManualReferralTaskAndParkBP() {	

		String runtimeMFId = (String)data.get("045");
		String mfId = (String)data.get("042");
		Map dataMap = (HashMap)data.get("070");
		byte[] stepStack = (byte[])(byte[]) data.get("348");
		byte[] image = (byte[])(byte[]) data.get("375");

		if (LOG.isDebugEnabled()) {
			LOG.debug(">  microflowId:" + runtimeMFId + " businessProcessId:" + mfId + " stepStack:" + stepStack);
		}
		
		// In the UXP_START channel a missing TaskDetails is rebuilt from the flat map under "070".
		// For other channels the record must be present, because getTaskName is called on it next.
		TaskDetails taskData = (TaskDetails) data.get("445"); 
		if((null == taskData) && (IInvocationMode.UXP_START.getSourceID().equals(BankFusionThreadLocal.getChannel())))
		{
			HashMap bp_noui_Data = (HashMap) data.get("070");
			taskData = populateTaskDetails(bp_noui_Data);
		}
		String taskName = taskData.getTaskName();
		
		// A null or empty name falls back to the "business.manualreferral" definition; a name of
		// spaces only is used as given.
		if(null == taskName || taskName.equals(""))
		{
			taskName = "business.manualreferral";
		}

		manipulateTransformer(runtimeMFId, mfId);

		if(IInvocationMode.UXP_START.getSourceID().equalsIgnoreCase(BankFusionThreadLocal.getChannel())){
			IMFState mfState  = (IMFState) ((MFManager)BankFusionThreadLocal.getUserSession().getMFInstance(BankFusionThreadLocal.getRuntimeMFId())).getNestedStateStack().peek();
			mfState.getMFStepState().externalUpdateDataToTags((Map)data.get("070"));
		}

		//Reset the InterruptionInfo
		MicroflowHelper mfdpHelper = new MicroflowHelper();
		mfdpHelper.getMFManager().resetInterruptionInfo(false);

		ITaskService taskService = TaskService.getInstance();
		Task task = (Task) taskService.createTask(taskName);
		
		// Overrides come first, so the two settings below always win over anything in the supplied
		// details, including a parkingRequiredImmediately of "false".
		overrideTaskDetails(taskData, task);
		
		task.setParkingRequiredImmediately(true);
		
		task.setConfiguredDialogName("");


		task.checkMPVAndUpdateWorkflowAttributesForWPS(dataMap);

		try{
			taskService.raiseTask(task);
		}
		catch(MicroflowIsParkedException microflowIsParkedException){
			persistStepStack(runtimeMFId, stepStack, image, factory);
			throw microflowIsParkedException;
		}
		
	}
	
	/**
	 * Method populates the data into TaskDetails object
	 * @param data in map
	 * @return TaskDetails object
	 */
	private TaskDetails populateTaskDetails(HashMap data)
	{
		// Reads flat keys prefixed with "Taskdetails:". A missing recipient array leaves the list
		// empty. The provider id must be an Integer or null.
		String commentStr = (String)data.get("Taskdetails:Comment");
		Object[] obj = (Object[]) data.get("Taskdetails:RecipientList");
		RecipientListDetails recipientList = new RecipientListDetails();
		if (obj != null)
		{
			for(int i = 0 ; i < obj.length ; i++ )
			{
				recipientList.addRecipientList((String)obj[i]);
			}
		}
		recipientList.setRecipientProviderId((Integer) data.get("Taskdetails:RecipientList:RecipientProviderId"));
		
		TaskDetails taskDetails = new TaskDetails();
		taskDetails.setAlertBefore(-1); // this is to ensure that the value doesnt get overriden in the overrideTaskDetails method, Since this value isnt set in the above code.
		taskDetails.setBusinessMicroflowName(null);
		taskDetails.setComment(commentStr);
		// Like alertBefore, -1 is the value the override methods skip, so the task definition's
		// own timeout is kept.
		taskDetails.setTimesOutIn(-1);
		taskDetails.setRecipientList(recipientList);
		
		// Null strings and a null key/value record make the matching override methods do nothing.
		taskDetails.setParkingRequired(null);
		taskDetails.setParkingRequiredImmediately(null);
		taskDetails.setReferralKeyValueData(null);
		taskDetails.setProcessType((String)data.get("Taskdetails:ProcessType"));
		
		return taskDetails;
		
	}
	
	private void manipulateTransformer(String runtimeMFId,String mfId){

		// Sets both the message header and the thread locals so later lookups on this thread
		// resolve to the target process.
		msgTransformer.getMessageHeader().setRuntimeMFID(runtimeMFId);
		msgTransformer.getMessageHeader().setMfID(mfId);
		//update the thread business process details.
		BankFusionThreadLocal.setRuntimeMFId(runtimeMFId);
		BankFusionThreadLocal.setMFId(mfId);
	}

	private void persistStepStack(String microflowId,byte[] stepStack,byte[] image,IPersistenceObjectsFactory factory){
		ITasksPersistenceHelper tasksPersistenceHelper = new TasksPersistenceHelper();
		// Finds the persisted process row by runtime id through the given factory and writes the
		// captured stack and image bytes onto it.
		IBOPersistedMicroflow persistedMicroflow = tasksPersistenceHelper.getIBOPersistedMicroflowByMfId(microflowId,factory);
		persistedMicroflow.setF_STACKSTEPS(stepStack);
		persistedMicroflow.setF_IMAGEDATA(image);
	}


	/**
	 * Override the task details with the same details provided by user at runtime
	 * @param taskDetails
	 * @param task
	 */
	private void overrideTaskDetails(TaskDetails taskDetails, ITask task) {
		// Each override changes the task only when its value is present and valid, so fields left
		// unset keep the task definition's values. The referral key/value step replaces the whole
		// details map.
		overrideBusinessMicroflowName(taskDetails.getBusinessMicroflowName(), task);
		overrideAlertBefore(taskDetails.getAlertBefore(), task);
		overrideTimesOutIn(taskDetails, task);	
		overrideRecipientMicroflowNames(taskDetails.getRecipientMicroflowNames(),task);
		overrideRecipientList(taskDetails.getRecipientList(),task);
		overrideComment(taskDetails.getComment(), task);
		overrideParkingRequired(taskDetails.getParkingRequired(), task);
		overrideParkingRequiredImmediately(taskDetails.getParkingRequiredImmediately(), task);
		overrideReferralKeyValueData(taskDetails.getReferralKeyValueData(), task);
		overrideProcessType(taskDetails.getProcessType(), task);
	}

	/**
	 * Override the Recipient List, so that it applies same Recipient list for all the messages entered in Task Recipient Policies.
	 * @param recipientList
	 * @param task
	 */
	private void overrideRecipientList(RecipientListDetails recipientList, ITask task) {
		// Only the first entry is checked for emptiness. When it passes, every configured message
		// gets the same collection instance and the same provider id, replacing whatever
		// recipients the definition set.
		if (null != recipientList && recipientList.getRecipientListCount()>0  && !recipientList.getRecipientList(0).equals("")) {
			Collection<ITaskMessageRecipient> recList = createTaskMessageRecipients(recipientList);
			ITaskMessages configuredMessages = task.getTaskMessages();
			for(ITaskMessage configuredMsg:configuredMessages.getCollection()){
				configuredMsg.setRecipientList(recList);
				configuredMsg.setRecipientProviderId(recipientList.getRecipientProviderId());
			}
		}
	}

	/**
	 * Create TaskMessageRecipient objects for a given RecipientListDetails
	 * @param recipientList
	 * @return Collection of TaskMessageRecipient
	 */
	private Collection<ITaskMessageRecipient> createTaskMessageRecipients(RecipientListDetails recipientList) {
		Collection<ITaskMessageRecipient> recipients = new ArrayList<ITaskMessageRecipient>();
		// One recipient per name, in list order; only the name is set on each.
		for (int i = 0; i < recipientList.getRecipientListCount(); i++) {
			ITaskMessageRecipient taskMessageRecipient = new TaskMessageRecipient();
			taskMessageRecipient.setName(recipientList.getRecipientList(i));
			recipients.add(taskMessageRecipient);
		}
		return recipients;
	}

	/**
	 * -1 means not supplied: -1 is ignored, while 0 or 15 are applied.
	 */
	private void overrideAlertBefore(Integer alertBefore, ITask task) {
		if(alertBefore.intValue()>Integer.valueOf("-1").intValue()){
			task.setAlertBefore(alertBefore);
		}
	}

	/**
	 * Matches by exact message name; a name with no configured message is skipped silently, and if
	 * several entries share a name, the last one wins.
	 */
	private void overrideRecipientMicroflowNames(RecipientMicroflowName[] recipientMicroflowNames, ITask task) {
		ITaskMessages configuredMessages = task.getTaskMessages();
		if(configuredMessages!=null && recipientMicroflowNames!=null){
			for(RecipientMicroflowName rmfName:recipientMicroflowNames){
				for(ITaskMessage configuredMsg:configuredMessages.getCollection()){
					if(rmfName.getMessageName().equals(configuredMsg.getName())){
						configuredMsg.setRecipientMicroflowName(rmfName.getMicroflowName());
					}
				}
			}
		}
	}

	private ITasksPersistenceHelper getTasksPersistenceHelper(){
		if(tasksPersistenceHelper == null){
			tasksPersistenceHelper = new TasksPersistenceHelper();
		}
		return tasksPersistenceHelper;
	}

	@SuppressWarnings("deprecation")
	private void overrideTimesOutIn(TaskDetails taskDetails, ITask task) {
		// An absolute timeout date is used only when it is later than this fixed instant, built in
		// the default time zone; otherwise the relative timesOutIn is used, if it is 0 or more.
		GregorianCalendar calender = new GregorianCalendar(1970,0,1,5,30,0); 
		if(taskDetails.getTimeOutDate() != null 
				&& taskDetails.getTimeOutDate().after(new Timestamp(calender.getTimeInMillis())))  {
			// Converts the remaining time into whole minutes, truncated toward zero: a date 90.5
			// minutes after the helper's current time gives 5,430,000 ms / 60000 = 90. A date
			// already past gives a negative value.
			long longValue = taskDetails.getTimeOutDate().getTime() - getTasksPersistenceHelper().getTime();
			int millisecondsInMinutes = 60000;
			task.setTimesOutIn((int)(longValue/millisecondsInMinutes));
			task.setFromTimeOutDate(true);
		}else if(taskDetails.getTimesOutIn().intValue()>Integer.valueOf("-1").intValue()){
			task.setTimesOutIn(taskDetails.getTimesOutIn());
		}
	}

	private void overrideBusinessMicroflowName(String businessMicroflowName, ITask task) {
		if(!isEmpty(businessMicroflowName)){
			task.setBusinessMicroflowName(businessMicroflowName);
		}
	}

	private boolean isEmpty(String value) {
		// Whitespace-only strings count as empty, so "  " never overrides a task field.
		return (null == value || "".equals(value.trim()))?true:false;
	}

	private void overrideParkingRequiredImmediately(
			String parkingRequiredImmediately, ITask task) {

		// Only "true" or "false", in any letter case, are applied; "yes" or "1" leave the task
		// unchanged.
		if(!isEmpty(parkingRequiredImmediately) && isBoolean(parkingRequiredImmediately)){
			task.setParkingRequiredImmediately(Boolean.valueOf(parkingRequiredImmediately));
		}

	}

	private void overrideParkingRequired(String parkingRequired, ITask task) {
		if(!isEmpty(parkingRequired) && isBoolean(parkingRequired)){
			task.setParkingRequired(Boolean.valueOf(parkingRequired));
		}
	}

	/**
	 * Used to set the Process Type if provided
	 * @param processType
	 * @param task
	 */
	private void overrideProcessType(String processType, ITask task) {
		if(!isEmpty(processType)){
			task.setProcessType(processType);
		}
	}

	private void overrideComment(String comment, ITask task) {
		if (!isEmpty(comment)) {
			task.setComment(comment);
		}
	}

	private boolean isBoolean(String value){
		// Case-insensitive, so "TRUE" and "False" pass.
		return (Boolean.FALSE.toString().equalsIgnoreCase(value) || Boolean.TRUE.toString().equalsIgnoreCase(value))?true:false;
	}

	private void overrideReferralKeyValueData(ReferralKeyValueData keyValueData, ITask task) {
		if(null != keyValueData){
			// The new map replaces the task's details rather than merging with them; for a
			// duplicate key, the later entry's value wins.
			Map<String, Serializable> details = new HashMap<String, Serializable>();
			ReferralKeyValue keyValue[];
			keyValue = keyValueData.getReferralKeyValueData();
			for (int i = 0; i < keyValue.length; i++) {
				details.put(keyValue[i].getKey(), keyValue[i].getValue());
			}
			task.setDetails(details);
		}
	}

	/**
	 * Resolves the task name and details exactly as raiseManualReferralTaskAndParkBP does, but
	 * skips the UXP tag update, the interruption reset and the raise. It still updates the header
	 * and thread-local ids as a side effect, then asks the task service whether the prepared task
	 * could be raised.
	 */
	public boolean isMannualReferralRaisable() {
		
		String runtimeMFId = (String)data.get("045");
		String mfId = (String)data.get("042");

		if (LOG.isDebugEnabled()) {
			LOG.debug(">  microflowId:" + runtimeMFId + " businessProcessId:" + mfId);
		}
		
		TaskDetails taskData = (TaskDetails) data.get("445"); 
        if((null == taskData) && (IInvocationMode.UXP_START.getSourceID().equals(BankFusionThreadLocal.getChannel())))
        {
                HashMap bp_noui_Data = (HashMap) data.get("070");
                taskData = populateTaskDetails(bp_noui_Data);
        }
        String taskName = taskData.getTaskName();
        if(null == taskName || taskName.equals(""))
        {
                taskName = "business.manualreferral";
        }

        manipulateTransformer(runtimeMFId, mfId);

        ITaskService taskService = TaskService.getInstance();
        Task task = (Task) taskService.createTask(taskName);
        
        
        overrideTaskDetails(taskData, task);
        return taskService.isTaskRaisable(task);
		
	}
}
