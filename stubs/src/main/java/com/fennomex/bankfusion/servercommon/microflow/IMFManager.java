/*
 * Plain stand-in for the BankFusion microflow engine (see README, "Stand-ins"): only the members the messaging
 * gateway and the microflow commands call.
 */
package com.fennomex.bankfusion.servercommon.microflow;

import com.fennomex.bankfusion.messaging.core.MessageDescriptor;
import com.fennomex.bankfusion.servercommon.commands.BankFusionEnvironment;
import com.oblatro.bankfusion.common.exception.BankFusionException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * The manager of one running microflow (one runtime microflow ID of a user session). A run returns its steps as
 * a HashMap whose "038" is the ActivityStep reached: a screen (the run waits for the user's answers) or the
 * end step ("EndFatom", whose input tags are the microflow's output tags).
 */
public interface IMFManager {

    /**
     * @return the events (exceptions) raised while the microflow ran
     */
    CollectedEvents getCollectedEvents();

    /**
     * Ends the microflow with the exception.
     *
     * @return the response to send back for it: {"038": the end step, whose tags carry the exception}
     */
    Object processException(BankFusionException exception, BankFusionEnvironment env);

    /**
     * @return the runtime ID of this run
     */
    String getRunTimeMFID();

    void setRunTimeMFID(String runtimeMFID);

    /**
     * @return the messages of the start step of the microflow (MessageDescriptor), which this run is to run
     */
    List getStartFatomMessages(String microflowId);

    /**
     * Runs the microflow of the environment from its start, its input tags from the environment's data, to the
     * first screen or its end.
     */
    HashMap executeMF(BankFusionEnvironment env);

    /**
     * Takes the user's answers from the environment's data and goes on from the screen the run waits at.
     */
    HashMap executeNextStep(BankFusionEnvironment env);

    /**
     * @return the screen the run waits at, once more
     */
    HashMap reExecuteCurrentStep(BankFusionEnvironment env);

    /**
     * Goes back to the screen before the one the run waits at, with the tags it had then.
     */
    HashMap executePreviousStep(BankFusionEnvironment env);

    /**
     * Goes back to the screen before the one the run waits at, without showing it.
     *
     * @return TRUE if there was one, else FALSE
     */
    Boolean resyncPreviousStep(BankFusionEnvironment env);

    /**
     * @return the screens passed, the oldest first (each a Stack of the nested microflow states at that screen)
     */
    Stack getPreviousStepStack();

    /**
     * @return the page of a table of the screen the run waits at that the environment's data ("104") asks for
     */
    Object handlePaging(BankFusionEnvironment env);

    /**
     * @return the message the run expects next (the answer to its screen), or null
     */
    MessageDescriptor getExpectedIncomingMsgDesc(BankFusionEnvironment env);

    /**
     * Keeps the mapping of the screen's attributes to the microflow's tags that the UXP client uses.
     */
    void updateEISTagMappings(Map tagMappings);

    /**
     * Puts the values of the user defined fields of the answer into the tags of the run.
     *
     * @param udfPanels the UDF panels of the screen (by panel: the business object)
     * @param commandData the answer
     * @param tagMappings the mapping of the screen's attributes to tags
     */
    void updateUdfData(HashMap udfPanels, HashMap commandData, Map tagMappings);

    /**
     * Raises what interrupts the run: a parked microflow, or the events collected that the user must see.
     *
     * @param clearEvents true to forget the events once raised
     */
    void checkForInterruptions(boolean clearEvents);

    /**
     * Forgets the events collected.
     *
     * @param suppressWarnings true if the user has seen the warnings and goes on
     */
    void resetInterruptionInfo(boolean suppressWarnings);

    void setMandatedToSuppressEvents(boolean mandatedToSuppressEvents);

    void setMandatedToRaiseTasks(boolean mandatedToRaiseTasks);

    /**
     * Notes that the client has shown the screen back to the user.
     */
    void handleShowBackNotification();

    void incrementEventsRaised(int count);

    void setOptimizedMode(boolean optimizedMode);

    void setRetry(boolean retry);

    /**
     * Notes the end of the run, when it has ended.
     */
    void recordWorkFlowCompletion();

    /**
     * @return the class loader of the microflow's classes, or null before it is loaded
     */
    ClassLoader getNullPointerTollerentClassLoader();

    void reloadDynamicClassLoader();
}
