package com.oblatro.bankfusion.subsystem.microflow.runtime.impl;

import com.oblatro.bankfusion.common.util.BankFusionPropertySupport;
import com.oblatro.bankfusion.subsystem.microflow.runtime.exception.MicroflowIsParkedException;
import com.oblatro.bankfusion.subsystem.task.ITasksPersistenceHelper;
import com.oblatro.bankfusion.subsystem.task.runtime.impl.TasksPersistenceHelper;
import com.fennomex.bankfusion.bo.refimpl.IBOPersistedMicroflow;
import com.fennomex.bankfusion.bo.refimpl.IBOTask;
import com.fennomex.bankfusion.boundary.outward.BankFusionIOSupport;
import com.fennomex.bankfusion.core.BankFusionException;
import com.fennomex.bankfusion.messaging.gateway.interfaces.IInvocationMode;
import com.fennomex.bankfusion.messaging.gateway.interfaces.IMessageTransformer;
import com.fennomex.bankfusion.persistence.core.IPersistenceObjectsFactory;
import com.fennomex.bankfusion.servercommon.commands.BankFusionEnvironment;
import com.fennomex.bankfusion.servercommon.core.BankFusionThreadLocal;
import com.fennomex.bankfusion.servercommon.microflow.IMFState;
import com.fennomex.bankfusion.servercommon.microflow.MicroflowHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Parks a running microflow. The step stack and image are written only when starting the microflow
 * helper throws MicroflowIsParkedException.
 */
public class ParkBPEditor
{
    
    private static final transient Log LOG = LogFactory.getLog(ParkBPEditor.class.getName());
    
    private final HashMap data;
    
    private final IMessageTransformer msgTransformer;
    
    private final IPersistenceObjectsFactory factory;
    
    private final BankFusionEnvironment environment;
    
    private MicroflowHelper microflowHelper;
    
    /**
     * Constructor
     * Purpose: To instantiate the data being passed from the Command
     * Parameters:@param msgTransformer holds an array of data in parameters
     */
    public ParkBPEditor(IMessageTransformer msgTransformer)
    {
        this.msgTransformer = msgTransformer;
        // The command parameters must be a HashMap, or the cast fails here.
        data = (HashMap) msgTransformer.getCommandParameters();
        factory = BankFusionThreadLocal.getPersistanceFactory();
        environment = BankFusionThreadLocal.getBankFusionEnvironment();
    }
    
