/*
 * Runs a JSON-described sequence of reflective steps and returns their simple results as JSON.
 * Steps are read as "i1" to "iN" for N = invokeCount. Each step reads a static or instance field,
 * calls a constructor, or calls a method. A non-null result is saved under its step key, so later
 * steps can use it as a target ("pointer") or as an argument of type "pointer". The saved results
 * are cleared at the start of each run, so they never carry over between calls.
 */
package org.cocos2dx.javascript;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;

import org.json.JSONObject;

public class ReflectUtil {
	
	/**
	 * Step results keyed "i1", "i2" and so on; read by getParamsArray for "pointer" arguments.
	 */
	private static HashMap<String, Object> pointerMap = new HashMap<String, Object>();
	
	public static String doByRelect(String json) {
		Object retObj = null;
		Object[] paramsObj = null;
		Class[] paramsClass = null;
		JSONObject retJsonObj = new JSONObject();
		try {
			// success starts at 0 and becomes 1 only after every step finishes. An exception
			// leaves it 0 but keeps the outputs of steps already done.
			retJsonObj.put("success", 0);
			pointerMap.clear();
			
			JSONObject jsonObj = new JSONObject(json);
			int invokeCount = jsonObj.optInt("invokeCount");
			// A missing or non-positive invokeCount returns {"success":0,"msg":"invokeCount
			// error"}.
			if (invokeCount <= 0) {
				retJsonObj.put("msg", "invokeCount error");
				return retJsonObj.toString();
			} else {
				for (int i = 0; i < invokeCount; i++) {
					String key = "i" + (i + 1);
					JSONObject node = jsonObj.getJSONObject(key);
					String method = node.optString("method");
					String className = node.optString("class");
					Class clazz = Class.forName(className);
					
					String poi = node.optString("pointer");
					String property = node.optString("property");
					int paramsCount = node.optInt("paramsCount");
					// 每次调用都重新取参数，没有参数时为 null
					paramsClass = null;
					paramsObj = null;
					if (paramsCount > 0) {
						HashMap<String, Object[]> retParams = getParamsArray(node, paramsCount);
						// getParamsArray returns null only when it caught an exception.
						if (retParams != null) {
							paramsClass = (Class[]) retParams.get("class");
							paramsObj = retParams.get("object");
						} else {
							retJsonObj.put("msg", "params error");
							return retJsonObj.toString();
						}
					}
					Field field = null;
					Method targetMethod = null;
					// A non-empty "property" means a field read, and "method" is ignored. The
					// search walks up superclasses, so inherited private fields are found. If no
					// class declares the field, field stays null and the outer catch ends the run
					// with success 0.
					if (!"".equals(property)) {
						while (clazz != null) {
							try {
								field = clazz.getDeclaredField(property);
								break;
							} catch (Exception e) {
								clazz = clazz.getSuperclass();
							}
						}
						field.setAccessible(true);
						// An empty pointer reads a static field; otherwise the target is an
						// earlier result, for example "pointer":"i1".
						if ("".equals(poi)) {	// static
							retObj = field.get(null);
						} else {
							retObj = field.get(pointerMap.get(poi));
						}
					} else {
						if ("new".equals(method)) {
							// With no parameters, paramsClass is null, which selects the
							// no-argument constructor.
							Constructor constructor = clazz.getDeclaredConstructor(paramsClass);
							constructor.setAccessible(true);
							retObj = constructor.newInstance(paramsObj);
						} else {
							// Same superclass walk as for fields, matching the exact parameter
							// classes built by getParamsArray.
							while (clazz != null) {
								try {
									targetMethod = clazz.getDeclaredMethod(method, paramsClass);
									break;
								} catch (Exception e) {
									clazz = clazz.getSuperclass();
								}
							}
							targetMethod.setAccessible(true);
							
							if (!"".equals(poi)) {
								retObj = targetMethod.invoke(pointerMap.get(poi), paramsObj);
							} else {
								retObj = targetMethod.invoke(null, paramsObj);
							}
						}
					}
					
					// Only these four types go into the JSON under the step key; other objects are
					// kept only for later steps. For example, a method returning int 5 is boxed to
					// Integer and appears as "i2":5.
					if (retObj instanceof String || retObj instanceof Integer
							|| retObj instanceof Boolean || retObj instanceof Double) {
						retJsonObj.put(key, retObj);
					}
					if (retObj != null) {
						pointerMap.put(key, retObj);
					}
					SDKTools.sdkLog(key + ":" + retObj);
				}
			}
			retJsonObj.put("success", 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String retJson = retJsonObj.toString();
		SDKTools.sdkLog("retJson:" + retJson);
		return retJson;
	}
	
	/**
	 * Reads "arg1" to "argN". A "pointer" type takes an earlier step's result. forceType then
	 * overrides type, so forceType "string" replaces a looked-up pointer with the value string.
	 * Primitive types switch the class so lookups match signatures such as set(int). Any other
	 * type leaves a null value with the class from "class".
	 */
	public static HashMap<String, Object[]> getParamsArray(JSONObject json, int paramsCount) {
		HashMap<String, Object[]> retVal = null;
		try {
			Class[] retClass = new Class[paramsCount];
			Object[] retObject = new Object[paramsCount];
			for (int j = 0; j < paramsCount; j++) {
				JSONObject arg = json.getJSONObject("arg" + (j + 1));
				// Class.forName runs for every argument, so an "int" argument still needs a
				// loadable name here, such as "java.lang.Integer", which is then replaced by
				// int.class.
				retClass[j] = Class.forName(arg.optString("class"));
				String type = arg.getString("type");
				if ("pointer".equals(type)) {
					String poiKey = arg.optString("value");
					retObject[j] = pointerMap.get(poiKey);
				}
				String forceType = arg.optString("forceType");
				if (!"".equals(forceType)) {
					type = forceType;
				}
				if ("string".equals(type)) {
					retObject[j] = arg.optString("value");
				} else if ("int".equals(type)) {
					retObject[j] = arg.optInt("value");
					retClass[j] = int.class;
				} else if ("Integer".equals(type)) {
					retObject[j] = arg.optInt("value");
					retClass[j] = Integer.class;
				} else if ("boolean".equals(type)) {
					retObject[j] = arg.optBoolean("value");
					retClass[j] = boolean.class;
				} else if ("Boolean".equals(type)) {
					retObject[j] = arg.optBoolean("value");
					retClass[j] = Boolean.class;
				} else if ("double".equals(type)) {
					retObject[j] = arg.optDouble("value");
					retClass[j] = double.class;
				} else if ("Double".equals(type)) {
					retObject[j] = arg.optDouble("value");
					retClass[j] = Double.class;
				}
			}
			// The map is built only if every argument parsed; any exception returns null.
			retVal = new HashMap<String, Object[]>();
			retVal.put("class", retClass);
			retVal.put("object", retObject);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return retVal;
	}
	
}
