/*
 * Static request helpers for image works ("scenes"), their comments and likes. Each method first
 * checks its inputs and reports bad ones through handler.onError without sending anything. It then
 * builds either multipart RequestParams (uploads that carry files) or a JSON string body. It wraps
 * the caller's AsyncResponseHandler in a JsonHttpResponseHandler that passes success JSON to
 * onComplete and failures to onError, and posts to a host whose name includes the value of
 * CommonUtil.randomInt(). Only the scene query changes the response before handing it on; no state
 * is kept between calls.
 */
package cn.com.dallanor.api;

import android.content.Context;

import cn.com.dallanor.http.AsyncClient;
import cn.com.dallanor.http.JsonHttpResponseHandler;
import cn.com.dallanor.http.RequestParams;
import cn.com.dallanor.listener.AsyncResponseHandler;
import cn.com.dallanor.util.CommonUtil;
import cn.com.dallanor.util.LoginUtil;

import java.io.File;
import java.io.FileNotFoundException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SceneAPI {
	
	/*
	 * 上传图片作品
	 */
	public static void uploadScene(final Context context, String extra, 
			File image, String imageSuffix, File voice, String voiceSuffix,
			final AsyncResponseHandler handler) {
		
		// File.length() also returns 0 for a file that does not exist, so a missing image path is
		// rejected here rather than in the catch below.
		if(image == null || image.length() == 0) {
			handler.onError(new IllegalArgumentException("params error"), "image is null or empty");
			return;
		}
		// A voice file without its suffix is rejected, but a suffix without a voice file passes
		// and is still sent as a field.
		if(voice != null && CommonUtil.isEmpty(voiceSuffix)) {
			handler.onError(new IllegalArgumentException("params error"), "voice and voiceSuffix must be set at the same time");
			return;
		}
			
		RequestParams params = new RequestParams();
		String uid = LoginUtil.getUID(context);
		// uid is added only when a non-empty one is available, so an upload without a login goes
		// out without that field.
		if(!CommonUtil.isEmpty(uid)) {
			params.put("uid", uid);
		}
		params.put("extra", extra);
		params.put("voiceSuffix", voiceSuffix);
		params.put("imageSuffix", imageSuffix);
		// RequestParams.put with a File can throw FileNotFoundException; if either file fails, the
		// whole upload is dropped and reported.
		try {
			params.put("image", image);
			if(voice != null) {
				params.put("voice", voice);
			}
		} catch (FileNotFoundException e) {
			handler.onError(e, "image or voice not found");
			return;
		}
				
		JsonHttpResponseHandler jsonHandler = new JsonHttpResponseHandler(true, false) {
			
			@Override
			public void onSuccess(JSONObject json) {
				handler.onComplete(json);
			}

			@Override
			public void onFailure(Throwable e, String errorMsg) {
				handler.onError(e, errorMsg);
			}
		};
		
		// The host number comes from CommonUtil.randomInt() on every call, so successive requests
		// may go to different numbered hosts. Uploads use the multipart post overload.
		String url = String.format("http://myspace0%s.sample-host.example/scene/upload", CommonUtil.randomInt());
		AsyncClient.post(context, url, params, jsonHandler);
	}
	
	/*
	 * 获取图片作品
	 */
	public static void getSecne(Context context, String uid, int limit, String offset, String provinceId, String cityId, final AsyncResponseHandler handler) {
		
		// Queries send a JSON string body instead of form params. A JSONException from put is
		// caught and reported as a params error.
		JSONObject jsonParams = null;
		try {
			jsonParams = new JSONObject();
			jsonParams.put("uid", uid);
			jsonParams.put("limit", limit);
			jsonParams.put("offset", offset);
			jsonParams.put("provinceId", provinceId);
			jsonParams.put("cityId", cityId);
		} catch (Exception e) {
			handler.onError(e, "params error");
			return;
		}
		
		JsonHttpResponseHandler jsonHandler = new JsonHttpResponseHandler(true, false) {
			@Override
			public void onSuccess(JSONObject json) {
				try {
					// The response is rewritten only when result is the string "1". Any other
					// result reaches onComplete exactly as received.
					String result = json.optString("result");
					if("1".equals(result)) { // success
						JSONArray scenes = json.optJSONArray("scenes");
						// Each scene's relative imageName becomes a full address: the host, then
						// the name, ".", and the suffix. For example, name "abc" with suffix "jpg"
						// ends in "abc.jpg". The host is picked anew for every scene, so entries
						// in one response may point to different hosts.
						if(scenes != null && scenes.length() != 0) {
							for(int i = 0; i < scenes.length(); i++) {
								JSONObject scene = scenes.optJSONObject(i);
								String imageName = scene.optString("imageName");
								String imageSuffix = scene.optString("imageSuffix");
								imageName = String.format("http://myspace0%s.sample-host.example", CommonUtil.randomInt()) + imageName + "." + imageSuffix;
								scene.put("imageName", imageName);
								
								String voiceName = scene.optString("voiceName");
								// Voice fields are rewritten only when voiceName is non-empty;
								// unlike images, voice files get a "/voice/" path segment.
								if(!CommonUtil.isEmpty(voiceName)) {
									String voiceSuffix = scene.optString("voiceSuffix");
									voiceName = String.format("http://myspace0%s.sample-host.example/voice/", CommonUtil.randomInt()) + voiceName + "." + voiceSuffix;
									scene.put("voiceName", voiceName);
								}
							}
						}
					}
						
					// The caller receives the same JSONObject with its scenes edited in place. A
					// JSONException from scene.put is reported as "parse failed" instead.
					handler.onComplete(json);
				} catch (JSONException e) {
					handler.onError(e, "parse failed");
				}
			}

			@Override
			public void onFailure(Throwable e, String errorMsg) {
				handler.onError(e, errorMsg);
			}
		};
		
		String url = String.format("http://myspace0%s.sample-host.example/scene/query", CommonUtil.randomInt());
		// String-body overload with the flags (false, true), the same as every other JSON query in
		// this class.
		AsyncClient.post(context, url, jsonParams.toString(), false, true, jsonHandler);
		
	}
	
	/*
	 * 评论上传
	 */
	public static void uploadComment(Context context, String imageName, String commentType, String content, File voice, String voiceSuffix, String extra, final AsyncResponseHandler handler) {
		
		// The checks depend on commentType. "text" needs content, and "voice" needs both a file
		// and a suffix. Any other type value passes with no checks.
		if("text".equals(commentType) && CommonUtil.isEmpty(content)) {
			handler.onError(new IllegalArgumentException("params error"), "content is null or empty");
			return;
		}
		if("voice".equals(commentType) && (voice == null || CommonUtil.isEmpty(voiceSuffix))) {
			handler.onError(new IllegalArgumentException("params error"), "voice or voiceSuffix is null or empty");
			return;
		}
		
		RequestParams params = new RequestParams();
		// Unlike uploadScene, uid is always put, even when it is empty.
		params.put("uid", LoginUtil.getUID(context));
		params.put("imageName", imageName);
		params.put("commentType", commentType); // text|voice
		params.put("content", content);
		params.put("voiceSuffix", voiceSuffix);
		params.put("extra", extra);
		try {
			// The voice file is attached whenever one is given, even for a text comment.
			if(voice != null)
				params.put("voice", voice);
		} catch (FileNotFoundException e) {
			handler.onError(e, "voice not found");
			return;
		}
		
		JsonHttpResponseHandler jsonHandler = new JsonHttpResponseHandler(true, false) {
			
			@Override
			public void onSuccess(JSONObject json) {
				handler.onComplete(json);
			}
			
			@Override
			public void onFailure(Throwable e, String errorMsg) {
				handler.onError(e, errorMsg);
			}
		};
		
		String url = String.format("http://myspace0%s.sample-host.example/comment/upload", CommonUtil.randomInt());
		AsyncClient.post(context, url, params, jsonHandler);
	}
	
	/*
	 * 查评论(带语音)
	 */
	public static void getComment(Context context, String imageName, int limit, String offset, final AsyncResponseHandler handler) {
		// Same request shape as the scene query, but the response is passed on untouched, so voice
		// names stay as the server returned them.
		JSONObject jsonParams = null;
		try {
			jsonParams = new JSONObject();
			jsonParams.put("imageName", imageName);
			jsonParams.put("limit", limit);
			jsonParams.put("offset", offset);
		} catch (Exception e) {
			handler.onError(e, "params error");
			return;
		}
		
		JsonHttpResponseHandler jsonHandler = new JsonHttpResponseHandler(true, false) {
			@Override
			public void onSuccess(JSONObject json) {
				handler.onComplete(json);
			}
			
			@Override
			public void onFailure(Throwable e, String errorMsg) {
				handler.onError(e, errorMsg);
			}
		};
		
		String url = String.format("http://myspace0%s.sample-host.example/comment/query", CommonUtil.randomInt());
		AsyncClient.post(context, url, jsonParams.toString(), false, true, jsonHandler);
		
	}
	
	/*
	 * 获取评论条数
	 */
	public static void getComments(Context context, JSONArray names, final AsyncResponseHandler handler) {
		// A null or empty names array is rejected before any request is built.
		if(CommonUtil.isEmpty(names)) {
			handler.onError(new IllegalArgumentException("params error"), "imageNames is null or empty");
			return;
		}
		
		JSONObject jsonParams = null;
		try {
			jsonParams = new JSONObject();
			// The whole array is sent under "imageNames"; the server returns counts for these
			// names.
			jsonParams.put("imageNames", names);
		}catch(Exception e) {
			handler.onError(e, "params error");
			return;
		}
		
		JsonHttpResponseHandler jsonHandler = new JsonHttpResponseHandler(true, false) {
			@Override
			public void onSuccess(JSONObject json) {
				handler.onComplete(json);
			}

			@Override
			public void onFailure(Throwable e, String errorMsg) {
				handler.onError(e, errorMsg);
			}
		};
		
		String url = String.format("http://myspace0%s.sample-host.example/scene/opinionStatistics", CommonUtil.randomInt());
		AsyncClient.post(context, url, jsonParams.toString(), false, true, jsonHandler);
	}
	
	/*
	 * 点赞上传
	 */
	public static void uploadLaud(Context context, String imageName, final AsyncResponseHandler handler) {
		// imageName is not validated here, and uid is taken from LoginUtil without an emptiness
		// check.
		JSONObject jsonParams = null;
		try {
			jsonParams = new JSONObject();
			jsonParams.put("uid", LoginUtil.getUID(context));
			jsonParams.put("imageName", imageName);
		} catch(Exception e) {
			handler.onError(e, "params error");
			return;
		}
		
		JsonHttpResponseHandler jsonHandler = new JsonHttpResponseHandler(true, false) {
			@Override
			public void onSuccess(JSONObject json) {
				handler.onComplete(json);
			}

			@Override
			public void onFailure(Throwable e, String errorMsg) {
				handler.onError(e, errorMsg);
			}
		};
		
		String url = String.format("http://myspace0%s.sample-host.example/laud/upload", CommonUtil.randomInt());
		AsyncClient.post(context, url, jsonParams.toString(), false, true, jsonHandler);
	}
	
	/*
	 * 查询点赞图片 jsonArray格式
	 */
	public static void inspectLauded(Context context, JSONArray names, final AsyncResponseHandler handler) {
		// Same as getComments, but the body also carries uid so the server can answer for the
		// current user.
		if(CommonUtil.isEmpty(names)) {
			handler.onError(new IllegalArgumentException("params error"), "imageNames is null or empty");
			return;
		}
		
		JSONObject jsonParams = null;
		try {
			jsonParams = new JSONObject();
			jsonParams.put("imageNames", names);
			jsonParams.put("uid", LoginUtil.getUID(context));
		}catch(Exception e) {
			handler.onError(e, "params error");
			return;
		}
		
		JsonHttpResponseHandler jsonHandler = new JsonHttpResponseHandler(true, false) {
			@Override
			public void onSuccess(JSONObject json) {
				handler.onComplete(json);
			}

			@Override
			public void onFailure(Throwable e, String errorMsg) {
				handler.onError(e, errorMsg);
			}
		};
		
		String url = String.format("http://myspace0%s.sample-host.example/laud/inspectLauded", CommonUtil.randomInt());
		AsyncClient.post(context, url, jsonParams.toString(), false, true, jsonHandler);
			
	}
	
}
