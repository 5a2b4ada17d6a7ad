package com.oblatro.bankfusion.subsystem.messaging.runtime.impl;

import com.fennomex.bankfusion.core.IReorganisable;
import com.fennomex.bankfusion.events.TechnicalEventSupport;
import com.fennomex.bankfusion.utils.BankFusionMessages;
import com.fennomex.bankfusion.utils.IEventCodes;
import com.fennomex.bankfusion.utils.Tracer;

import java.util.Iterator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class contains the System Message Number and a version of StatusSuccess
 * to do the pull from the appropriate table case.
 */
public class StatusException extends com.fennomex.bankfusion.messaging.transformations.status.StatusMessageMapper
        implements IReorganisable {

    /**
     * Registered with Tracer when the class loads.
     */
    public static final String cvsRevision = "$Revision: 1.4 $";
    static {
        Tracer.register(cvsRevision);
    }
    private static final transient Log logger = LogFactory.getLog(StatusException.class.getName());

    private String bfCode;
    private String subsystemName;
    private String subsystemClassName;
    /**
     * Set by reorganise when bfCode parses as an int. bfCode is then used directly as the
     * exception number.
     */
    private boolean integerCode;

    /**
     * @return Returns the bfCode.
     */
    public String getBfCode() {
        return bfCode;
    }

    /**
     * @param bfCode
     *            The bfCode to set.
     */
    public void setBfCode(String bfCode) {
        this.bfCode = bfCode;
    }

    /**
     * @return Returns the subsystemName.
     */
    public String getSubsystemName() {
        return subsystemName;
    }

    /**
     * @param subsystemName
     *            The subsystemName to set.
     */
    public void setSubsystemName(String subsystemName) {
        this.subsystemName = subsystemName;
    }

    /**
     * @return Returns the subsystemClassName.
     */
    public String getSubsystemClassName() {
        return subsystemClassName;
    }

    /**
     * @param subsystemClassName
     *            The subsystemClassName to set.
     */
    public void setSubsystemClassName(String subsystemClassName) {
        this.subsystemClassName = subsystemClassName;
    }

    /**
     * Resolution order: default marker, numeric code, explicit subsystem class, then subsystem
     * name. The result is a decimal string, or null after event 10600046 when the name is not
     * found.
     */
    public String getExceptionNumber() {
        if (StatusMessageMapper.DEFAULT.equals(bfCode)) {
            return StatusMessageMapper.DEFAULT;
        }
        // Relies on reorganise having run. Before that, a numeric bfCode takes the subsystem path.
        if (integerCode) {
            return bfCode;
        }

        if (subsystemClassName != null) {
            return getByClassName();
        }

        // Needs the status config and subsystemName. StatusConfig sets the config before calling
        // this.
        Iterator i = getStatusConfig().getSubsystemList().iterator();
        while (i.hasNext()) {
            StatusSubsystem ss = (StatusSubsystem) i.next();
            if (subsystemName.equals(ss.getName())) {
                // The class name is cached, so later calls skip this search.
                subsystemClassName = ss.getClassName();
                return getByClassName();
            }
        }

        TechnicalEventSupport.getInstance().raiseTechnicalErrorEvent(10600046,
                new Object[] { subsystemName, bfCode }, logger);

        return null;
    }

    /**
     * Resolve the event number of the bfCode through the subsystem's event codes.
     */
    private String getByClassName() {
        IEventCodes codes = BankFusionMessages.getInstance().getEventCodesForSubsystem(subsystemClassName);
        return Integer.toString(codes.getEventNumber(bfCode));
    }

    /**
     * @see com.fennomex.bankfusion.core.IReorganisable#reorganise()
     */
    public void reorganise() {
        super.reorganise();

        if (bfCode == null) {
            TechnicalEventSupport.getInstance().raiseTechnicalErrorEvent(10600048, new Object[0], logger);
        }

        if (StatusMessageMapper.DEFAULT.equals(bfCode)) {
            if (getMsgResourceID() == null) {
                TechnicalEventSupport.getInstance().raiseTechnicalErrorEvent(10600047, new Object[0],
                        logger);
            }
            return;
        }

        // Values such as "40123" or "-5" parse. Text codes, or numbers outside the int range,
        // throw here and go through the subsystem checks.
        try {
            Integer.parseInt(bfCode);
            // The exception is not thrown here.
            // It means that the bfCode is integer and
            // there's no need to check the subsystemName and
            // subsystemClassName.
            integerCode = true;
            return;
        } catch (NumberFormatException e) {
            // need to do nothing here.
        }

        // A non-numeric code needs exactly one of subsystemName or subsystemClassName. Neither
        // raises 10600045, and both raise 10600049.
        if (subsystemName == null && subsystemClassName == null) {
            TechnicalEventSupport.getInstance().raiseTechnicalErrorEvent(10600045,
                    new Object[] { bfCode }, logger);

        }

        if (subsystemName != null && subsystemClassName != null) {
            TechnicalEventSupport.getInstance().raiseTechnicalErrorEvent(10600049,
                    new Object[] { bfCode, subsystemName, subsystemClassName }, logger);
        }

    }
}
