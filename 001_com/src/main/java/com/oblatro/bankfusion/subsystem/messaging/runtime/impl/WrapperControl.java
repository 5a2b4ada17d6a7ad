package com.oblatro.bankfusion.subsystem.messaging.runtime.impl;

import com.fennomex.bankfusion.core.DataType;
import com.fennomex.bankfusion.core.UIDisplayType;

import java.util.Hashtable;

/**
 * Builder class used to simplify the process of building the metadata of a
 * UI control.
 */
public class WrapperControl {
	
	// keyed by the numeric property codes of the control metadata
	protected Hashtable metadata = new Hashtable();
	
	/**
	 * Set the id of the attribute wrapper
	 * 
	 * 
	 */
	public void setName(String name) {
		// Hashtable rejects null values, so every setter here throws NullPointerException on a
		// null argument.
		metadata.put("044", name);
	}
	
	/**
	 * Retrieve the id of the attribute wrapper
	 * 
	 * 
	 */
	public String getName() {
		return (String) metadata.get("044");
	}
	
	
	/**
	 * Set the type of the attribute wrapper
	 * 
	 * 
	 */
	public void setType(String attrType) {
		metadata.put("318", attrType);
	}
	
	/**
	 * Set the text of the attribute wrapper
	 * 
	 * 
	 */
	public void setText(String text) {
		metadata.put("138", text);
	}
	
	/**
	 * Set the datatype of the attribute wrapper. It can take one of values
	 * defined in {@link com.fennomex.bankfusion.core.DataType}.
	 */
	
	public void setDataType(DataType dataType) {
		metadata.put("009", dataType);
	}
	
	/**
	 * Set the display type of the attribute wrapper. It can take one of values
	 * defined in {@link com.fennomex.bankfusion.core.UIDisplayType}.
	 */
	
	public void setDisplayType(UIDisplayType displayType) {
		metadata.put("047", displayType);
	}
	
	/**
	 * Set the default value of the attribute wrapper. It must conform to the
	 * data type.
	 */
	
	public void setDefaultValue(Object value) {
		metadata.put("011", value);
	}
	
	/**
	 * Set the containing panel of the attribute wrapper.
	 */
	
	public void setContainingPanel(String panel) {
		metadata.put("496", panel);
	}
	
	/**
	 * Set the value of the attribute wrapper. The type of the
	 * argument must render a valid string when toString is invoked.
	 */
	
	public void setValue(Object value) {
		metadata.put("010", value);
	}
	
	/**
	 * Set the x position for the attribute wrapper.
	 */
	
	public void setxPos(Integer xPos) {
		metadata.put("141", xPos);
	}
	
	/**
	 * Set the y position for the attribute wrapper
	 * 
	 * 
	 */
	
	public void setyPos(Integer yPos) {
		metadata.put("142", yPos);
	}
	
	/**
	 * Set the width of the control and its label width. For a separator the
	 * label width is ten times the given width.
	 */
	
	public void setWidth(Integer width) {
		metadata.put("143", width);
		// Reads the display type already stored, so setDisplayType must be called before setWidth.
		// The check is by identity. A separator of width 5 gets label width 50, and any other
		// control gets label width 5.
		if (metadata.get("047") == UIDisplayType.SEPARATOR) {
			metadata.put("521", 10 * width.intValue());
		} else {
			metadata.put("521", width);
		}
	}
	
	/**
	 * Set the height of the attribute wrapper.
	 */
	
	public void setHeight(Integer height) {
		metadata.put("144", height);
	}
	
	
	
	/**
	 * Set the id of the attribute wrapper
	 * 
	 * 
	 */
	public void setId(String attrId) {
		// Uses the same key "044" as setName, so whichever of the two runs last wins.
		metadata.put("044", attrId);
	}
	
	public void setImplType(String implType) {
		metadata.put("ImplementationType", implType);
	}
	
	public void setAssociatedControlName(String udfName) {
		metadata.put("associatedControlName", udfName);
	}
	
	/**
	 * Returns the live table, not a copy, so changes made by the caller show up in this builder.
	 */
	public Hashtable getMetadata() {
		return metadata;
	}
	
    public void setUdfType(int udfType) {
        // Autoboxed to Integer, which is the type getUdfType casts back to.
        metadata.put("537", udfType);
    }
    
    public Integer getUdfType() {
        return (Integer) metadata.get("537");
    }
}
