/*
 * Plain stand-in for the BankFusion microflow engine (see README, "Stand-ins"): runs a microflow of the
 * repository step by step for a user session.
 */
package com.oblatro.bankfusion.subsystem.microflow.runtime.impl;

import com.fennomex.bankfusion.core.BankFusionException;
import com.fennomex.bankfusion.core.DataType;
import com.fennomex.bankfusion.core.ExceptionInfo;
import com.fennomex.bankfusion.core.VectorTable;
import com.fennomex.bankfusion.exceptions.CollectedEventsDialogException;
import com.fennomex.bankfusion.messaging.core.MessageDescriptor;
import com.fennomex.bankfusion.microflow.ActivityStep;
import com.fennomex.bankfusion.persistence.services.repository.IRepositoryService;
import com.fennomex.bankfusion.servercommon.commands.BankFusionEnvironment;
import com.fennomex.bankfusion.servercommon.core.BankFusionThreadLocal;
import com.fennomex.bankfusion.servercommon.fatoms.EndFatom;
import com.fennomex.bankfusion.servercommon.microflow.CollectedEvents;
import com.fennomex.bankfusion.servercommon.microflow.IMFManager;
import com.fennomex.bankfusion.servercommon.microflow.IMFState;
import com.fennomex.bankfusion.servercommon.microflow.StaticMicroFlow;
import com.fennomex.bankfusion.servercommon.services.ServiceManagerFactory;
import com.fennomex.bankfusion.tasks.ITask;
import com.oblatro.bankfusion.subsystem.microflow.runtime.exception.MicroflowIsParkedException;
import com.oblatro.bankfusion.subsystem.repository.runtime.impl.ClassLoaderFactory;
import com.oblatro.bankfusion.subsystem.task.ITaskService;
import com.oblatro.bankfusion.subsystem.task.mbean.impl.TaskService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The manager of one microflow run (one runtime ID of a user session). It reads the microflow's definition
 * ({@link StaticMicroFlow}) from the RepositoryService and runs its steps in order from the start: at a screen the
 * run stops and hands the screen out; the user's answers take it on from there; at the end it hands out the end
 * step with the output tags. Its state, all Serializable, is what parking a run keeps: the microflow, the state
 * of the microflow (the step it is at and its tags) on the nested state stack, and the step-back stack (at the
 * start and at each screen passed, a copy of the nested state stack), which going back to a previous screen and
 * replaying a parked run use.
 */
public class MFManager implements IMFManager, Serializable {

    private static final long serialVersionUID = -2404936004432611178L;

    private static final transient Log LOG = LogFactory.getLog(MFManager.class.getName());

    /** the resource type of a microflow */
    private static final int MICROFLOW_TYPE = 1;

    /** the event of an internal error */
    private static final int INTERNAL_ERROR = 10300025;

    /** the event of a parked microflow */
    private static final int MICROFLOW_PARKED = 11000001;

    /** the task that keeps a run the user parks */
    private static final String SAVED_TASKS = "system.mySavedTasksList";

    /** the event of the errors and warnings a run raised */
    private static final int EVENTS_RAISED = 11500168;

    /** the tag of the request of the paging command, and its keys */
    private static final String PAGING_REQUEST = "104";

    private static final String PAGE_NUMBER = "PAGENO";

    private static final String ROWS_PER_PAGE = "NUMBEROFROWS";

    private static final String PAGING_STEP = "027";

    private static final String TABLE_RESULT_MODEL = "TRM";

    /** the microflow parameters of the command data */
    private static final String PARAMS = "070";

    /** the expected values of the caller of a run started as a sub-process */
    private static final String CALLER_DATA = "297";

    /** the tag under which the exception that ended a run is handed out */
    public static final String EXCEPTION_TAG = "ExceptionInfo";

    /** the runtime ID of the microflow run */
    private String runtimeMFID;

    private String microflowId;

    private StaticMicroFlow microflow;

    /** the state of the microflows of the run, the one running on top */
    private final Stack nestedStateStack = new Stack();

    /** at the start and at each screen passed, a copy of the nested state stack; the screen shown on top */
    private final Stack stepBackStateStack = new Stack();

    private final CollectedEvents collectedEvents = new CollectedEvents();

    private boolean ended;

    private boolean mandatedToSuppressEvents;

    private boolean mandatedToRaiseTasks;

    private boolean suppressWarnings;

    private boolean optimizedMode;

    private boolean retry;

