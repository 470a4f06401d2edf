package gaia.cu1.tools.dal;

import java.util.Collection;

/**
 * Small helpers of the data access layer.
 */
public final class DalUtils {

	private DalUtils() {
	}

	/**
	 * @param sql SQL text
	 * @return the text without its sections quoted by ' or " (quotes included)
	 */
	public static String stripQuotedSections(String sql) {
		StringBuilder sb = new StringBuilder(sql.length());
		char quote = 0;
		for (char c : sql.toCharArray()) {
			if (quote != 0) {
				if (c == quote) {
					quote = 0;
				}
			} else if (c == '\'' || c == '"') {
				quote = c;
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * @return whether the array holds the string
	 */
	public static boolean containsString(String s, String[] arr, boolean caseSensitive) {
		for (String a : arr) {
			if (caseSensitive ? s.equals(a) : s.equalsIgnoreCase(a)) {
				return true;
			}
		}
		return false;
	}

	public static boolean hasNullEntries(Collection<?> c) {
		return c.contains(null);
	}

	/**
	 * @return the strings trimmed
	 */
	public static String[] trimStrings(String[] arr) {
		String[] result = new String[arr.length];
		for (int i = 0; i < arr.length; i++) {
			result[i] = arr[i] == null ? null : arr[i].trim();
		}
		return result;
	}
}
