/*
 * Converts objects to and from JSON with one shared Gson instance; clone is a round trip that
 * returns a new object of the same runtime class.
 */
package art.library.interop.serialization;

import art.library.model.devices.colors.controller.M.M_ControllerConfiguration;
import art.library.model.devices.colors.controller.M.M_SubcontrollerConfiguration;
import com.google.gson.Gson;
import java.lang.reflect.Type;

public class Serialization
{
	private static final Gson gson = new Gson();

	public static Object clone(Object object)
	{
		return fromJSON(toJSON(object), object.getClass());
	}

	public static String toJSON(Object object)
	{
		return gson.toJson(object);
	}

	public static <T> T fromJSON(String json, Type type)
	{
		T result = gson.fromJson(json, type);
		// The transient back-link is not in the JSON, so each subcontroller gets it here; without
		// it, the subcontrollers' getTrafficGroup would fail.
		if (result instanceof M_ControllerConfiguration cc)
		{
			for (M_SubcontrollerConfiguration subcontroller : cc.lsubcontroller)
			{
				subcontroller.controllerConfiguration = cc;
			}
		}
		return result;
	}
}
