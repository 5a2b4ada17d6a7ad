/*
 * Converts a BFDeviceTransformedObject to and from one flat JSON object that holds a marker
 * property, the device name and operation, the payload class name and the payload's own fields
 * side by side. serialize records each payload class name it writes in a static set shared by
 * every adapter instance. deserialize loads a payload class only if its name is in that set. So
 * within one class loader, a payload can be read back only after a payload of the same class has
 * been serialized.
 */
package com.oblatro.bankfusion.uxp.device;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.oblatro.bankfusion.subsystem.device.runtime.impl.BFDeviceTransformedObject;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class BFDeviceAdapter implements	JsonSerializer<BFDeviceTransformedObject>,
		JsonDeserializer<BFDeviceTransformedObject> {

	private static final transient Log LOG = LogFactory
			.getLog(BFDeviceAdapter.class.getName());

	private static final String BF_DEVICE_NAME = "DeviceName";

	private static final String BF_DEVICE_OPERATION = "DeviceOperation";

	private static final String BF_DEVICE_PAYLOAD_CLASS = "PayloadClass";

	private static final String BF_DEVICE_RESPONSE_UNIQUE_IDENTIFIER = "BFDRUID";

	// The payload classes sent to the devices: the only ones read back
	private static final Set<String> SENT_PAYLOAD_CLASSES = Collections.synchronizedSet(new HashSet<String>());

	
	// The payload's fields are copied into the same top-level object as the device properties
	@Override
	public JsonElement serialize(BFDeviceTransformedObject src, java.lang.reflect.Type typeOfSrc,
			JsonSerializationContext context) {
		final JsonObject obj = new JsonObject();
		// The marker's value is its own key, so every serialized object carries this fixed
		// property.
		obj.addProperty( BF_DEVICE_RESPONSE_UNIQUE_IDENTIFIER,  BF_DEVICE_RESPONSE_UNIQUE_IDENTIFIER);
		obj.addProperty( BF_DEVICE_NAME,  src.getDeviceName());
		obj.addProperty( BF_DEVICE_OPERATION,  src.getDeviceOperation());
		final Object value = src.getPayLoadObject();
		// A payload that is null or whose toString is empty is left out completely, with no class
		// name and no fields, so it deserializes to a null payload.
		if (null != value && !(value.toString().isEmpty())) {
			obj.addProperty(BF_DEVICE_PAYLOAD_CLASS, value.getClass().getName());
			SENT_PAYLOAD_CLASSES.add(value.getClass().getName());
			final JsonElement serialize = context.serialize(value);
			// The payload must serialize to a JSON object; a payload that becomes a primitive or
			// an array makes getAsJsonObject throw.
			final JsonObject jsonObject = serialize.getAsJsonObject();
			for (Map.Entry<String, JsonElement> e : jsonObject.entrySet()) {
				// Payload fields are added after the device properties, so a payload field with
				// the same key, such as DeviceName, replaces that value.
				obj.add(e.getKey(), e.getValue());
			}
		}
		return obj;
	}

	// After the device properties are removed, the remaining properties form the payload
	@Override
	public BFDeviceTransformedObject deserialize(JsonElement json,
			java.lang.reflect.Type type, JsonDeserializationContext context)
			throws JsonParseException {
		final JsonObject jsonObject = json.getAsJsonObject();
		// remove takes these properties out of the input object, so only the remaining properties
		// reach the payload deserialization below.
		String deviceName = jsonObject.remove(BF_DEVICE_NAME).getAsString();
		String deviceOperation = jsonObject.remove(BF_DEVICE_OPERATION).getAsString();
		Object payLoadObject = null;

		if (null != jsonObject.get(BF_DEVICE_PAYLOAD_CLASS)) {
			String payLoadClassName = jsonObject.remove(BF_DEVICE_PAYLOAD_CLASS).getAsString();
			Class<?> payLoadClass = null;
			try {
				// The check runs before Class.forName, so a class name that was never serialized
				// is rejected without being loaded.
				if (!SENT_PAYLOAD_CLASSES.contains(payLoadClassName)) {
					throw new JsonParseException("Payload class " + payLoadClassName + " was not sent to a device");
				}
				payLoadClass = Class.forName(payLoadClassName);

			} catch (ClassNotFoundException e) {
				LOG.error("Payload class name: " + payLoadClassName);
				LOG.error("Error while unmarshalling", e);
			}
			payLoadObject = context.deserialize(jsonObject, payLoadClass);
		}

		final BFDeviceTransformedObject deviceTransformedObject = new BFDeviceTransformedObject();
		deviceTransformedObject.setDeviceName(deviceName);
		deviceTransformedObject.setDeviceOperation(deviceOperation);
		deviceTransformedObject.setPayLoadObject(payLoadObject);
		return deviceTransformedObject;
	}	
}
