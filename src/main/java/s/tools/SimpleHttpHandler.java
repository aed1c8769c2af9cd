/*
 * Request-result callbacks with empty default bodies, so subclasses override only the ones they
 * need.
 */
package s.tools;

import java.util.List;

/**
 * 请求结果回调处理器
 *
 */
public class SimpleHttpHandler {
	public SimpleHttpHandler(){
		
	}
	public void onSuccess(List<ResourceObject> list){}
	public void onSuccess(ResourceObject resObject){}
	public void onFinish(){}
	public void onStart(){}
}
