/*
 * Maps names of the form "R.<nested class>.<field>" to int resource ids. The map is filled by
 * reflection over the public nested classes of an R class. getResId loads the fixed appR class on
 * the first call that finds the map empty, and every other lookup method forwards to getResId, so
 * all of them share one static map.
 */
package com.dalrator.sdk.engine;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * Resource ids by name: "R.layout.window_title" gives the int of R.layout.window_title. The map is
 * read by reflection from the app's R class, on the first lookup or by mountRessources.
 */
public class ResourceLookup {
	private static final String appR = "com.dalrator.apps.zhongguochihuo.R";
	private static Map<String, Integer> resources = new HashMap<String, Integer>();

	public static void mountRessources(String className) {
		try {
			for (Class<?> type : Class.forName(className).getClasses()) {
				for (Field field : type.getFields()) {
					if (field.getType() == int.class) {
						// Only plain int fields are kept, so int[] fields are skipped.
						// getInt(null) works because R fields are static. A repeated key
						// overwrites the earlier id.
						resources.put("R." + type.getSimpleName() + "." + field.getName(), field.getInt(null));
					}
				}
			}
		} catch (Exception e) {
			// A failure keeps whatever entries were read before it.
			e.printStackTrace();
		}
	}

	public static int size() {
		return resources.size();
	}

	/**
	 * 0 when the name is not a resource of the app.
	 */
	public static int getResId(String name) {
		// If appR cannot be loaded, the map stays empty, so every later call retries the load and
		// returns 0.
		if (resources.isEmpty()) {
			mountRessources(appR);
		}
		Integer id = resources.get(name);
		return id == null ? 0 : id;
	}

	public static int getResourceId(String name) {
		return getResId(name);
	}

	public static int resourceId(String name) {
		return getResId(name);
	}

	public static int resolve(String name) {
		return getResId(name);
	}

	public static int getIdentifier(String name) {
		return getResId(name);
	}

	public static int getId(String name) {
		return getResId(name);
	}

	public static int getIdByName(String name) {
		return getResId(name);
	}
}
