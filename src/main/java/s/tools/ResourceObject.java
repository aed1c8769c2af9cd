/*
 * A string-keyed HashMap that also keeps its resource name, both in a field and under the "_rs_"
 * key. Its typed getters parse the stored value's toString text.
 */
package s.tools;

import java.util.HashMap;

/**
 * 提供名-值对形式的数据存储对象
 *
 */
public class ResourceObject extends HashMap<String,Object> {
	private static final long serialVersionUID = 4669974313438683469L;
	public final static String RS_TAG = "_rs_";
	public ResourceObject(String rs){
		_rs_ = rs;
		put(RS_TAG, rs);
	}
	private String _rs_;
	
	public void set(String field,Object value){
		put(field,value);
	}
	public Object get(String field){
		if(containsKey(field))
			return super.get(field);
		return null;
	}
	/**
	 * 获取field字段的字符串值
	 * @param field 字段名称
	 * @return 返回toString的值
	 */
	public String getString(String field){
		Object obj = get(field);
		return obj != null ? obj.toString() : null;
	}
	/**
	 * 默认获取的资源id=id
	 * @return
	 */
	public long getId(){
		// Throws NumberFormatException when "id" is missing or not numeric, because parseLong then
		// receives null or non-numeric text.
		return Long.parseLong(getString("id"));
	}
	/**
	 * 返回资源名称
	 * @return
	 */
	public String getResourceName() {
		return _rs_;
	}
	
	
	/**
	 * 获取int类型值
	 * @param field 字段名称
	 * @return
	 */
	public int getInt(String field) {
		return Integer.parseInt(getString(field));
	}
	
	
	
}