    private int eventsRaised;

    private boolean showBackNotified;

    /** the mapping of the screen's attributes to tags that the UXP client uses */
    private Map eisTagMappings = new HashMap();

    private transient ClassLoader classLoader;

    /**
     * @param runtimeMFID the runtime ID of the microflow run
     */
    public MFManager(String runtimeMFID) {
        this.runtimeMFID = runtimeMFID;
    }

    public CollectedEvents getCollectedEvents() {
        return collectedEvents;
    }

    public String getRunTimeMFID() {
        return runtimeMFID;
    }

    public void setRunTimeMFID(String runtimeMFID) {
        this.runtimeMFID = runtimeMFID;
    }

    /**
     * @return the ID of the microflow the run runs, or null before it is known
     */
    public String getMicroflowId() {
        return microflowId;
    }

    /**
     * @return the definition of the microflow, from the repository
     * @throws BankFusionException 10300025 if the repository has no such microflow
     */
    public StaticMicroFlow callGetMicroflow(String microflowId, BankFusionEnvironment env) {
        final IRepositoryService repository = (IRepositoryService) ServiceManagerFactory.getInstance()
                .getServiceManager().getServiceForName("RepositoryService");
        return repository.getMicroflow(microflowId, env);
    }

    public List getStartFatomMessages(String microflowId) {
        load(microflowId, BankFusionThreadLocal.getBankFusionEnvironment());
        return ((com.fennomex.bankfusion.servercommon.steps.refimpl.IStartFatom) microflow.getStartFatom(
                BankFusionThreadLocal.getBankFusionEnvironment()).getStep()).getMessageDescriptors();
    }

    private void load(String id, BankFusionEnvironment env) {
        if (microflow == null || !microflow.getId().equals(id)) {
            microflow = callGetMicroflow(id, env);
            microflowId = id;
        }
    }

    /**
     * @return the microflow of the run: the one its start messages were asked for, else the environment's
     */
    private String runMicroflowId(BankFusionEnvironment env) {
        if (microflowId != null) {
            return microflowId;
        }
        if (env.getMicroflowID() != null && env.getMicroflowID().length() > 0) {
            return env.getMicroflowID();
        }
        return BankFusionThreadLocal.getMFId();
    }

    public HashMap executeMF(BankFusionEnvironment env) {
        load(runMicroflowId(env), env);
        final Map tags = new HashMap();
        for (String tag : microflow.getSteps().get(0).getTags()) {
            final Object[] value = inputValue(env, tag);
            if (value != null) {
                tags.put(tag, value[0]);
            }
        }
        nestedStateStack.clear();
        stepBackStateStack.clear();
        ended = false;
        final MFStepState start = new MFStepState(0, tags);
        start.setStep(StaticMicroFlow.START_FATOM, StaticMicroFlow.START_FATOM,
                microflow.getSteps().get(0).getTags());
        nestedStateStack.push(new com.fennomex.bankfusion.servercommon.microflow.MFState(microflowId, microflowId,
                start));
        stepBackStateStack.push(copyOfNestedStates());
        if (LOG.isDebugEnabled()) {
            LOG.debug("Run " + runtimeMFID + " of " + microflowId + " starts with " + tags);
        }
        return withCallerData(runFrom(1), env);
    }

    /**
     * @return the response, with the caller's expected values ("297") the command handed on for a run started as
     *         a sub-process, from which the caller's values are collected
     */
    private static HashMap withCallerData(HashMap response, BankFusionEnvironment env) {
        if (env.getObject(CALLER_DATA) != null) {
            response.put(CALLER_DATA, env.getObject(CALLER_DATA));
        }
        return response;
    }

    /**
     * @return the value of the tag in the environment as a one-element array, or null if the environment has none:
     *         the command data, its microflow parameters ("070"), then the data passed on
     */
    private static Object[] inputValue(BankFusionEnvironment env, String tag) {
        final Map data = env.getData();
        if (data != null && data.containsKey(tag)) {
            return new Object[] { data.get(tag) };
        }
        if (data != null && data.get(PARAMS) instanceof Map && ((Map) data.get(PARAMS)).containsKey(tag)) {
            return new Object[] { ((Map) data.get(PARAMS)).get(tag) };
        }
        if (env.getPassedData() != null && env.getPassedData().containsKey(tag)) {
            return new Object[] { env.getPassedData().get(tag) };
        }
        return null;
    }

