package com.lanlavex.emsakieh.service;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Turns a DTO's public fields, in the order of their names, into the request suffixes.
 */
public class ReflectionHelper {

	/**
	 * "?Name=value&..." with URL-encoded values.
	 */
	public static String ClassToQueryString(Object data) {
		StringBuilder query = new StringBuilder();
		for (Field field : fields(data)) {
			query.append(query.length() == 0 ? "?" : "&").append(field.getName()).append('=');
			try {
				query.append(URLEncoder.encode(value(field, data), "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return query.toString();
	}

	/**
	 * The values joined by "!!", e.g. "YOUR_APP_GUID!!2".
	 */
	public static String ClassToWeirdURITemplate(Object data) {
		StringBuilder template = new StringBuilder();
		for (Field field : fields(data)) {
			if (template.length() > 0)
				template.append("!!");
			template.append(value(field, data));
		}
		return template.toString();
	}

	// Sorted by name: the order getFields returns differs between virtual machines.
	private static ArrayList<Field> fields(Object data) {
		ArrayList<Field> list = new ArrayList<>();
		for (Field field : data.getClass().getFields()) {
			if (!Modifier.isStatic(field.getModifiers()))
				list.add(field);
		}
		Collections.sort(list, new Comparator<Field>() {
			public int compare(Field a, Field b) {
				return a.getName().compareTo(b.getName());
			}
		});
		return list;
	}

	private static String value(Field field, Object data) {
		try {
			Object value = field.get(data);
			return (value == null) ? "" : value.toString();
		} catch (IllegalAccessException e) {
			return "";
		}
	}
}
