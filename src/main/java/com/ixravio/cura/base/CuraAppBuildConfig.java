/*
 * Copies each public field of a given build configuration class into a map keyed by field name, so
 * other code can read build flags by name; getValue returns null until initCuraAppBuildConfig has
 * run.
 */
package com.ixravio.cura.base;

import android.util.Log;

import com.ixravio.ion.log.Logger;

import java.lang.reflect.Field;
import java.util.HashMap;

public final class CuraAppBuildConfig {

	private static final HashMap<String, Object> mConfig = new HashMap<>();

	public static Object getValue(String name) {
		return mConfig.get(name);
	}

	public static void initCuraAppBuildConfig(Class<?> buildConfig) {
		if (buildConfig == null) {
			return;
		}

		// Clearing first makes a second call replace the earlier values rather than merge with
		// them.
		mConfig.clear();
		for (Field field : buildConfig.getFields()) {
			try {
				mConfig.put(field.getName(), field.get(null));
			}
			catch (IllegalAccessException e) {
				Logger.log(Log.DEBUG, "CuraAppBuildConfig", "Failed to get field on build config", e);
			}
		}

	}

}
