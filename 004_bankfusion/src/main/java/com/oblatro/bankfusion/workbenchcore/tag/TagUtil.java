/*
 * Converts between tag value objects and plain Java objects through reflection.
 * convertObjectToValueObject records the object's class and stores it as text when that class can
 * rebuild it from a String, otherwise as the object itself. convertValueObjectToObject reverses
 * this by trying valueOf(String), then a String constructor, then the stored object.
 */
package com.oblatro.bankfusion.workbenchcore.tag;

import com.oblatro.bankfusion.workbenchcore.TagValueObject;
import com.oblatro.bankfusion.workbenchcore.WorkBenchCoreFactory;
import com.fennomex.bankfusion.core.attributes.Attribute;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class TagUtil {
	private static final transient Log LOG = LogFactory
	.getLog(TagUtil.class.getName());

	public static Object convertValueObjectToObject(TagValueObject value) {
		Class[] parameterTypes = new Class[1];
		parameterTypes[0] = String.class;
		Object[] paramsObj = new Object[1];
		try {
			// Looks up a public valueOf(String) on the recorded class, so an Integer holding "42"
			// comes back as 42.
			Method thisMethod = value.getClassType().getMethod("valueOf",
					parameterTypes);
			paramsObj[0] = value.getValue();
			Object returnValue = thisMethod.invoke(value.getClassType(),
					paramsObj);

			return returnValue;
		} catch (Exception e) {
			LOG.error("Error occured while trying to call the valueOf method",
					e.getCause());

			try {
				Constructor constructor = value.getClassType().getConstructor(
						parameterTypes);
				// Second attempt, for classes with a public String constructor such as BigDecimal,
				// where "1.5" becomes new BigDecimal("1.5").
				return constructor.newInstance(value.getValue());

			} catch (Exception e1) {
				LOG.error("Error occured while trying to create an instance",
						e1.getCause());

			}
		}
		// Reached only when both reflective attempts throw.
		return value.getObjectValue();

	}

	public static TagValueObject convertObjectToValueObject(Object object) {
		WorkBenchCoreFactory coreFactory = WorkBenchCoreFactory.eINSTANCE;
		TagValueObject valueObj = coreFactory.createTagValueObject();
		valueObj.setClassType(object.getClass());
		// The String text is kept only when it can be turned back into the object, so an Integer 7
		// is stored as "7".
		if (!canBeRecoveredFromString(object)) {
			valueObj.setObjectValue(object);
		}
		else if(object!=null){
			valueObj.setValue(object.toString());
		}

		return valueObj;

	}

	/**
	 * Looks for valueOf(String) first and only then for a public String constructor; failure of
	 * the first lookup is ignored without logging.
	 */
	private static boolean canBeRecoveredFromString(Object object) {
		Class[] parameterTypes = new Class[1];
		parameterTypes[0] = String.class;
		boolean found = false;
		try {
			object.getClass().getMethod("valueOf", parameterTypes);
			found = true;

		} catch (SecurityException e) {
		} catch (NoSuchMethodException e) {
		}
		if (!found) {
			try {
				object.getClass().getConstructor(parameterTypes);
				found = true;

			} catch (Exception e1) {
				LOG.error("Error occured while trying to create get constructor",
						e1.getCause());
			}
		}

		return found;
	}
	
	/**
	 * A null value adds nothing, so any entry already under the key stays as it was.
	 */
	public static  void setAttributeValueIfNotNull(Attribute attribute, String key, Object value) {
		if (value != null) {
			attribute.getMetaData().put(key, value);
		}
	}

}
