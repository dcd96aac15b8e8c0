/*
 * Static entry points that turn caller arguments into request URLs or JSON bodies, send them
 * through AsyncClient, and pass each result or failure to the caller's AsyncResponseHandler. Every
 * call returns at once, and the answer arrives later through onComplete or onError. The weather
 * methods first go through getDateByAuthorize, which may run an authorization round trip before
 * runMethod picks the endpoint and parser. Weather fetches and location lookups also write into
 * the shared UserData singleton as a side effect. The parse helpers at the end make no network
 * request and hand off to AssetsUtil.
 */
package cn.com.dallanor.api;

import android.annotation.SuppressLint;
import android.content.Context;

import cn.com.dallanor.beans.UserData;
import cn.com.dallanor.beans.Weather;
import cn.com.dallanor.beans.WeatherMedia;
import cn.com.dallanor.http.AsyncClient;
import cn.com.dallanor.http.AsyncHttpResponseHandler;
import cn.com.dallanor.http.JsonHttpResponseHandler;
import cn.com.dallanor.http.ZipFilesHttpResponseHandler;
import cn.com.dallanor.listener.AsyncResponseHandler;
import cn.com.dallanor.util.AssetsUtil;
import cn.com.dallanor.util.AuthorizeUtil;
import cn.com.dallanor.util.Base64Encoder;
import cn.com.dallanor.util.CommonUtil;
import cn.com.dallanor.util.DecStr;
import cn.com.dallanor.util.StatisticUtil;
import cn.com.dallanor.util.UserIdUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds no state: each method builds its own response handler, so calls can overlap freely, and
 * results are never cached here.
 */
public class WeatherAPI {
    /**
     * Public constant string naming this API build; nothing else in this class reads it.
     */
    public final static String VERSION = "ChinaWeatherAPI_Android_2.5.4";

    /**
     * Year, month and day are pasted unchecked into consecutive path segments ending in ".htm", so
     * callers must pass them already in the format the server's paths use.
     */
    public static void getAlmanac(final Context context, String year, String month, String day, final AsyncResponseHandler handler) {
        StringBuffer url = new StringBuffer();
        url.append("http://data.dallanor.com.cn/calendar/");
        url.append(year);
        url.append("/");
        url.append(month);
        url.append("/");
        url.append(day);
        url.append(".htm");

        // The response is forwarded as the raw JSONObject without parsing; both failure and
        // success go straight to the caller's handler.
        JsonHttpResponseHandler responseHandler = new JsonHttpResponseHandler(true, true) {
            @Override
            public void onSuccess(JSONObject response) {
                handler.onComplete(response);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                handler.onError(error, content);
            }
        };

        AsyncClient.get(context, url.toString(), responseHandler);

    }

    /**
     * Posts a JSON body with a condition object of search fields and a pagination object of start
     * and limit, plus the app key. Unlike searchArea, this body carries the app key.
     */
    public static void searchCity(final Context context, String nameZh, String nameEn, String areaId, String postCode,
                                  String telCode, String keyWord, int start, int limit, final AsyncResponseHandler handler) {


        // Declared outside the try so the post below can read it; the early return in the catch
        // keeps a half-built body from being sent.
        JSONObject queryJson = null;

        try {
            queryJson = new JSONObject();
            JSONObject condition = new JSONObject();
            condition.put("nameZh", nameZh);
            condition.put("nameEn", nameEn);
            condition.put("areaId", areaId);
            condition.put("postCode", postCode);
            condition.put("telCode", telCode);
            condition.put("keyWord", keyWord);

            JSONObject pagination = new JSONObject();
            pagination.put("start", start);
            pagination.put("limit", limit);
            queryJson.put("condition", condition);
            queryJson.put("pagination", pagination);
            // Any exception while building the body, including one thrown by the app key lookup,
            // is reported as "params error" and no request is made.
            queryJson.put("appKey", AuthorizeUtil.getAppKey(context));
        } catch (Exception e) {
            handler.onError(e, "params error");
            return;
        }

        JsonHttpResponseHandler responseHandler = new JsonHttpResponseHandler(true, false) {
            @Override
            public void onSuccess(JSONObject response) {
                handler.onComplete(response);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                handler.onError(error, content);
            }
        };
        // The server's JSON reply is relayed untouched; paging past the last result depends on how
        // the server treats start and limit.
        AsyncClient.post(context, "http://app.dallanor.com.cn/area/search", queryJson.toString(), false, true, responseHandler);
    }

