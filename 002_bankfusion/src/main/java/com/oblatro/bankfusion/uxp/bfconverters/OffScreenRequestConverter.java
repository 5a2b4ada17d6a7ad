package com.oblatro.bankfusion.uxp.bfconverters;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * This Converter class is specially programmed for use with the Off Screen
 * Capability, if one needs to consume it for any other purpose, this would
 * require some additional coding
 */
public class OffScreenRequestConverter {

	/**
	 * Takes the <code>formData</code> sent by the user of the API and converts it into a format
	 * which can be consumed directly by the BankFusion backend
	 * 
	 * @param formData
	 * @return a HashMap holding the same keys and values as <code>formData</code>
	 * @throws Exception
	 */
	public static HashMap<String, Object> convertToBankFusionInputdata(Map<String, String> formData) throws Exception {
		// Copies every entry unchanged into a new map, so changes to the result do not touch
		// formData.
		HashMap<String, Object> map = new HashMap<String, Object>();
		// A null formData throws here; an empty one gives an empty map.
		Set<?> set = formData.keySet();
		if (set != null) {
			Iterator<?> itr = set.iterator();
			while (itr.hasNext()) {
				String key = (String) itr.next();
				String value = formData.get(key);
				map.put(key, (Object) value);
			}
		}
		return map;
	}

}
