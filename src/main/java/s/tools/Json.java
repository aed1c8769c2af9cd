/*
 * Converts between JSON text and ResourceObject maps with org.json. Parsing turns each object into
 * a ResourceObject named by its "_rs_" key and each array into a list, recursing through nesting.
 * Any JSONException makes the affected call return null.
 */
package s.tools;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Json {
	/**
	 * 转换资源对象为字符串
	 * @param resObject
	 * @return
	 */
	public static String toJson(ResourceObject resObject){
		JSONObject jo = new JSONObject(resObject);
		String json = null;
		try {
			// Indents nested levels by 7 spaces; if this fails, json stays null.
			json = jo.toString(7);
		} catch (JSONException e) {
		}
		return json;
	}
	/**
	 * 获取Pager的列表对象
	 * @param json
	 * @return
	 */
	public static List<ResourceObject> getResourceList(String json){
		ResourceObject pager = fromJson(json);
		// The cast holds when "rows" was a JSON array, since parsing turns arrays into
		// List<ResourceObject>. The result is null if parsing failed or there is no "rows" key.
		return pager != null ? (List<ResourceObject>)pager.get("rows") : null;
	}
	/**
	 * 转换字符串为资源对象
	 * @param json
	 * @return
	 */
	public static ResourceObject fromJson(String json){
		ResourceObject resObj = null;
		try {
			JSONObject jo = new JSONObject(json);
			resObj = fromJson(jo);
		} catch (JSONException e) {
		}
		return resObj;
	}
	private static ResourceObject fromJson(JSONObject jo){
		ResourceObject resObject = null;
		try {
		String resName = "_R";
		// isNull is true both for a missing key and for JSON null, and either case keeps the
		// default name "_R".
		if(!jo.isNull(ResourceObject.RS_TAG)){
			resName = jo.getString(ResourceObject.RS_TAG);
		}
		resObject = new ResourceObject(resName);
		
		
			Iterator<?> i = jo.keys();
			while (i != null && i.hasNext()){
				String field = (String)i.next();
				// The name key is skipped because the constructor already stored it.
				if(ResourceObject.RS_TAG.equals(field))
					continue;
				Object value = jo.get(field);
				if(value instanceof JSONObject)
					resObject.set(field,fromJson((JSONObject)value));
				else if(value instanceof JSONArray)
					resObject.set(field, fromJson((JSONArray)value));
				else
					resObject.set(field, jo.get(field));
			}
		
		} catch (JSONException e) {
			resObject = null;
		}
		return resObject;
	}
	private static List<ResourceObject> fromJson(JSONArray array){
		List<ResourceObject> list = null;
		try {
			list = new ArrayList<ResourceObject>();
			int count = array.length();
			for(int index = 0;index < count;index++){
				Object value = array.get(index);
				// Only object elements are kept, so nested arrays and plain values are dropped and
				// the list may be shorter than the array.
				if(value instanceof JSONObject){
					list.add(fromJson((JSONObject)value));
				} else 
					if(value instanceof JSONArray){
					//嵌套数组不处理
				}
			}
		} catch (JSONException e) {
			list = null;
		}
		return list;
	}
}
