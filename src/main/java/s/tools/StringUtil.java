package s.tools;

public final class StringUtil {
	/**
	 * 判断字符串是否为空
	 * @param str
	 * @return
	 */
	public static boolean isEmpty(String str){
		// Whitespace-only strings also count as empty.
		return str == null || "".equals(str.trim());
	}
}
