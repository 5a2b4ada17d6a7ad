package com.oblatro.bankfusion.workbenchcore.transform;

/**
 * This interface represents a transformer providing 
 * methods to transform a given object of a given type to a target class.
 * 
 *
 */
public interface ITransformer {
	
	/**
	 * set the object to be transformed
	 * 
	 * @param objectToBeTransformed
	 *            the object to be transformed
	 */
	public void setObjectToBeTransformed(Object objectToBeTransformed);

	/**
	 * set the class to which the object should be transformed
	 * 
	 * @param targetClass
	 *            the class to be transformed to
	 */
	
	public void setTargetClass(Class targetClass);
	/**
	 * executes the transformation operation
	 * 
	 * @return the transformed Object
	 */
	public Object transform();
	
	
	/**
	 * Use this method to set any additional parameters (or metadata) required by the transformer 
	 * @param key  the identifier of the data or any object as key that may be part of this map
	 * @param value the value of the data or any object as key that may be part of this map 
	 */
	public  void setAdditionalParameters(String key, Object value);
}
