/*
 * Base for reply beans: BaseTask calls checkResponse with the raw reply, and the bean records a
 * request state plus the server's code and info. The body goes to the subclass's parseJSON only
 * when the status reports success or failure. getKey decides whether, and under which name, the
 * reply is cached.
 */
package cn.ixsaren.learningplus.base;

import cn.ixsaren.learningplus.SysProperty.ExceptionLogEnum;
import cn.ixsaren.learningplus.SysProperty.RequestState;
import cn.ixsaren.learningplus.utils.LogerUtil;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseBean<T> implements Serializable {
	private static final long serialVersionUID = 8734458695512017055L;

	/**
	 * A getKey result equal to this turns off both reading and writing of the local cache in
	 * BaseTask.
	 */
	public static final String UNCACHE = "UNCACHE";

	/**
	 * Creation time in milliseconds, so two beans made in the same millisecond share an id.
	 */
	private long _id;// 创建时间作为对象标识
	private HashMap<String, String> data;
	private Object networkData; // 网络数据
	public RequestState requestState; // 请求状态
	public String code = "";
	public String info = "";

	public BaseBean() {
		_id = new Date().getTime();
		requestState = RequestState.NetworkFail;
	}

	// 存入数据
	public void addData(String key, String value) {
		if (data == null) {
			data = new HashMap<String, String>();
		}
		data.put(key, value);
	}

	public String getData(String key) {
		// Returns "" only when nothing was ever stored; a missing key in an existing map gives
		// null.
		return data == null ? "" : data.get(key);
	}

	public long getObjectId() {
		return _id;
	}

	public Object getNetworkData() {
		return networkData;
	}

	public void setNetworkData(Object networkData) {
		this.networkData = networkData;
	}

	/**
	 * @return 将数据缓存到本地的key,如果为 UNCACHE，则不缓存 需要子类进行实现
	 */
	public abstract String getKey();

	public abstract T parseJSON(String jsonString) throws JSONException;

	// 根据返回的 status 设置请求状态，成功或失败时交给 parseJSON 解析
	public void checkResponse(String jsonString) {
		// Examples: null gives NetworkException; {"status":"1","info":"ok"} gives Success and info
		// "ok", then parseJSON, which turns the state into ResolveAnomalies if it throws;
		// {"status":"7"} gives Info without parsing; {} has no status and gives
		// ServerInterfaceError; non-JSON text is caught below as ServerInterfaceError.
		try {
			if (jsonString != null) {
				if (jsonString.equals("域名不正确")) {
					requestState = RequestState.WrongWebSite;
				} else {
					JSONObject jsObject = new JSONObject(jsonString);
					String status = jsObject.optString("status");
					if (status != null && !status.equals("")) {
						if (status.equals("0")) {
							requestState = RequestState.Failure;
						} else if (status.equals("1")) {
							requestState = RequestState.Success;
						} else if (status.equals("2")) {
							requestState = RequestState.ServerException;
						} else if (status.equals("3")) {
							requestState = RequestState.SessionTimeout;
						} else if (status.equals("4")) {
							requestState = RequestState.DeviceFail;
						} else if (status.equals("5")) {
							requestState = RequestState.AccountOverdue;
						} else {
							requestState = RequestState.Info;
						}
						info = jsObject.optString("info");
						code = jsObject.optString("code");

						if (requestState == RequestState.Failure
								|| requestState == RequestState.Success) {
							try {
								parseJSON(jsonString);
							} catch (Exception e) {
								requestState = RequestState.ResolveAnomalies;
							}
						}
					} else {
						requestState = RequestState.ServerInterfaceError;
					}
				}
			} else {
				requestState = RequestState.NetworkException;
			}
		} catch (Exception ex) {
			LogerUtil.e("BaseBean", ex, ExceptionLogEnum.ServerException);
			// 返回内容无法解析
			requestState = RequestState.ServerInterfaceError;
		}

	}

	@Override
	public String toString() {
		return "BaseBean [_id=" + _id + ", data=" + data + ", networkData="
				+ networkData + ", requestState=" + requestState + ", code="
				+ code + ", info=" + info + "]";
	}

	
	
	
}
