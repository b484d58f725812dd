/*
 * Converts between plain Java objects and org.json objects by reflection. toJsonObject walks an
 * object's public fields, recursing into nested objects and lists. newFromJson and fillFromJson
 * copy top-level JSON values into an object's declared fields. newNestedFromJson and
 * fillNestedFromJson copy into public fields and also build nested objects and typed lists. Errors
 * are printed and the affected field is left out or unchanged, so callers get partial results
 * rather than exceptions.
 */
package com.ralvedex.doctor.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {
	public static JSONObject toJsonObject(Object obj) {
		JSONObject json = new JSONObject();
		try {
			// getFields returns public fields, including inherited ones. Static final constants
			// are skipped and null values are omitted from the output.
			Field[] fields = obj.getClass().getFields();
			for (Field field : fields) {
				boolean isStaticFinal = Modifier.isStatic(field
						.getModifiers())
						&& Modifier.isFinal(field.getModifiers());
				if (!isStaticFinal) {
					Object val = field.get(obj);
					if (val != null) {
						if (val instanceof String || val instanceof Long
								|| val instanceof Integer
								|| val instanceof Double
								|| val instanceof Float
								|| val instanceof Boolean
								|| val instanceof Byte) {

							json.put(field.getName(), val);

						} else if (val instanceof List) {
							List<?> vlist = (List<?>) val;
							JSONArray jlist = new JSONArray();
							for (Object item : vlist) {
								if (item instanceof String || item instanceof Number
										|| item instanceof Boolean) {
									jlist.put(item);
									continue;
								}
								JSONObject jitem = toJsonObject(item);
								if (jitem != null)
									jlist.put(jitem);
							}
							json.put(field.getName(), jlist);

						} else {
							JSONObject subJson = toJsonObject(val);
							json.put(field.getName(), subJson);
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}

		return json;
	}

	public static String toJsonString(Object obj) {// converts an object to a json string
		JSONObject json = toJsonObject(obj);
		return json == null ? "出错啦！！！" : json.toString();
	}

	/**
	 * Needs a no-argument constructor that newInstance can call; a null JSON object or any failure
	 * returns null.
	 */
	public static Object newFromJson(Class cls, JSONObject obj) {
		Object res = null;
		if (obj == null)
			return res;

		try {
			res = cls.newInstance();
			fillFromJson(res, obj);
		} catch (Exception e) {
			e.printStackTrace();
			res = null;
		}

		return res;
	}

	/**
	 * this fills var's declared fields with values from json object
	 */
	public static void fillFromJson(Object var, JSONObject obj) {
		if (obj == null)
			return;

		try {
			// getDeclaredFields covers every field of the class itself, private ones included
			// through setAccessible, but not inherited ones.
			Field[] fields = var.getClass().getDeclaredFields();
			for (Field field : fields) {
				field.setAccessible(true);
				if (Modifier.isFinal(field.getModifiers())) {
					continue;
				}

				String fname = field.getName();
				Object val = obj.opt(fname);
				if (val != null) {
					// A JSON null (whose toString is "null"), the string "null" and an empty
					// string all leave the field unchanged.
					if ("null".equals(val.toString())||"".equals(val))
						continue;
					try {
						// The raw JSON value is assigned without conversion. A mismatch, such as
						// the JSON string "5" for an int field, throws; the error is printed and
						// the field is skipped.
						field.set(var, val);
					} catch (IllegalArgumentException e1) {
						System.out.println("Error-=-=-=-" + e1.getMessage());
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * this method creates a new Object and fill it with json object
	 * 
	 * @param cls
	 * @param obj
	 */
	public static Object newNestedFromJson(Class cls, JSONObject obj) {
		Object res = null;
		try {
			res = cls.newInstance();
		} catch (Exception e) {
			e.printStackTrace();
			res = null;
			return res;
		}
		// Returns null when instantiation fails or when obj is null.
		res = fillNestedFromJson(res, obj);
		return res;
	}

	/**
	 * this fills res's public fields with values from json object, including nested objects and lists
	 * 
	 * @param res
	 *            ：javaBean对象
	 * @param jsObj
	 *            : json对象
	 */
	public static Object fillNestedFromJson(Object res, JSONObject jsObj) {
		if (res == null || jsObj == null) {
			return null;
		}
		Field[] fields = res.getClass().getFields();
		for (Field field : fields) {
			field.setAccessible(true);
			Class<?> ftype = field.getType();
			String fname = field.getName();
			// Primitive and java.lang types, such as int, String or Long, are assigned straight
			// from the JSON value under the same skip rules as fillFromJson.
			if (ftype.isPrimitive() || ftype.getName().startsWith("java.lang")) {
				if (!Modifier.isFinal(field.getModifiers())) {
					Object val = jsObj.opt(fname);
					if (val != null) {
						try {
							if (!"null".equals(val.toString()) && !"".equals(val))
								field.set(res, val);
						} catch (IllegalAccessException e) {
							e.printStackTrace();
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						}
					}
				}
			} else if (ftype.isAssignableFrom(List.class)) {
				Type type = field.getGenericType();
				if (type != null && type instanceof ParameterizedType) {

					Class<?> genericClazz = (Class<?>) ((ParameterizedType) type)
							.getActualTypeArguments()[0];

					try {
						Object var = field.get(res);
						if (var == null) {
							var = new ArrayList();
						}
						JSONArray jlist = jsObj.optJSONArray(field
								.getName());
						// The list, either reused and cleared or newly created, is replaced only
						// when the JSON holds an array under the field name; otherwise the field
						// is left as it is.
						if (jlist != null) {
							((List) var).clear();
							field.set(res, var);
							for (int i = 0; i < jlist.length(); i++) {
								Object obj = jlist.get(i);
								if (obj instanceof JSONObject) {
									JSONObject jobj = (JSONObject) jlist
											.get(i);
									// A non-empty "clientType" chooses the element class. Values
									// starting with "node" use NodeElement; other values name a
									// class in the elements package that must be a subclass of the
									// element type. Without clientType, the declared element type
									// is instantiated.
									String clientType = jobj.optString("clientType");
									if (null != clientType&&clientType.trim().length()>0) {
										if(clientType.startsWith("node"))
										{
											obj = Class.forName("com.ralvedex.Main.net.elements.NodeElement").newInstance();
										}else
											obj = Class.forName("com.ralvedex.Main.net.elements." + clientType, false, JsonUtil.class.getClassLoader())
													.asSubclass(genericClazz).newInstance();
									} else {
										obj = genericClazz.newInstance();
									}
									obj = fillNestedFromJson(obj, jobj);
								}
								((List) var).add(obj);
							}
						}
					} catch (Exception e) {
						// Any failure stops filling this list, but the elements already added are
						// kept.
						e.printStackTrace();
					}
				}
			} else {// nested object
				try {
					Object var = field.get(res);
					if (var == null) {
						var = ftype.newInstance();
					}
					// When the JSON has no object under the field name, the recursive call returns
					// null and the field keeps its previous value.
					var = fillNestedFromJson(var, jsObj.optJSONObject(field
							.getName()));
					if (var != null)
						field.set(res, var);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
		return res;
	}
}