    /**
     * Purpose: This reuses the Execute microflow interface to park a particular microflow.
     * The basic difference in between the execute microflow is that it takes a small number of parameters
     * in comparison to the execute microflow. It is also responsible for updating the IBO Persisted Microflow
     * table with the new StackStep.
     * 
     */
    public void parkMicroflow()
    {
        final String microflowId = (String) data.get("045");
        final String businessProcessId = (String) data.get("042");
        // These bytes must deserialize to a Stack, because the cast below depends on it.
        byte[] stepStack = (byte[]) (byte[]) data.get("348");
        byte[] image = (byte[]) (byte[]) data.get("375");
        
        // Get NotesList Comment Value
        final Vector originatorComment = (Vector) data.get("TASK_ORIGINATOR_COMMENT");
        final HashMap originalComment = (HashMap) data.get("TASK_ORIGINAL_COMMENT");
        // Get hmTagsForDB from command parameter
        HashMap noticeBPHash = (HashMap) data.get("070");

        if (LOG.isDebugEnabled())
        {
            LOG.debug(">  microflowId:" + microflowId + " businessProcessId:" + businessProcessId
                    + " stepStack:" + stepStack);
        }
        
        // Applies only on the UXP channel. It pushes the "070" tag values into the state on top of
        // the session microflow's nested stack before parking.
        if(IInvocationMode.UXP_START.getSourceID().equalsIgnoreCase( BankFusionThreadLocal.getChannel())){
        	
        	MFManager mfmanager= (MFManager)BankFusionThreadLocal.getUserSession().getMFInstance((String)BankFusionThreadLocal.getRuntimeMFId());
        	IMFState mfState = (IMFState) mfmanager.getNestedStateStack().peek();
        	mfState.getMFStepState().externalUpdateDataToTags((Map)data.get("070"));
        
        }
        Stack StepStack=(Stack)BankFusionIOSupport.convertFromBytes(stepStack);
        
        // An empty stack gets one frame holding the "070" tags. It is then serialized again so
        // that the persisted bytes include it.
        if(StepStack.isEmpty()) {
        	ArrayList startcmds =new ArrayList();
        	startcmds.add(noticeBPHash);//Incase of handoffSubsystem ARGS_TAGS Object was not added into the Object to convertToBytes!
        	StepStack.push(startcmds);
        	stepStack=BankFusionIOSupport.convertToBytes(StepStack);
        }
        
        // The runtime and business microflow IDs are set on both the header and the thread locals
        // before the transaction starts and the helper is created.
        this.manipulateTransformer(microflowId, businessProcessId);
        
        this.factory.beginTransaction();
        
        try
        {
            // Parking is detected only through MicroflowIsParkedException. A normal return
            // persists nothing here.
            this.initMicroflowHelper();
        }         
        catch (BankFusionException bankFusionException) 
        {
            throw bankFusionException;
        }
        catch (MicroflowIsParkedException mfe)
        {
            /**
             * update current microflow details
             */
            // Pass stepstack data & image data and the rest of the details as well.
            persistStepStack(microflowId, stepStack, image, this.factory);
            
            updateComment(originatorComment, originalComment, this.factory);
            
            // The exception is rethrown after the writes. The finally block still commits them, so
            // the parked state is kept.
            throw mfe;
        }
        
        
        finally 
        {            
            // This runs on every path. If a duplicate correlation ID is found, the
            // BankFusionException thrown here replaces any exception already propagating,
            // including the park exception.
            try
            {
                 
              this.handleidempotencyCheck();
                
            }
            catch(BankFusionException ex )
            {
                this.factory.rollbackTransaction();
                throw ex;
            }
            // The commit is reached on the normal path and on the MicroflowIsParkedException path.
            this.factory.commitTransaction();
        }
        if (LOG.isDebugEnabled())
        {
            LOG.debug("< Response: " + Boolean.TRUE);
        }
        
    }
    
    /** 
     * Purpose: During the parking of the microflow the details that 
     * come in as part of the Messaging need to be correctly assigned
     * threadLocal's so that this would work as expected. 
     * 
     * Params: @param microflowId Gets the runtimeMFId - there may be more than one Execution Instances
     * of the same Business Microflow running in the system.
     * @param businessProcessId The microflow being interrupted. 
     */
    private void manipulateTransformer(
            final String microflowId,
            final String businessProcessId)
    {
        // For retaining the Same MFManager
        msgTransformer.getMessageHeader().setRuntimeMFID(microflowId);
        BankFusionThreadLocal.setRuntimeMFId(microflowId);
        // Making sure that the right Business Microflow is selected
        msgTransformer.getMessageHeader().setMfID(businessProcessId);
        BankFusionThreadLocal.setMFId(businessProcessId);
    }
    
    private void initMicroflowHelper()
    {
        microflowHelper = new MicroflowHelper(environment);
        microflowHelper.getMFManager().setMandatedToSuppressEvents(true);
        microflowHelper.getMFManager().setMandatedToRaiseTasks(true);
        microflowHelper.getMFManager().checkForInterruptions(true);
    }
    
    /**
     * Purpose: This would persist the necessary details on a table called IBOPersistedMicroflow.
     * @param microflowId
     * @param stepStack
     * @param image
     * @param factory
     */
    private void persistStepStack(final String microflowId, final byte[] stepStack, 
            final byte[] image, final IPersistenceObjectsFactory factory)
    {
        ITasksPersistenceHelper tasksPersistenceHelper = new TasksPersistenceHelper();
        // Only setters are called on the looked-up record. The commit in parkMicroflow follows.
        IBOPersistedMicroflow persistedMicroflow = tasksPersistenceHelper.getIBOPersistedMicroflowByMfId(microflowId, factory);
        persistedMicroflow.setF_STACKSTEPS(stepStack);
        persistedMicroflow.setF_IMAGEDATA(image);
    }
    
