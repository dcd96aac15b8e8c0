/*
 * Holds one weather response parsed from compact JSON whose sections use short keys, and writes it
 * back in the same shape. parseWeather maps each top-level key to a field. It unpacks the nested
 * f, j and jn objects into a data array plus a time string, and copies the fact and air-quality
 * times out of the l and k sections. toString rebuilds the nested objects from those fields. Most
 * getters return a section as stored. The time and forecast getters return copies filtered through
 * getJsonArrayFromDay, and getAdInfo one reordered through getJsonArrayFromArray.
 */
package cn.com.dallanor.beans;

import android.content.Context;

import cn.com.dallanor.util.AssetsUtil;
import cn.com.dallanor.util.CommonUtil;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Weather {

    private JSONArray timeInfo;
    private JSONObject cityInfo;
    private JSONObject weatherFactInfo;
    private JSONArray weatherForecastInfo;
    private JSONObject indexInfo;
    private JSONArray warningInfo;
    private JSONArray adInfo;
    private JSONObject weatherText;
    private JSONArray fineForecast;
    private JSONArray hourlyFineForecast;
    private JSONArray hourlyFineForecast2;
    private JSONObject airQualityInfo;
    private JSONArray pastTemperature;

    private String factTime;
    private String forecastTime;
    private String fineForecastTime;
    private String hourlyFineForecastTime;
    private String airQualityInfoTime;

    /**
     * Day 0 returns the whole array; day n returns entry n-1 alone, as explained at
     * getJsonArrayFromDay.
     */
    public JSONArray getTimeInfo(int day) {
        return getJsonArrayFromDay(day, timeInfo);
    }

    public JSONObject getCityInfo() {
        return cityInfo;
    }

    public JSONObject getWeatherFactInfo() {
        return weatherFactInfo;
    }

    public JSONArray getWeatherForecastInfo(int day) {
        return getJsonArrayFromDay(day, weatherForecastInfo);
    }

    public JSONArray getIndexInfo(Context context, String[] abbrs, String lang) {
        return AssetsUtil.getIndexInfo(context, abbrs, indexInfo, lang);
    }

    public JSONArray getWarningInfo() {
        return warningInfo;
    }

    /**
     * Returns ad entries in the order of adIds, matched on each entry's a1 field.
     */
    public JSONArray getAdInfo(String[] adIds) {
        return getJsonArrayFromArray("a1", adIds, adInfo);
    }

    public JSONObject getWeatherText() {
        return weatherText;
    }

    public JSONArray getFineForecast() {
        return fineForecast;
    }

    public JSONArray getHourlyFineForecast() {
        return hourlyFineForecast;
    }

    public JSONArray getHourlyFineForecast2() {
        return hourlyFineForecast2;
    }

    public JSONObject getAirQualityInfo() {
        return airQualityInfo;
    }

    public JSONArray getPastTemperature() {
        return pastTemperature;
    }

    public String getFactTime() {
        return factTime;
    }

    public String getForecastTime() {
        return forecastTime;
    }

    public String getFineForecastTime() {
        return fineForecastTime;
    }

    public String getHourlyFineForecastTime() {
        return hourlyFineForecastTime;
    }

    public String getAirQualityInfoTime() {
        return airQualityInfoTime;
    }

    public void setTimeInfo(JSONArray json) {
        timeInfo = json;
    }

    public void setCityInfo(JSONObject json) {
        cityInfo = json;
    }

    public void setWeatherFactInfo(JSONObject json) {
        weatherFactInfo = json;
    }

    public void setWeatherForecastInfo(JSONArray json) {
        weatherForecastInfo = json;
    }

    public void setIndexInfo(JSONObject json) {
        indexInfo = json;
    }

    public void setWarningInfo(JSONArray json) {
        warningInfo = json;
    }

    public void setAdInfo(JSONArray json) {
        adInfo = json;
    }

    public void setWeatherText(JSONObject json) {
        weatherText = json;
    }

    public void setFineForecast(JSONArray json) {
        fineForecast = json;
    }

    public void setHourlyFineForecast(JSONArray json) {
        hourlyFineForecast = json;
    }

    public void setHourlyFineForecast2(JSONArray json) {
        hourlyFineForecast2 = json;
    }

    public void setAirQualityInfo(JSONObject json) {
        airQualityInfo = json;
    }

    public void setPastTemperature(JSONArray json) {
        pastTemperature = json;
    }

    public void setFactTime(String str) {
        factTime = str;
    }

    public void setForecastTime(String str) {
        forecastTime = str;
    }

    public void setFineForecastTime(String str) {
        fineForecastTime = str;
    }

    public void setHourlyFineForecastTime(String str) {
        hourlyFineForecastTime = str;
    }

    public void setAirQualityInfoTime(String str) {
        airQualityInfoTime = str;
    }

    /**
     * Returns null when CommonUtil.isEmpty rejects the source or day is negative. Day 0 returns
     * the source array itself, not a copy, so changes to it show in this object. Day n wraps entry
     * n-1 in a new one-element array. An index past the end or a non-object entry makes the result
     * null. Example: with three entries, day 2 gives [entry 1] and day 4 gives null.
     */
    private JSONArray getJsonArrayFromDay(int day, JSONArray jsonSrc) {
        JSONArray resultJson = null;
        if (!CommonUtil.isEmpty(jsonSrc) && day >= 0) {
            if (day == 0) {
                resultJson = jsonSrc;
            } else {
                resultJson = new JSONArray();
                try {
                    resultJson.put((JSONObject) jsonSrc.get(day - 1));
                } catch (Exception e) {
                    resultJson = null;
                }
            }
        }

        return resultJson;
    }

    /**
     * Reorders the objects in jsonSrc to follow the ids in strSrc, matching each id against the
     * idKey field. Ids with no match get an empty object, so the result length always equals
     * strSrc.length. Example: order ["x","y"] with only "y" present gives [{}, {y-entry}]. If
     * several entries share an id, the last one wins. Any non-object entry makes the whole result
     * null.
     */
    private JSONArray getJsonArrayFromArray(String idKey, String[] strSrc, JSONArray jsonSrc) {
        JSONArray resultJson = null;
        if (!CommonUtil.isEmpty(strSrc) && !CommonUtil.isEmpty(jsonSrc)) {
            int json_length = jsonSrc.length();
            int str_length = strSrc.length;
            HashMap<String, Integer> cache = new HashMap<String, Integer>();
            resultJson = new JSONArray();

            try {
                for (int i = 0; i < json_length; i++) {
                    // Maps each id to its index, so each requested id costs one lookup instead of
                    // a scan; a later entry with the same id overwrites the earlier index.
                    cache.put(((JSONObject) jsonSrc.get(i)).optString(idKey), i);
                }

                for (int i = 0; i < str_length; i++) {
                    String temp = strSrc[i];
                    if (cache.containsKey(temp)) {
                        resultJson.put((JSONObject) jsonSrc.get(cache.get(temp)));
                    } else {
                        resultJson.put(new JSONObject());
                    }
                }
            } catch (Exception e) {
                resultJson = null;
            }
        }

        return resultJson;
    }

    /**
     * A malformed string, or null (org.json throws NullPointerException for it), leaves
     * weatherJson null. The overload below then returns null instead of throwing.
     */
    public static Weather parseWeather(String json) {
        JSONObject weatherJson = null;
        try {
            weatherJson = new JSONObject(json);
        } catch (JSONException | NullPointerException e) {
            // 不作处理
        }
        return parseWeather(weatherJson);
    }

    /**
     * Returns null only for null input; any missing section just leaves its field null. f, j and
     * jn each hold an array under f1 or j1 and a time under f0 or j0. jn reuses the j1 and j0 keys
     * of j. When a wrapper is absent, both its fields stay null. The l and k objects are stored
     * whole and also supply factTime from l7 and airQualityInfoTime from k4.
     */
    public static Weather parseWeather(JSONObject weatherJson) {
        Weather weather = null;
        JSONObject temp;

        if (weatherJson != null) {
            weather = new Weather();
            weather.setTimeInfo(weatherJson.optJSONArray("t"));
            weather.setCityInfo(weatherJson.optJSONObject("c"));
            weather.setWeatherFactInfo(weatherJson.optJSONObject("l"));
            weather.setIndexInfo(weatherJson.optJSONObject("i"));
            weather.setWarningInfo(weatherJson.optJSONArray("w"));
            weather.setAdInfo(weatherJson.optJSONArray("a"));
            weather.setWeatherText(weatherJson.optJSONObject("r"));
            weather.setAirQualityInfo(weatherJson.optJSONObject("k"));
            weather.setPastTemperature(weatherJson.optJSONArray("p"));
            weather.setHourlyFineForecast2(weatherJson.optJSONArray("jh"));

            temp = weatherJson.optJSONObject("f");
            if (temp != null) {
                weather.setWeatherForecastInfo(temp.optJSONArray("f1"));
                weather.setForecastTime(temp.optString("f0"));
            }

            temp = weatherJson.optJSONObject("j");
            if (temp != null) {
                weather.setFineForecast(temp.optJSONArray("j1"));
                weather.setFineForecastTime(temp.optString("j0"));
            }

            temp = weatherJson.optJSONObject("jn");
            if (temp != null) {
                weather.setHourlyFineForecast(temp.optJSONArray("j1"));
                weather.setHourlyFineForecastTime(temp.optString("j0"));
            }

            // Read from the l object already stored above, so the time stays inside it too;
            // toString needs no separate key for it.
            temp = weatherJson.optJSONObject("l");
            if (temp != null) {
                weather.setFactTime(temp.optString("l7"));
            }

            temp = weatherJson.optJSONObject("k");
            if (temp != null) {
                weather.setAirQualityInfoTime(temp.optString("k4"));
            }
        }

        return weather;
    }

    /**
     * Writes sections under the keys parseWeather reads, so feeding the result back restores them.
     * On Android's org.json, put drops null sections. The f, j and jn wrappers are always written,
     * empty when both parts are null. After a round trip, a null time therefore comes back as the
     * empty string optString returns. A JSONException stops the writing, and toString returns what
     * was written so far.
     */
    @Override
    public String toString() {
        JSONObject weatherJson = new JSONObject();
        JSONObject temp;
        try {
            weatherJson.put("t", timeInfo);
            weatherJson.put("c", cityInfo);
            weatherJson.put("l", weatherFactInfo);
            weatherJson.put("i", indexInfo);
            weatherJson.put("w", warningInfo);
            weatherJson.put("a", adInfo);
            weatherJson.put("r", weatherText);
            weatherJson.put("k", airQualityInfo);
            weatherJson.put("p", pastTemperature);
            weatherJson.put("jh", hourlyFineForecast2);

            temp = new JSONObject();
            temp.put("f1", weatherForecastInfo);
            temp.put("f0", forecastTime);
            weatherJson.put("f", temp);

            temp = new JSONObject();
            temp.put("j1", fineForecast);
            temp.put("j0", fineForecastTime);
            weatherJson.put("j", temp);

            temp = new JSONObject();
            temp.put("j1", hourlyFineForecast);
            temp.put("j0", hourlyFineForecastTime);
            weatherJson.put("jn", temp);
        } catch (JSONException e) {
        }

        return weatherJson.toString();
    }
}
