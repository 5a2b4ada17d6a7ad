package com.oblatro.bankfusion.subsystem.messaging.runtime.impl;

/**
 * The mapping of a transformation stage's input format to the BankFusion-side
 * format.
 * 
 * 
 */
public class StatusSourceMap {

    /** The length attribute of the source */
    private int length;

    /** The sourceOffset attribute of the source */
    private int sourceOffset;

    /** The destOffset attribute of the source */
    private int destOffset;

    /**
     * @return Returns the destOffset.
     */
    public int getDestOffset() {
        // Plain holder of three ints with no range checks. Unset values are 0, and negative or
        // overlapping offsets are kept as given.
        return destOffset;
    }

    /**
     * @param destOffset
     *            The destOffset to set.
     */
    public void setDestOffset(int destOffset) {
        this.destOffset = destOffset;
    }

    /**
     * @return Returns the length.
     */
    public int getLength() {
        return length;
    }

    /**
     * @param length
     *            The length to set.
     */
    public void setLength(int length) {
        this.length = length;
    }

    /**
     * @return Returns the sourceOffset.
     */
    public int getSourceOffset() {
        return sourceOffset;
    }

    /**
     * @param sourceOffset
     *            The sourceOffset to set.
     */
    public void setSourceOffset(int sourceOffset) {
        this.sourceOffset = sourceOffset;
    }
}