    /**
     * Purpose: This would update the Notes List Field for the last comment implied
     */
    private void updateComment(final Vector originatorCommentVector, final HashMap originalComment,
            final IPersistenceObjectsFactory factory)
    {
        // If either argument is null, no task is changed.
        if (originalComment != null && originatorCommentVector != null)
        {
            ITasksPersistenceHelper tasksPersistenceHelper = new TasksPersistenceHelper();
            String taskId;
            // This is added if the task start and the external task update are made
            // in the same microflow - Need to update all of them - existing ones with this!
            int length = ((Object[])(Object[]) originalComment.get("TaskId")).length;
            
            for (int i= 0; i < length; i++)
            {
                
                // This return ends the whole update, so tasks at later indexes are left unchanged
                // too.
                if(((java.util.Vector)originatorCommentVector.get(i)).size()<=1){
                    return; //Added because for all the Subsystem tasks Originator comment list will not have the original comment values. Hence going out of bounds                    
                }
                final String originatorComment = (String)((java.util.Vector)originatorCommentVector.get(i)).get(1);
                
                taskId = ((Object[])(Object[]) originalComment.get("TaskId"))[i].toString();
                IBOTask taskBO = tasksPersistenceHelper.getIBOTask(taskId, factory);
                // A null or empty comment clears F_COMMENT and leaves F_ALLCOMMENTS as it was.
                if (originatorComment != null && !originatorComment.equals(""))
                {
                    // This can be sent in either from Command Invoke or through Notes List update
                    // But this needs to punched in as is in case of Stack Steps!
                    // Check if the last comment is not empty and this is because there are more than
                    // one external tasks updating in the same microflow.
                    String newAllComment = null;
                    if ((taskBO.getF_COMMENT() != null) && (!taskBO.getF_COMMENT().equals("")))
                    {
                        // Append last comment with this new comment
                        // Add a ; just to separate the two
                        String newComment = taskBO.getF_COMMENT().concat("; ").concat(originatorComment);
                        // Limit the combined comments to 999 characters
                        if (newComment.length() > 1000)
                        {
                            newComment = newComment.substring(0, 999);
                        }
                        newAllComment = newComment;
                    }
                    else
                    {
                        // This is a first time comment
                        newAllComment = originatorComment;
                    }
                    // F_COMMENT holds only the newest comment, while F_ALLCOMMENTS holds the
                    // history joined with "; ".
                    taskBO.setF_COMMENT(originatorComment);
                    taskBO.setF_ALLCOMMENTS(newAllComment);
                }
                else
                {
                    // Initialise the fields either as NULL or Empty String
                    taskBO.setF_COMMENT("");
                }
            }
        }
    }
    
    /**
     * Rolls back and fails if idempotency is enabled and the request was already processed.
     * @return the correlation ID checked, or an empty string if no check was made
     */
    public String handleidempotencyCheck()
    {
        String sourceID = msgTransformer.getMessageHeader().getSourceID();
        String correlationID = "";
        final String name = "IdempotencyEnabled";
        final String defaultVal = "FALSE";
        final String propFileName = "conf/bankfusion.properties";
        // The property is read on every call. The default is "FALSE", and the value is trimmed and
        // compared ignoring case.
        String idempotencyEnabled = BankFusionPropertySupport.getProperty(propFileName, name, defaultVal);
        if(idempotencyEnabled.trim().equalsIgnoreCase("TRUE"))
        {
            // Without a source ID no check is made, and "" is returned.
            if(sourceID!=null)
            {
                correlationID = msgTransformer.getMessageHeader().getCorrelationID();
                if ((BankFusionThreadLocal.getUserSession().isRequestAlreadyProcessed(correlationID)))
                {
                    // The rollback happens before the exception, so no work from this transaction
                    // is kept for a repeated correlation ID.
                    factory.rollbackTransaction();
                    BankFusionException bexp = new BankFusionException(10300230, "Request with " + correlationID + " is already Already InProcess/Processed");
                    throw bexp;
                }
            }
        }
        return correlationID;
    }
}
