/*
 * Wraps the account server's user endpoints as static, asynchronous calls, each of which builds a
 * request body, posts it through AsyncClient and forwards the reply to the caller's
 * AsyncResponseHandler as onComplete or onError. Most calls read the stored uId, groupId, vip and
 * accessToken from LoginUtil, so they depend on login or thirdPartyLogin having saved a session
 * through LoginUtil.saveVerification first. logout overwrites that stored session locally.
 * bookCity and unBookCity also keep a local set of booked city ids in StatisticUtil in step with
 * the server. The portrait calls send form parameters to a host whose name includes a number from
 * CommonUtil.randomInt().
 */
package cn.com.dallanor.api;

import android.content.Context;

import cn.com.dallanor.http.AsyncClient;
import cn.com.dallanor.http.JsonHttpResponseHandler;
import cn.com.dallanor.http.RequestParams;
import cn.com.dallanor.listener.AsyncResponseHandler;
import cn.com.dallanor.sns.auth.CWSocialService;
import cn.com.dallanor.util.CommonUtil;
import cn.com.dallanor.util.LoginUtil;
import cn.com.dallanor.util.StatisticUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Date;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户API
 */

public class UserAPI {
	/**
	 * 退出
	 * @param context
	 */
	public static void logout(Context context){
		// Overwrites each field that login saves with an empty string, a null group list and vip
		// 0, so later calls send empty credentials; no request is made to the server.
		LoginUtil.saveVerification(context, "", "", "", "", null, "", 0, "", "");
	}
	/**
	 * 是否过期(不包含帐号是否存在)
	 * @param context
	 * @return
	 */
	public static boolean isExpired(Context context){
		// The stored expiry string is parsed here; when parsing yields null, the check below
		// reports the session as expired.
		Date expireTime=CommonUtil.Str2Date(LoginUtil.getExpireTime(context));
		if(expireTime==null) return true;
		// The comparison is strict, so an expiry equal to the current millisecond is not yet
		// expired; an expiry of 10:00 checked at 10:01 returns true.
		return expireTime.before(new Date());
	}
	/**
	 * 用户注册
	 * 异步请求
	 * @param context
	 * @param userName
	 * @param password
	 * @param cellphone
	 * @param email
	 * @param handler
	 */
	public static void register(Context context,final String userName,final String password,final String cellphone,final String email,final AsyncResponseHandler handler){
		// Any JSONException while building the body goes to onError with "params error", and the
		// method returns before any request is sent.
		JSONObject queryJson;
		try {
			queryJson=new JSONObject();
			queryJson.put("userName", userName);
			queryJson.put("password", password);
			queryJson.put("cellphone", cellphone);
			queryJson.put("email", email);
		} catch (JSONException e1) {
			handler.onError(e1, "params error");
			return;
		}
		// The whole response is passed through untouched and nothing is saved locally, so a
		// successful register does not log the user in; the caller must read the status itself.
		JsonHttpResponseHandler responseHandler=new JsonHttpResponseHandler(true,false) {
			@Override
			public void onSuccess(JSONObject response) {
				handler.onComplete(response);
			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				handler.onError(error, content);
			}
		};

		AsyncClient.post(context, "https://u.account-host.example/mobile/register", queryJson.toString() , false,true,responseHandler);
	}
	/**
	 * 用户登录
	 * 异步请求
	 * 成功后本地保存用户信息
	 * @param context
	 * @param userName
	 * @param password
	 * @param handler 结果(username、nickname、groupId、belongProvince、vip、expireTime)
	 */
	public static void login(final Context context,final String userName,final String password,final AsyncResponseHandler handler){
		JSONObject queryJson;
		try {
			queryJson=new JSONObject();
			queryJson.put("userName", userName);
			queryJson.put("password", password);
		} catch (JSONException e1) {
			handler.onError(e1, "params error");
			return;
		}
		JsonHttpResponseHandler responseHandler=new JsonHttpResponseHandler(true,false) {
			@Override
			public void onFailure(Throwable error, String content) {
				handler.onError(error, content);
			}
			@Override
			public void onSuccess(JSONObject response) {
				// Unlike register, the handler receives only the inner "result" object, not the
				// full response.
				JSONObject result=response.optJSONObject("result");
				try {
					// If "result" is missing, result is null and this line throws; the catch
					// swallows it and the finally block hands null to onComplete.
					String status=result.optString("status");
					if("success".equalsIgnoreCase(status)){
						// The token is read from the top-level response, while every other saved
						// field comes from "result" or its "data" object.
						String accessToken=response.optString("accessToken");
						JSONObject user=result.optJSONObject("data");
						// This local shadows the userName parameter, so the name that gets saved
						// is the one the server returns, not the one typed in.
						String userName=user.optString("userName");
						String nickName=user.optString("nickName");
						String uId=user.optString("uId");
						JSONArray groupId=user.optJSONArray("groupId");
						String province=user.optString("belongProvince");
						long vip=user.optLong("vip");
						String expireTime=result.optString("expireTime");
						// Only a case-insensitive "success" status saves the session; the last
						// argument marks the account source, which thirdPartyLogin sets to one of
						// its own values instead.
						LoginUtil.saveVerification(context, accessToken, userName, nickName, uId, groupId, province, vip, expireTime,"ChinaWeather");
					}
				} catch (Exception e) {
					// 解析失败时仍回调结果
				}finally{
					// The finally block runs onComplete exactly once, whether the status was
					// success, something else, or parsing threw; onError is reserved for transport
					// failures.
					handler.onComplete(result);
				}
			}
		};
		AsyncClient.post(context, "https://u.account-host.example/mobile/login", queryJson.toString() , false,true,responseHandler);
	}
	/**
	 * 修改密码
	 * @param context
	 * @param oldPassword 原密码
	 * @param newPassword 新密码
	 * @param handler
	 */
	public static void changePassword(Context context,String oldPassword,String newPassword,final AsyncResponseHandler handler){
		JSONObject queryJson;
		try {
			queryJson=new JSONObject();
			queryJson.put("oldPassword", oldPassword);
			queryJson.put("newPassword", newPassword);
			// uId and accessToken come from local storage, so this call needs a saved login; the
			// broad catch also turns runtime errors from LoginUtil into "params error".
			queryJson.put("uId", LoginUtil.getUID(context));
			queryJson.put("accessToken", LoginUtil.getAccessToken(context));
		} catch (Exception e1) {
			handler.onError(e1, "params error");
			return;
		}
		
		JsonHttpResponseHandler responseHandler=new JsonHttpResponseHandler(true,false) {
			@Override
			public void onSuccess(JSONObject response) {
				handler.onComplete(response);
			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				handler.onError(error, content);
			}
		};

		AsyncClient.post(context, "https://u.account-host.example/mobile/changePsw", queryJson.toString() , false,true,responseHandler);
	}
	/**
	 * 读取用户信息
	 * @param context
	 * @param handler
	 */
	public static void getUserInfo(Context context,final AsyncResponseHandler handler){
		JSONObject queryJson;
		try {
			queryJson=new JSONObject();
			queryJson.put("uId", LoginUtil.getUID(context));
			// groupId and vip are sent exactly as login stored them; after logout they are null
			// and 0.
			queryJson.put("groupId", LoginUtil.getGroupId(context));
			queryJson.put("vip", LoginUtil.getVip(context));
			queryJson.put("accessToken", LoginUtil.getAccessToken(context));
		} catch (Exception e1) {
			handler.onError(e1, "params error");
			return;
		}
		JsonHttpResponseHandler responseHandler=new JsonHttpResponseHandler(true,false) {
			@Override
			public void onSuccess(JSONObject response) {
				handler.onComplete(response);
			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				handler.onError(error, content);
			}
		};

		AsyncClient.post(context, "https://u.account-host.example/mobile/getInfo", queryJson.toString() , false,true,responseHandler);
	}
	/**
	 * 修改用户信息
	 * @param context
	 * @param userInfo
	 * @param handler
	 */
	public static void updateUserInfo(Context context,JSONObject userInfo,final AsyncResponseHandler handler){
		JSONObject queryJson;
		try {
			queryJson=new JSONObject();
			queryJson.put("uId", LoginUtil.getUID(context));
			queryJson.put("groupId", LoginUtil.getGroupId(context));
			queryJson.put("vip", LoginUtil.getVip(context));
			queryJson.put("accessToken", LoginUtil.getAccessToken(context));
			// The caller's object is nested under "data" without any filtering, so the caller
			// decides which fields get changed.
			queryJson.put("data", userInfo);
		} catch (Exception e1) {
			handler.onError(e1, "params error");
			return;
		}
		JsonHttpResponseHandler responseHandler=new JsonHttpResponseHandler(true,false) {
			@Override
			public void onSuccess(JSONObject response) {
				handler.onComplete(response);
			}
			@Override
			public void onFailure(Throwable error, String content) {
				handler.onError(error, content);
			}
		};
		AsyncClient.post(context, "https://u.account-host.example/mobile/updateInfo", queryJson.toString() , false,true,responseHandler);
	}
	/**
	 * 绑定邮箱
	 * @param context
	 * @param email
	 * @param handler
	 */
	public static void bindingEmail(Context context,String email,final AsyncResponseHandler handler){
		JSONObject queryJson;
		try {
			queryJson=new JSONObject();
			queryJson.put("uId", LoginUtil.getUID(context));
			queryJson.put("groupId", LoginUtil.getGroupId(context));
			queryJson.put("vip", LoginUtil.getVip(context));
			queryJson.put("accessToken", LoginUtil.getAccessToken(context));
			// As with changePassword, onComplete receives the raw response, and nothing is updated
			// locally.
			queryJson.put("email", email);
		} catch (Exception e1) {
			handler.onError(e1, "params error");
			return;
		}
		
		JsonHttpResponseHandler responseHandler=new JsonHttpResponseHandler(true,false) {

			@Override
			public void onSuccess(JSONObject response) {
				handler.onComplete(response);
			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				handler.onError(error, content);
			}
		};

		AsyncClient.post(context, "https://u.account-host.example/mobile/bindingEmail", queryJson.toString() , false,true,responseHandler);
	}
	/**
	 * 上传头像
	 * @param context
	 * @param file
	 * @param imageSuffix
	 * @param handler
	 */
	public static void uploadPortrait(Context context,File file,String imageSuffix,final AsyncResponseHandler handler){
		RequestParams params=new RequestParams();
		// Uses form parameters rather than a JSON body; note the lowercase "uid" key, unlike "uId"
		// in the JSON calls.
		params.put("uid", LoginUtil.getUID(context));
		params.put("imageSuffix", imageSuffix);
		try {
			// If adding the file fails with FileNotFoundException, the handler gets "file not
			// found" and no upload is started.
			params.put("image", file);
		} catch (FileNotFoundException e) {
			handler.onError(e, "file not found");
			return;
		}

		JsonHttpResponseHandler responseHandler=new JsonHttpResponseHandler(true,false) {
			@Override
			public void onSuccess(JSONObject response) {
				handler.onComplete(response);
			}
			@Override
			public void onFailure(Throwable error, String content) {
				handler.onError(error, content);
			}
			
		};

        // The host name is built per call by putting CommonUtil.randomInt() after "space0"; a
        // value of 3 gives a label ending in "03".
        String url=String.format("http://space0%s.account-host.example/portrait/upload", CommonUtil.randomInt());
		AsyncClient.post(context, url, params, responseHandler);
	}
	/**
	 * 本地上传头像
	 * @param context
	 * @param imageTag
	 * @param handler
	 */
	public static void uploadLocalPortrait(Context context,String imageTag,final AsyncResponseHandler handler){
		RequestParams params=new RequestParams();
		params.put("uid", LoginUtil.getUID(context));
		// Sends a tag naming an existing image instead of file data, to the same kind of randomly
		// numbered host as uploadPortrait.
		params.put("imageTag", imageTag);
		
		JsonHttpResponseHandler responseHandler=new JsonHttpResponseHandler(true,false) {
			@Override
			public void onSuccess(JSONObject response) {
				handler.onComplete(response);
			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				handler.onError(error, content);
			}
		};

        String url=String.format("http://space0%s.account-host.example/portrait/local", CommonUtil.randomInt());
		AsyncClient.post(context, url, params, responseHandler);
	}
	/**
	 * 获取用户头像
	 * @param context
	 * @param uid 为null或""时,为当前用户
	 * @param handler （upload时还要拼接url）
	 */
	public static void getPortrait(Context context,String uid,final AsyncResponseHandler handler){
		JSONObject queryJson;
		try {
			queryJson=new JSONObject();
			// A null or empty uid falls back to the logged-in user's stored uid.
			queryJson.put("uid", CommonUtil.isEmpty(uid) ? LoginUtil.getUID(context) : uid);
		} catch (Exception e1) {
			handler.onError(e1, "params error");
			return;
		}
		
		JsonHttpResponseHandler responseHandler=new JsonHttpResponseHandler(true,false) {
			@Override
			public void onSuccess(JSONObject response) {
				try {
					String result=response.optString("result");
					// imageName is rewritten only when result is "1" and mode is "upload"; any
					// other reply is passed through as received.
					if("1".equals(result)){
						String mode=response.optString("mode");
						if("upload".equalsIgnoreCase(mode)){
							String imageName=response.optString("imageName");
							String imageSuffix=response.optString("imageSuffix");
							
							// The full address is prefix + imageName + "." + suffix; for example,
							// imageName "/p/42" with suffix "jpg" becomes the random host followed
							// by "/p/42.jpg". That host number is drawn again here, so it may
							// differ from the one used for the query.
							imageName=String.format("http://space0%s.account-host.example", CommonUtil.randomInt())+imageName+"."+imageSuffix;
							// The rewritten value replaces the original in the same response
							// object that the handler receives.
							response.put("imageName", imageName);
						}
					}
					
					handler.onComplete(response);
				} catch (Exception e) {
					// If the put throws, the caller gets onError with "parse failed" instead of
					// onComplete.
					handler.onError(e, "parse failed");
				}
			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				handler.onError(error, content);
			}
		};

        String url=String.format("http://space0%s.account-host.example/portrait/query", CommonUtil.randomInt());
		AsyncClient.post(context, url, queryJson.toString() , false,true,responseHandler);
	}
	/**
	 * 第三方登录/微博登录
	 * @param context
	 * @param type 1:腾讯;2:新浪
	 * @param handler	(result、accessToken、expireTime、vip、province、uId、groupId) 
	 * 必须是保存过oauthToken
	 */
	public static void thirdPartyLogin(final Context context,final int type,final AsyncResponseHandler handler){
		// openId comes from a previously saved OAuth token; a type other than 1 or 2 leaves it
		// null, which the check below rejects.
		String openId = null;
		if(1==type) 
			openId = CWSocialService.getInstance().getTencToken(context).getTencOpenId();
		else if(2==type) 
			openId = CWSocialService.getInstance().getSinaToken(context).getSinaUid();
		// No request is sent without an openId; the caller gets an IllegalArgumentException with
		// "need oauth".
		if(CommonUtil.isEmpty(openId)){
			handler.onError(new IllegalArgumentException(), "need oauth");
			return;
		}
		
		JSONObject queryJson;
		try {
			queryJson=new JSONObject();
			queryJson.put("openId", openId);
			queryJson.put("type", type);
		} catch (Exception e1) {
			handler.onError(e1, "params error");
			return;
		}

		JsonHttpResponseHandler responseHandler=new JsonHttpResponseHandler(true,false){
			@Override
			public void onFailure(Throwable error, String content) {
				handler.onError(error, content);
			}
			@Override
			public void onSuccess(JSONObject response) {
				// This follows the same pattern as login: onComplete receives "result" (or null if
				// it is missing), and the session is saved only on a "success" status.
				JSONObject result=response.optJSONObject("result");
				try {
					String status=result.optString("status");
					if("success".equalsIgnoreCase(status)){
						String accessToken=response.optString("accessToken");
						JSONObject user=result.optJSONObject("data");
						// userName is removed from the data object, which is part of the result
						// the handler receives, and the session is saved with empty userName and
						// nickName.
						user.remove("userName");
						String uId=user.optString("uId");
						JSONArray groupId=user.optJSONArray("groupId");
						// The key here is "province", whereas login reads "belongProvince".
						String province=user.optString("province");
						long vip=user.optLong("vip");
						String expireTime=result.optString("expireTime");
						// userType is set from type; other values never get this far because of
						// the openId check above.
						String userType = null;
						if(1==type)
							userType="TencWeibo";
						else if(2==type)
							userType="SinaWeibo";
						LoginUtil.saveVerification(context, accessToken, "", "", uId, groupId, province, vip, expireTime,userType);
					}
				} catch (Exception e) {
					// 解析失败时仍回调结果
				}finally{
					handler.onComplete(result);
				}
			}

		};
		AsyncClient.post(context, "https://u.account-host.example/mobile/thirdpartylogin", queryJson.toString(), false,true,responseHandler);
	}
	/**
	 * 订阅城市
	 * @param context
	 * @param cityId [string][]
	 * @param handler
	 */	
	public static void bookCity(final Context context,final JSONArray cityId,final AsyncResponseHandler handler){
		// A null or empty array is rejected before any request, with an IllegalArgumentException
		// passed to onError.
		if(CommonUtil.isEmpty(cityId)){
			handler.onError(new IllegalArgumentException("params error"), "cityId is null or empty");
			return;
		}
		JSONObject queryJson;
		try {
			queryJson=new JSONObject();
			queryJson.put("uId", LoginUtil.getUID(context));
			queryJson.put("accessToken", LoginUtil.getAccessToken(context));
			queryJson.put("cityId", cityId);
		} catch (Exception e1) {
			handler.onError(e1, "params error");
			return;
		}
        
		JsonHttpResponseHandler responseHandler=new JsonHttpResponseHandler(true,false) {
			@Override
			public void onSuccess(JSONObject response) {
				try {
					String status=response.optString("status");
					// Unlike login, status is read from the top-level response and matched against
					// "SUCCESS" without regard to case.
					if("SUCCESS".equalsIgnoreCase(status)){
						// The stored set is read, extended and written back; duplicates collapse,
						// so stored {"A"} plus a request of ["A","B"] becomes {"A","B"}.
						HashSet<String> bookedCityId=StatisticUtil.getBookedCityId(context);
						for(int i=0;i<cityId.length();i++){
							bookedCityId.add(cityId.optString(i));
						}
						StatisticUtil.saveBookedCityId(context, bookedCityId);
					}
				} catch (Exception e) {
					// 保存失败时仍回调结果
				}finally{
					// onComplete receives the full response even if saving the local set threw.
					handler.onComplete(response);
				}
			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				handler.onError(error, content);
			}
		};

		AsyncClient.post(context, "https://u.account-host.example/mobile/addCity", queryJson.toString() , false,true,responseHandler);
	}

