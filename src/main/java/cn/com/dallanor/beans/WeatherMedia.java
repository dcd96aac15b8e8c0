/*
 * Keeps a city's media info as two raw JSON pieces read from the short keys, and toString writes
 * them back under the same keys, so parse and toString round-trip.
 */
package cn.com.dallanor.beans;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 城市天气的多媒体信息（天气视频、音频等），键与Weather一样用短名：c城市信息，m媒体列表
 */
public class WeatherMedia {

    private JSONObject cityInfo;
    private JSONArray mediaInfo;

    /**
     * Returns null for null input. A missing "c" or "m" key leaves that field null instead of
     * failing, because optJSONObject and optJSONArray return null.
     */
    public static WeatherMedia parseWeatherMedia(JSONObject json) {
        WeatherMedia weatherMedia = null;
        if (json != null) {
            weatherMedia = new WeatherMedia();
            weatherMedia.cityInfo = json.optJSONObject("c");
            weatherMedia.mediaInfo = json.optJSONArray("m");
        }
        return weatherMedia;
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("c", cityInfo);
            json.put("m", mediaInfo);
        } catch (JSONException e) {
        }
        return json.toString();
    }
}