    /**
     * Runs the steps from the index to the next screen or the end.
     */
    private HashMap runFrom(int index) {
        final MFStepState state = currentState();
        final Map tags = state.getTags();
        final List<StaticMicroFlow.Step> steps = microflow.getSteps();
        for (int i = index; i < steps.size(); i++) {
            final StaticMicroFlow.Step step = steps.get(i);
            state.setStepIndex(i);
            if (StaticMicroFlow.SET.equals(step.getKind())) {
                tags.put(step.getName(), step.evaluate(tags));
            } else if (StaticMicroFlow.SCREEN.equals(step.getKind())) {
                state.setScreenName(microflow.getId() + ":" + step.getName());
                for (String tag : step.getTags()) {
                    // a tag the run has not set yet shows the initial value of a text
                    if (tags.get(tag) == null) {
                        tags.put(tag, DataType.STRING.getInitialValue());
                    }
                }
                state.setStep(StaticMicroFlow.EXTERNAL_INTERACTION_STEP, step.getName(), step.getTags());
                stepBackStateStack.push(copyOfNestedStates());
                return response(microflow.getScreen(i, tags));
            } else if (StaticMicroFlow.END.equals(step.getKind())) {
                state.setScreenName(null);
                state.setStep(StaticMicroFlow.END_FATOM, StaticMicroFlow.END_FATOM, step.getTags());
                ended = true;
                final ActivityStep end = microflow.getEndFatom(tags);
                end.setTerminate(true);
                if (LOG.isDebugEnabled()) {
                    LOG.debug("Run " + runtimeMFID + " of " + microflowId + " ended with " + end.getInTags());
                }
                return response(end);
            }
        }
        throw new BankFusionException(INTERNAL_ERROR, "Microflow " + microflowId + " has no end");
    }

    private static HashMap response(ActivityStep step) {
        final HashMap response = new HashMap();
        response.put("038", step);
        return response;
    }

    private Stack copyOfNestedStates() {
        final Stack copy = new Stack();
        for (Iterator it = nestedStateStack.iterator(); it.hasNext();) {
            copy.push(((MFState) it.next()).copy());
        }
        return copy;
    }

    private MFStepState currentState() {
        if (nestedStateStack.isEmpty()) {
            throw new BankFusionException(INTERNAL_ERROR, "Microflow run " + runtimeMFID + " has not started");
        }
        return ((IMFState) nestedStateStack.peek()).getMFStepState();
    }

    /**
     * @return the state of the screen the run waits at
     * @throws BankFusionException 10300025 if it waits at none
     */
    private MFStepState screenState() {
        final MFStepState state = currentState();
        if (ended || state.getScreenName() == null) {
            throw new BankFusionException(INTERNAL_ERROR, "Microflow run " + runtimeMFID + " waits at no screen");
        }
        return state;
    }

    public HashMap executeNextStep(BankFusionEnvironment env) {
        final MFStepState state = screenState();
        for (String tag : microflow.getSteps().get(state.getStepIndex()).getTags()) {
            final Object[] value = inputValue(env, tag);
            if (value != null) {
                state.getTags().put(tag, value[0]);
            }
        }
        return withCallerData(runFrom(state.getStepIndex() + 1), env);
    }

    public HashMap reExecuteCurrentStep(BankFusionEnvironment env) {
        final MFStepState state = currentState();
        if (ended) {
            return response(microflow.getEndFatom(state.getTags()));
        }
        return response(microflow.getScreen(screenState().getStepIndex(), state.getTags()));
    }

    public HashMap executePreviousStep(BankFusionEnvironment env) {
        if (!backToPreviousScreen()) {
            throw new BankFusionException(INTERNAL_ERROR, "Microflow run " + runtimeMFID
                    + " has no screen before the current one");
        }
        final MFStepState state = currentState();
        return response(microflow.getScreen(state.getStepIndex(), state.getTags()));
    }

    public Boolean resyncPreviousStep(BankFusionEnvironment env) {
        return Boolean.valueOf(backToPreviousScreen());
    }

    /**
     * Makes the screen before the current one current again, with the tags it had.
     *
     * @return false if there is none (below the current screen there is only the start)
     */
    private boolean backToPreviousScreen() {
        if (stepBackStateStack.size() < 3 || ended) {
            return false;
        }
        stepBackStateStack.pop();
        nestedStateStack.clear();
        for (Iterator it = ((Stack) stepBackStateStack.peek()).iterator(); it.hasNext();) {
            nestedStateStack.push(((MFState) it.next()).copy());
        }
        return true;
    }

