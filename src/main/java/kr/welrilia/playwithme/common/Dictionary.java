package kr.welrilia.playwithme.common;

import java.util.HashMap;

/**
 * One row of an answer: field name to text.
 */
public class Dictionary {

	private HashMap<String, String> map = new HashMap<String, String>();

	public void addString(String key, String value) {
		map.put(key, value);
	}

	/** null when the row has no such field */
	public String getString(String key) {
		return map.get(key);
	}
}
