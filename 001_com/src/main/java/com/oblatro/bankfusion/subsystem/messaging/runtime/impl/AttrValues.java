/*
 * Bundles message metadata, an attribute list, a default flag and an opaque context with several
 * maps. Callers fill those maps through the references the getters return. isEmpty looks only at
 * the metadata list. Removal of a default row is tracked per table by key presence.
 */
package com.oblatro.bankfusion.subsystem.messaging.runtime.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Utility class to carry meta-data of an object
 */
public class AttrValues {

  private List                msgMeta;
  private List                attrList           = new ArrayList();
  private final Map                 idToValue          = new HashMap();
  private final Map                 mapping            = new HashMap();
  private final Map                 tableDefaults      = new HashMap();
  private boolean             defaultFlag;
  private Object              context;
  private final Map                 defRowRemoved      = new HashMap();

  private final Map     tables   = new HashMap();

  public AttrValues() {}

  /**
   * A null attrList keeps the empty list from the field initializer, so getAttrList stays non-null
   * unless setAttrList is later given null.
   */
  public AttrValues(final List msgMeta, final List attrList, final boolean isDefault, final Object context) {
    this.msgMeta = msgMeta;
    if (attrList != null) {
      this.attrList = attrList;
    }
    this.defaultFlag = isDefault;
    this.context = context;
  }

  public List getMsgMeta() {
    return msgMeta;
  }

  public void setMsgMeta(final List msgMeta) {
    this.msgMeta = msgMeta;
  }

  public List getAttrList() {
    return attrList;
  }

  public void setAttrList(final List attrList) {
    this.attrList = attrList;
  }

  public Map getIdToValue() {
    return idToValue;
  }

  public Map getMapping() {
    return mapping;
  }

  public Map getTableDefaults() {
    return tableDefaults;
  }

  public boolean isDefault() {
    return defaultFlag;
  }

  public void setDefault(final boolean isDefault) {
    this.defaultFlag = isDefault;
  }

  public Object getContext() {
    return context;
  }

  public void setContext(final Object context) {
    this.context = context;
  }

  /**
   * Returns true when the metadata list is null or has no entries; attrList and the maps are not
   * considered.
   */
  public boolean isEmpty() {
    if (msgMeta == null || msgMeta.isEmpty()) {
      return true;
    }
    return false;
  }

  public boolean isDefaultRowRemoved(final String tableName) {
    return defRowRemoved.containsKey(tableName);
  }

  /**
   * Only the key matters. The stored value is null and isDefaultRowRemoved checks containsKey, so
   * repeated calls for the same table change nothing.
   */
  public void setDefaultRowRemoved(final String tableName) {
    defRowRemoved.put(tableName, null);
  }

  public Map getTables()
  {
    return tables;
  }
 
 
}
