package com.fennomex.bankfusion.core;

/**
 * How a control of a screen is displayed. Screen metadata holds these under key "047"; a type's name
 * ({@link #toString()}) is how the UI names it, e.g. "LABEL" or "BUTTON".
 */
public enum UIDisplayType {

    CHECKBOX(1),
    RADIOBUTTON(2),
    COMBOBOX(6),
    TABLE(7),
    EDITABLECOMBOBOX(8),
    LIST(8),
    TEXTBOX(9),
    MASKED_TEXTFIELD(9),
    MASKED_VALUE_TEXTFIELD(12),
    BUTTON(10),
    LABEL(11),
    SEPARATOR(14),
    /** a label that shows a value that cannot be edited */
    VALUE_LABEL(15),
    PANEL(5),
    IMAGE_JPG(17),
    SPACER(31);

    /** the UI control type that shows it */
    private final int type;

    UIDisplayType(int type) {
        this.type = type;
    }

    /**
     * @return the type of the UI control that shows it, as the UI's control and converter factories number them
     *         (e.g. 7 for a grid, 10 for a button)
     */
    public int getType() {
        return type;
    }
}