    /**
     * Same body shape as searchCity but without the app key, posted to a different search
     * endpoint.
     */
    public static void searchArea(final Context context, String nameZh, String nameEn, String areaId, String postCode,
                                  String telCode, String keyWord, int start, int limit, final AsyncResponseHandler handler) {

        JSONObject queryJson = null;

        try {
            queryJson = new JSONObject();
            JSONObject condition = new JSONObject();
            condition.put("nameZh", nameZh);
            condition.put("nameEn", nameEn);
            condition.put("areaId", areaId);
            condition.put("postCode", postCode);
            condition.put("telCode", telCode);
            condition.put("keyWord", keyWord);

            JSONObject pagination = new JSONObject();
            pagination.put("start", start);
            pagination.put("limit", limit);
            queryJson.put("condition", condition);
            queryJson.put("pagination", pagination);
        } catch (Exception e) {
            handler.onError(e, "params error");
            return;
        }

        JsonHttpResponseHandler responseHandler = new JsonHttpResponseHandler(true, false) {
            @Override
            public void onSuccess(JSONObject response) {
                handler.onComplete(response);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                handler.onError(error, content);
            }
        };
        // With org.json, putting a null value removes the key, so any null search field here is
        // left out of the posted body rather than sent as null.
        AsyncClient.post(context, "http://app.dallanor.com.cn/second/area/town/search.do", queryJson.toString(), false, true, responseHandler);
    }