    /**
     * 订阅指数
     * @param index [string][]
     */
    public static void bookIndex(final Context context,final JSONArray index,final AsyncResponseHandler handler){
        // Same empty check as bookCity, but success updates no local state.
        if(CommonUtil.isEmpty(index)){
            handler.onError(new IllegalArgumentException("params error"), "index is null or empty");
            return;
        }
        JSONObject queryJson;
        try {
            queryJson=new JSONObject();
            queryJson.put("uId", LoginUtil.getUID(context));
            queryJson.put("accessToken", LoginUtil.getAccessToken(context));
            queryJson.put("index", index);
        } catch (Exception e1) {
            handler.onError(e1, "params error");
            return;
        }
        JsonHttpResponseHandler responseHandler=new JsonHttpResponseHandler(true,false) {
            @Override
            public void onSuccess(JSONObject response) {
                handler.onComplete(response);
            }
            @Override
            public void onFailure(Throwable error, String content) {
                handler.onError(error, content);
            }
        };
        AsyncClient.post(context, "https://u.account-host.example/mobile/addIndex", queryJson.toString() , false,true,responseHandler);
    }


    /**
	 * 退订城市
	 * @param context
	 * @param cityId [string][]
	 * @param handler
	 */
	public static void unBookCity(final Context context,final JSONArray cityId,final AsyncResponseHandler handler){
		if(CommonUtil.isEmpty(cityId)){
			handler.onError(new IllegalArgumentException("params error"), "cityId is null or empty");
			return;
		}
		JSONObject queryJson;
		try {
			queryJson=new JSONObject();
			queryJson.put("uId", LoginUtil.getUID(context));
			queryJson.put("accessToken", LoginUtil.getAccessToken(context));
			queryJson.put("cityId", cityId);
		} catch (Exception e1) {
			handler.onError(e1, "params error");
			return;
		}
		JsonHttpResponseHandler responseHandler=new JsonHttpResponseHandler(true,false) {
			@Override
			public void onFailure(Throwable error, String content) {
				handler.onError(error, content);
			}
			@Override
			public void onSuccess(JSONObject response) {
				try {
					String status=response.optString("status");
					if("SUCCESS".equalsIgnoreCase(status)){
						HashSet<String> bookedCityId=StatisticUtil.getBookedCityId(context);
						for(int i=0;i<cityId.length();i++){
							// Removes each requested id; ids not in the stored set are ignored, so
							// stored {"A","B"} minus ["B","C"] leaves {"A"}.
							bookedCityId.remove(cityId.optString(i));
						}
						StatisticUtil.saveBookedCityId(context, bookedCityId);
					}
				} catch (Exception e) {
					// 保存失败时仍回调结果
				}finally{
					handler.onComplete(response);
				}
				
			}
		};
		AsyncClient.post(context, "https://u.account-host.example/mobile/deleteCity", queryJson.toString() , false,true,responseHandler);
	}

    /**
     * 退订指数
     * @param index [string][]
     */
    public static void unBookIndex(final Context context,final JSONArray index,final AsyncResponseHandler handler){
        if(CommonUtil.isEmpty(index)){
            handler.onError(new IllegalArgumentException("params error"), "index is null or empty");
            return;
        }
        JSONObject queryJson;
        try {
            queryJson=new JSONObject();
            queryJson.put("uId", LoginUtil.getUID(context));
            queryJson.put("accessToken", LoginUtil.getAccessToken(context));
            queryJson.put("index", index);
        } catch (Exception e1) {
            handler.onError(e1, "params error");
            return;
        }
        JsonHttpResponseHandler responseHandler=new JsonHttpResponseHandler(true,false) {
            @Override
            public void onSuccess(JSONObject response) {
                handler.onComplete(response);
            }
            @Override
            public void onFailure(Throwable error, String content) {
                handler.onError(error, content);
            }
        };
        // As with bookIndex, no local index list is updated after unsubscribing.
        AsyncClient.post(context, "https://u.account-host.example/mobile/deleteIndex", queryJson.toString() , false,true,responseHandler);
    }

}