    public Stack getPreviousStepStack() {
        return stepBackStateStack;
    }

    /**
     * @return at the start (the bottom entry, at no screen) and at each screen passed, a copy of the nested state
     *         stack (MFState), the screen shown on top
     */
    public Stack getStepBackStateStack() {
        return stepBackStateStack;
    }

    /**
     * @return the state of the microflows of the run (IMFState), the one running on top
     */
    public Stack getNestedStateStack() {
        return nestedStateStack;
    }

    /**
     * The page of a table the screen shows: the request ("104") gives the page (PAGENO, from 1), the rows per page
     * (NUMBEROFROWS), the step ("027") and the tag of the table (TRM); without TRM the first table of the screen.
     * The page's paging data is {page, rows per page, pages, the table's tag}.
     */
    public Object handlePaging(BankFusionEnvironment env) {
        final MFStepState state = screenState();
        final Map request = (Map) env.getData().get(PAGING_REQUEST);
        if (request == null) {
            throw new BankFusionException(INTERNAL_ERROR, "No paging request (104)");
        }
        String tableTag = (String) request.get(TABLE_RESULT_MODEL);
        if (tableTag == null) {
            for (String tag : microflow.getSteps().get(state.getStepIndex()).getTags()) {
                if (state.getTags().get(tag) instanceof VectorTable) {
                    tableTag = tag;
                    break;
                }
            }
        }
        if (tableTag == null || !(state.getTags().get(tableTag) instanceof VectorTable)) {
            throw new BankFusionException(INTERNAL_ERROR, "Paging is not supported by the microflow engine's "
                    + "stand-in for screen " + state.getScreenName() + ": it shows no table");
        }
        final VectorTable table = (VectorTable) state.getTags().get(tableTag);
        final int pageNo = ((Number) request.get(PAGE_NUMBER)).intValue();
        final int rows = ((Number) request.get(ROWS_PER_PAGE)).intValue();
        final int totalPages = rows <= 0 ? 1 : Math.max(1, (table.size() + rows - 1) / rows);
        final VectorTable page = new VectorTable();
        final int first = rows <= 0 ? 0 : (pageNo - 1) * rows;
        final int last = rows <= 0 ? table.size() : Math.min(table.size(), first + rows);
        for (int row = first; row < last; row++) {
            if (row == first) {
                page.setRows(last - first, table.getRowTags(row));
            } else {
                page.populateRow(table.getRowTags(row), row - first);
            }
        }
        final String stepId = (String) request.get(PAGING_STEP);
        page.setStepID(stepId);
        page.setPagingData(new Object[] { Integer.valueOf(pageNo), Integer.valueOf(rows),
                Integer.valueOf(totalPages), tableTag });
        return page;
    }

    public MessageDescriptor getExpectedIncomingMsgDesc(BankFusionEnvironment env) {
        if (microflow == null || nestedStateStack.isEmpty() || ended || currentState().getScreenName() == null) {
            return null;
        }
        return microflow.getScreenResponse(currentState().getStepIndex());
    }

    public void updateEISTagMappings(Map tagMappings) {
        eisTagMappings = new HashMap(tagMappings);
    }

    /**
     * The value of each user defined field of the answer (by attribute, mapped to its tag) goes into its tag.
     */
    public void updateUdfData(HashMap udfPanels, HashMap commandData, Map tagMappings) {
        final MFStepState state = currentState();
        for (Iterator it = commandData.keySet().iterator(); it.hasNext();) {
            final Object attribute = it.next();
            final Object tag = tagMappings == null ? null : tagMappings.get(attribute);
            if (tag != null && udfPanels.containsKey(tag)) {
                state.getTags().put(tag, commandData.get(attribute));
            }
        }
    }

