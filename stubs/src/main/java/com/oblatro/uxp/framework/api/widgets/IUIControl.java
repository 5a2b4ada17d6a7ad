/*
 * Plain stand-in for the UXP web UI framework host API (see README, "Stand-ins"): only the members the BankFusion
 * UXP plug-in (002_bankfusion) and its example host call.
 */
package com.oblatro.uxp.framework.api.widgets;

/** A widget of a form; its type is the UXP widget code it was made for (UXFactory.getUIControl). */
public interface IUIControl {

    String getId();

    void setId(String id);

    String getName();

    void setName(String name);

    int getType();

    void setType(int type);

    String getValue();

    void setValue(String value);

    String getDataType();

    void setDataType(String dataType);

    boolean isVisible();

    void setVisible(boolean visible);

    void setDisabled(boolean disabled);

    boolean isFooter();

    void setFooter(boolean footer);

    boolean isRelatedItem();

    void setRelatedItem(boolean relatedItem);

    boolean isMandatory();

    void setMandatory(boolean mandatory);

    void setMaxlength(String maxlength);

    void setTabIndex(int tabIndex);

    void setTextRightAligned();

    void setUIValidations(IUIValidation validations);

    void addEvent(IUIEvent event);

    IPositionInformation getPositionInformation();

    IPixelInformation getPixelInformation();
}