    /**
     * The annotation only silences the lint warning about SimpleDateFormat without an explicit
     * locale.
     */
    @SuppressLint("SimpleDateFormat")
    public static void getGeo(final Context context, final String longitude, final String latitude, final AsyncResponseHandler handler) {
        // If no user id is stored yet, a separate request to fetch one starts here; it runs in
        // parallel and is not awaited, so this lookup proceeds without it.
        if (CommonUtil.isEmpty(UserIdUtil.getUserId(context))) {
            getUserId(context);
        }
        String url;
        try {
            // The timestamp has minute resolution, twelve digits from year to minute, and goes
            // into both the signed text and the final query.
            String date = new SimpleDateFormat("yyyyMMddHHmm").format(new Date());
            String public_key = String.format("http://geo.dallanor.com.cn/al1/?lon=%s&lat=%s&date=%s&appid=%s", longitude, latitude, date, "YOUR_APP_ID");
            // The signature is computed over the full query text, including the whole app id, and
            // then Base64 encoded for the key parameter.
            String key = Base64Encoder.encode(DecStr.getSignature(public_key));
            // The sent query repeats lon, lat and date but carries only the first six characters
            // of the app id, then appends the key; a failure while signing goes to onError with
            // null content.
            url = String.format("http://geo.dallanor.com.cn/al1/?lon=%s&lat=%s&date=%s&appid=%s", longitude, latitude, date, "YOUR_APP_ID".substring(0, 6)) + "&key=" + key;
        } catch (Exception e) {
            handler.onError(e, null);
            return;
        }

        JsonHttpResponseHandler responseHandler = new JsonHttpResponseHandler(false, false) {
            @Override
            public void onFailure(Throwable error, String content) {
                handler.onError(error, content);
            }

            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // Location is stored only when status is "0"; the city id is read from the
                    // nested geo object and combined with the given coordinates.
                    if ("0".equalsIgnoreCase(response.optString("status"))) {

                        JSONObject geo = response.optJSONObject("geo");
                        String cityId = geo.optString("id");
                        JSONObject locationJson = StatisticUtil.getLocation(longitude, latitude, cityId);
                        UserData.getInstance(context).setLocation(locationJson);
                    }
                } catch (Exception e) {

                } finally {
                    // Runs on every success path, so the caller always receives the raw response,
                    // even when the status is not "0" or storing the location threw.
                    handler.onComplete(response);
                }
            }
        };
        AsyncClient.get(context, url, responseHandler);
    }


    /**
     * Locates the device by its network address: no arguments besides the context are sent, and
     * the server's reply supplies the city id.
     */
    public static void getGeoByIp(final Context context, final AsyncResponseHandler handler) {

        JsonHttpResponseHandler responseHandler = new JsonHttpResponseHandler(true, false) {
            @Override
            public void onFailure(Throwable error, String content) {
                handler.onError(error, content);
            }

            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // Only the city id is taken from the reply; the coordinates are passed as
                    // empty strings, so the stored location has no longitude or latitude.
                    String cityId = response.optString("cityId");
                    JSONObject locationJson = StatisticUtil.getLocation("", "", cityId);
                    UserData.getInstance(context).setLocation(locationJson);
                } catch (Exception e) {

                } finally {
                    // The raw response reaches the caller even when reading or storing the
                    // location failed, because any exception above is caught and dropped.
                    handler.onComplete(response);
                }
            }
        };
        AsyncClient.get(context, "http://geoip.dallanor.com.cn/g/ChinaWeather.php", responseHandler);
    }


    /**
     * Builds a path from language then city id, ending in ".html", and relays the JSON reply
     * unparsed.
     */
    public static void getHistoryWeather(final Context context, String cityId, String language, final AsyncResponseHandler handler) {
        StringBuffer url = new StringBuffer();
        url.append("http://data.dallanor.com.cn/cityclimate/");
        url.append(language);
        url.append("/");
        url.append(cityId);
        url.append(".html");

        JsonHttpResponseHandler responseHandler = new JsonHttpResponseHandler(true, true) {
            @Override
            public void onSuccess(JSONObject response) {
                handler.onComplete(response);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                handler.onError(error, content);
            }
        };

        AsyncClient.get(context, url.toString(), responseHandler);
    }

    /**
     * The only call here whose success arrives as a JSONArray rather than a JSONObject.
     */
    public static void getHotCity(final Context context, final AsyncResponseHandler handler) {
        JsonHttpResponseHandler responseHandler = new JsonHttpResponseHandler(true, true) {
            // Overrides the array form of onSuccess, so the caller's onComplete receives a
            // JSONArray.
            @Override
            public void onSuccess(JSONArray response) {
                handler.onComplete(response);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                handler.onError(error, content);
            }
        };
        AsyncClient.get(context, "http://data.dallanor.com.cn/adidata/hotcity.html", responseHandler);
    }

    /**
     * Category and page number become path segments; the page number is a string and is not
     * checked or converted.
     */
    public static void getNewsList(final Context context, String category, String pageNum, final AsyncResponseHandler handler) {
        StringBuffer url = new StringBuffer();
        url.append("http://data.dallanor.com.cn/adinews/");
        url.append(category);
        url.append("/");
        url.append(pageNum);
        url.append(".html");

        JsonHttpResponseHandler responseHandler = new JsonHttpResponseHandler(true, true) {
            @Override
            public void onSuccess(JSONObject response) {
                handler.onComplete(response);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                handler.onError(error, content);
            }
        };
        AsyncClient.get(context, url.toString(), responseHandler);
    }

    /**
     * Uses the same path shape as getNewsList, with an item id where the page number would be, so
     * the two differ only in the last segment.
     */
    public static void getNewsContent(final Context context, String category, String id, final AsyncResponseHandler handler) {
        StringBuffer url = new StringBuffer();
        url.append("http://data.dallanor.com.cn/adinews/");
        url.append(category);
        url.append("/");
        url.append(id);
        url.append(".html");

        JsonHttpResponseHandler responseHandler = new JsonHttpResponseHandler(true, true) {
            @Override
            public void onSuccess(JSONObject response) {
                handler.onComplete(response);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                handler.onError(error, content);
            }
        };
        AsyncClient.get(context, url.toString(), responseHandler);
    }

    /**
     * Wraps the single city in a one-element list because getDateByAuthorize takes a list;
     * runMethod later reads back only element zero.
     */
    public static void getWeather(final Context context, final String cityId, final String language, final AsyncResponseHandler handler) {
        List<String> cityIds = new ArrayList<String>();
        cityIds.add(cityId);
        getDateByAuthorize(context, "Weather", cityIds, language, handler);
    }

    public static void getWeather2(final Context context, final String cityId, final String language, final AsyncResponseHandler handler) {
        List<String> cityIds = new ArrayList<String>();
        cityIds.add(cityId);
        getDateByAuthorize(context, "Weather2", cityIds, language, handler);
    }

    /**
     * The list is passed through as given; an empty list still produces a request, as traced in
     * getWeathersFromService.
     */
    public static void getWeathers(final Context context, final List<String> cityIds, final String language, final AsyncResponseHandler handler) {
        getDateByAuthorize(context, "Weathers", cityIds, language, handler);
    }

    public static void getWeathers2(final Context context, final List<String> cityIds, final String language, final AsyncResponseHandler handler) {
        getDateByAuthorize(context, "Weathers2", cityIds, language, handler);
    }

    /**
     * Goes through authorization like the weather calls, then fetches from a fixed host instead of
     * one picked by method name.
     */
    public static void getWeatherMedia(final Context context, String cityId, final String language, final AsyncResponseHandler handler) {
        List<String> cityIds = new ArrayList<String>();
        cityIds.add(cityId);
        getDateByAuthorize(context, "WeatherMedia", cityIds, language, handler);
    }

    /**
     * Host, language and city id make the path, and the upload value from AuthorizeUtil goes in
     * the uk query parameter.
     */
    private static void getWeatherFromService(final Context context, String host, final String cityId, String language, final AsyncResponseHandler handler) {
        StringBuffer url = new StringBuffer();
        url.append(host);
        url.append(language);
        url.append("/");
        url.append(cityId);
        // For language "en" and city id "X" the tail of the URL becomes en/X.html?uk= followed by
        // the upload value.
        url.append(".html?uk=");
        url.append(AuthorizeUtil.getBaseUpload(context));
        
        JsonHttpResponseHandler responseHandler = new JsonHttpResponseHandler(true, true) {
            @Override
            public void onSuccess(JSONObject root) {
                try {
                    Weather weather = Weather.parseWeather(root);
                    // The city is recorded as viewed only after parsing succeeds; a parse
                    // exception skips this and reports "parse failed".
                    UserData.getInstance(context).addViewedCityId(cityId);
                    handler.onComplete(weather);
                } catch (Exception e) {
                    //parse failed
                    handler.onError(e, "parse failed");
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                handler.onError(error, content);
            }
        };
        AsyncClient.get(context, url.toString(), responseHandler);
    }

    /**
     * The reply holds several files, and ZipFilesHttpResponseHandler hands them over as a list of
     * strings, one per file.
     */
    private static void getWeathersFromService(final Context context, String host, final List<String> cityIds, String language, final AsyncResponseHandler handler) {
        // several cities are fetched in one combined request: host??lang/id1.html,lang/id2.html?uk=
        StringBuffer url = new StringBuffer();
        url.append(host);
        // For an empty city list the loop adds nothing, so the URL ends with three question marks
        // before uk=.
        url.append("??");
        int length = cityIds.size();
        for (int i = 0; i < length; i++) {
            url.append(language);
            url.append("/");
            url.append(cityIds.get(i));
            url.append(".html");
            // The comma goes between entries only: with two cities it is added when i is 0 and
            // skipped when i is 1.
            if (i < length - 1) {
                url.append(",");
            }
        }
        // The uk parameter follows the last entry, so it applies to the whole combined request.
        url.append("?uk=");
        url.append(AuthorizeUtil.getBaseUpload(context));

        ZipFilesHttpResponseHandler responseHandler = new ZipFilesHttpResponseHandler(true, true) {
            @Override
            public void onSuccess(List<String> content) {
                try {
                    // A null content list is passed on as a null List<Weather>; the cast picks
                    // that overload of onComplete.
                    if (content != null) {
                        List<Weather> weathers = new ArrayList<Weather>();
                        for (String root : content) {
                            weathers.add(Weather.parseWeather(root));
                        }
                        UserData userdata = UserData.getInstance(context);
                        // Cities are marked as viewed only after every file parsed; one failed
                        // parse reports an error and marks none of them.
                        for (String cityId : cityIds) {
                            userdata.addViewedCityId(cityId);
                        }
                        handler.onComplete(weathers);
                    } else {
                        // The caller gets no weather list and no error in this case, so its
                        // onComplete must accept null.
                        handler.onComplete((List<Weather>) null);
                    }

                } catch (Exception e) {
                    //parse failed
                    handler.onError(e, "parse failed");
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                handler.onError(error, content);
            }
        };
        AsyncClient.get(context, url.toString(), responseHandler);
    }

    /**
     * Parses the reply into WeatherMedia and does not record the city as viewed, unlike the
     * weather fetch.
     */
    private static void getWeatherMediaFromService(final Context context, final String cityId, String language, final AsyncResponseHandler handler) {
        StringBuffer url = new StringBuffer();
        url.append("http://data.dallanor.com.cn/adisubdata/");
        url.append(language);
        url.append("/");
        url.append(cityId);
        url.append(".html?uk=");
        url.append(AuthorizeUtil.getBaseUpload(context));

        JsonHttpResponseHandler responseHandler = new JsonHttpResponseHandler(true, true) {
            @Override
            public void onSuccess(JSONObject root) {
                try {
                    WeatherMedia weatherMedia = WeatherMedia.parseWeatherMedia(root);
                    handler.onComplete(weatherMedia);
                } catch (Exception e) {
                    //parse failed
                    handler.onError(e, "parse failed");
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                handler.onError(error, content);
            }
        };
        AsyncClient.get(context, url.toString(), responseHandler);
    }

    /**
     * Called only from getGeo and only when no user id is stored; it reports nothing back, and any
     * failure leaves the id unset.
     */
    private static void getUserId(final Context context) {

        JSONObject queryJson = null;
        try {
            queryJson = new JSONObject();
            queryJson.put("method", "uuid");
            queryJson.put("appKey", AuthorizeUtil.getAppKey(context));
        } catch (Exception e) {
            return;
        }

        // Only onSuccess is overridden, so a failed request changes nothing and produces no
        // callback.
        AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler(true, false) {
            @Override
            public void onSuccess(String content) {
                // A reply of "error", in any letter case, is ignored; any other text is saved as
                // the user id.
                if (!"error".equalsIgnoreCase(content)) {
                    UserIdUtil.saveUserIdAll(context, content);
                }
            }
        };
        AsyncClient.post(context, "http://app.dallanor.com.cn/smartWeather", queryJson.toString(), false, true, responseHandler);
    }

    /**
     * Every weather and media fetch goes through here so the request runs only when authorization
     * is current.
     */
    private static void getDateByAuthorize(final Context context, final String methodName, final List<String> cityIds, final String language, final AsyncResponseHandler handler) {
        // If authorization has not expired the fetch runs at once; otherwise an authorization
        // request runs first.
        if (!AuthorizeUtil.isExpires(context)) {
            runMethod(context, methodName, cityIds, language, handler);
        } else {
            AsyncResponseHandler authHandler = new AsyncResponseHandler() {

                @Override
                public void onComplete(JSONObject content) {
                    runMethod(context, methodName, cityIds, language, handler);
                }

                @Override
                public void onError(Throwable error, String content) {
                    handler.onError(error, content);
                }
            };
            // The fetch starts from the authorization handler's JSONObject completion, and the
            // authorization reply itself is not inspected; an authorization error goes straight to
            // the caller.
            AuthorizeUtil.oauthWeather(context, authHandler);
        }
    }

    /**
     * Maps each method name to a host and a parser. Single-city names read only element zero of
     * the list, so an empty list would throw there. Any name not listed sends nothing and calls no
     * handler method.
     */
    private static void runMethod(Context context, String methodName, List<String> cityIds, String language, AsyncResponseHandler handler) {
        if (methodName.equals("Weather")) {
            // Plain and "2" variants share the same code and differ only in host.
            getWeatherFromService(context, "http://data.dallanor.com.cn/cwapidata/", cityIds.get(0), language, handler);
        } else if (methodName.equals("Weathers")) {
            getWeathersFromService(context, "http://data.dallanor.com.cn/cwapidata/", cityIds, language, handler);
        } else if (methodName.equals("WeatherMedia")) {
            getWeatherMediaFromService(context, cityIds.get(0), language, handler);
        } else if (methodName.equals("Weather2")) {
            getWeatherFromService(context, "http://data.dallanor.com.cn/cwapidatanew/", cityIds.get(0), language, handler);
        } else if (methodName.equals("Weathers2")) {
            getWeathersFromService(context, "http://data.dallanor.com.cn/cwapidatanew/", cityIds, language, handler);
        }
    }
    
    
	/**
	 * Looks up text by the given id through AssetsUtil; no network request is made.
	 */
	public static String parseWarning(Context context, String id) {
		return AssetsUtil.getWarningInfo(context, id);

	}

	public static JSONArray parseAQI(Context context, String num) {

		return AssetsUtil.getAQILevelInf(context, num);
	}
	
	/**
	 * Lookup through AssetsUtil for the given value string and language, returning its text; both
	 * wind helpers below work the same way.
	 */
	public static String parseWeather(Context context, String numStr,
			String language) {

		return AssetsUtil.parseWeather(context, numStr, language);

	}

	public static String parseWindForce(Context context, String numStr,
			String language) {
		return AssetsUtil.parseWindForce(context, numStr, language);
	}

	public static String parseWindDirection(Context context, String numStr,
			String language) {
		return AssetsUtil.parseWindDirection(context, numStr, language);
	}
}