    /**
     * A run mandated to raise tasks is parked: the TaskService saves it with a task of the user's saved tasks and
     * raises {@link MicroflowIsParkedException}. Otherwise the errors, and the
     * warnings unless suppressed, raised while it ran are raised together ({@link CollectedEventsDialogException}),
     * unless the run is mandated to suppress its events.
     */
    public void checkForInterruptions(boolean clearEvents) {
        if (mandatedToRaiseTasks) {
            final ITaskService taskService = TaskService.getInstance();
            final ITask task = taskService.createTask(SAVED_TASKS);
            task.setParkingRequiredImmediately(true);
            taskService.raiseTask(task);
            throw new MicroflowIsParkedException(MICROFLOW_PARKED, "Microflow run " + runtimeMFID + " is parked",
                    runtimeMFID);
        }
        if (mandatedToSuppressEvents) {
            return;
        }
        final List errors = collectedEvents.getErrors();
        final List warnings = suppressWarnings ? new ArrayList() : collectedEvents.getWarnings();
        if (errors.isEmpty() && warnings.isEmpty()) {
            return;
        }
        final List infos = collectedEvents.getInfos();
        if (clearEvents) {
            collectedEvents.clear(false);
        }
        incrementEventsRaised(errors.size() + warnings.size());
        throw new CollectedEventsDialogException(EVENTS_RAISED, "Microflow run " + runtimeMFID + " raised "
                + errors.size() + " errors and " + warnings.size() + " warnings", errors, warnings, infos);
    }

    public void resetInterruptionInfo(boolean suppressWarnings) {
        this.suppressWarnings = suppressWarnings;
        mandatedToRaiseTasks = false;
        mandatedToSuppressEvents = false;
        collectedEvents.clear(false);
    }

    public void setMandatedToSuppressEvents(boolean mandatedToSuppressEvents) {
        this.mandatedToSuppressEvents = mandatedToSuppressEvents;
    }

    public void setMandatedToRaiseTasks(boolean mandatedToRaiseTasks) {
        this.mandatedToRaiseTasks = mandatedToRaiseTasks;
    }

    public void handleShowBackNotification() {
        showBackNotified = true;
        if (LOG.isDebugEnabled()) {
            LOG.debug("Run " + runtimeMFID + ": the client showed the screen back");
        }
    }

    /**
     * @return true if the client has shown the screen back to the user
     */
    public boolean isShowBackNotified() {
        return showBackNotified;
    }

    public void incrementEventsRaised(int count) {
        eventsRaised += count;
    }

    /**
     * @return the number of events handed to the client
     */
    public int getEventsRaised() {
        return eventsRaised;
    }

    public void setOptimizedMode(boolean optimizedMode) {
        this.optimizedMode = optimizedMode;
    }

    public boolean isOptimizedMode() {
        return optimizedMode;
    }

    public void setRetry(boolean retry) {
        this.retry = retry;
    }

    public boolean isRetry() {
        return retry;
    }

    public void recordWorkFlowCompletion() {
        if (ended && LOG.isInfoEnabled()) {
            LOG.info("Microflow " + microflowId + " completed (run " + runtimeMFID + ")");
        }
    }

    /**
     * Collects the exception as an event of the microflow and ends the run.
     *
     * @return {"038": the end step}, whose input tags carry the exception under "ExceptionInfo"
     */
    public Object processException(com.oblatro.bankfusion.common.exception.BankFusionException exception,
            BankFusionEnvironment env) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("Microflow run " + runtimeMFID + " ended by exception " + exception.getMessageNumber() + ": "
                    + exception.getMessage());
        }
        collectedEvents.add(exception);
        final Map tags = nestedStateStack.isEmpty() ? new HashMap() : new HashMap(currentState().getTags());
        final ActivityStep end;
        if (microflow == null) {
            end = new ActivityStep(StaticMicroFlow.END_FATOM, new EndFatom(new ArrayList(), tags),
                    StaticMicroFlow.END_FATOM);
        } else {
            end = microflow.getEndFatom(tags);
        }
        ended = true;
        end.setTerminate(true);
        end.getInTags().put(EXCEPTION_TAG, new ExceptionInfo(exception));
        return response(end);
    }

    /**
     * Takes on the state of a parked run: its microflow, its states, the screens it passed and its events.
     */
    public void restoreFrom(MFManager parked) {
        microflowId = parked.microflowId;
        microflow = parked.microflow;
        nestedStateStack.clear();
        nestedStateStack.addAll(parked.nestedStateStack);
        stepBackStateStack.clear();
        stepBackStateStack.addAll(parked.stepBackStateStack);
        collectedEvents.clear(false);
        ended = parked.ended;
        eisTagMappings = new HashMap(parked.eisTagMappings);
        mandatedToRaiseTasks = false;
        mandatedToSuppressEvents = false;
    }

    public ClassLoader getNullPointerTollerentClassLoader() {
        return classLoader;
    }

    public void reloadDynamicClassLoader() {
        classLoader = ClassLoaderFactory.getUniversalClassLoader();
    }
}
