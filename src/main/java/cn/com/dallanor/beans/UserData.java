/*
 * Accumulates usage statistics in one process-wide instance and serializes them to a single JSON
 * string. Callers record events through the add and set methods. Device and app parameters are
 * read once in the constructor. Login data, user id, province version and booked cities are
 * refreshed by collectData at the start of each getStringData call. After serializing,
 * getStringData resets the recorded event data through init in its finally block, so each string
 * holds only what was recorded since the previous call. Device parameters and login fields are not
 * reset.
 */
package cn.com.dallanor.beans;

import android.content.Context;

import cn.com.dallanor.util.AuthorizeUtil;
import cn.com.dallanor.util.CommonUtil;
import cn.com.dallanor.util.DeviceUtil;
import cn.com.dallanor.util.LoginUtil;
import cn.com.dallanor.util.MetaDataUtil;
import cn.com.dallanor.util.StatisticUtil;
import cn.com.dallanor.util.UserIdUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserData {

    /**
     * Copied into userdataVersion by setParams and written under that key in every payload.
     */
    private static final String VERSION = "2.2";

    /**
     * Built once, by syncInit, with the Context of the first getInstance call; Contexts passed
     * later are ignored.
     */
    private static UserData instance;

    private String userId;
    private String provinceVersion;

    /**
     * Device and app fields down to libVersion are filled by setParams or collectData; init never
     * clears them.
     */
    private String deviceType;
    private String deviceId;
    private int carrierId;
    private String softwareSrc;
    private String softVersion;
    private String osVersion;
    private String phoneNumber;
    private String uId;
    private JSONArray groupId;
    private long vip;
    private String appKey;
    private String userdataVersion;
    private String accessToken;
    private String libVersion;

    private Context context;

    //    adId, adClickedTimes
    private HashMap<String, Integer> adClickedInfo;
    /**
     * From here down, fields are event data that init recreates after every getStringData call.
     * location, settings, appTraffic and event start as null and are replaced whole by their
     * setters, not merged.
     */
    private JSONArray calledPhone;
    private JSONObject location;
    private JSONArray pageViewInfo;
    private JSONObject settings;
    private JSONArray sharedInfo;
    private JSONArray userInfo;
    /**
     * Sets, so recording the same city id twice keeps a single entry.
     */
    private HashSet<String> viewedCityId;
    private HashSet<String> bookedCityId;
    /**
     * The two search flags and otherPlaceSearchId are derived in collectData, not set by callers.
     */
    private boolean isOtherPlaceSearch;
    private boolean isTransCountrySearch;
    private JSONArray otherPlaceSearchId;
    private String pushAdd;
    private JSONObject appTraffic;
    private JSONObject event;

    /**
     * Double-checked creation: the unlocked test skips the lock once built, and syncInit tests
     * again under the class lock, so concurrent first calls create one instance.
     */
    public static UserData getInstance(Context c) {
        if (instance == null)
            syncInit(c);
        return instance;
    }

    private static synchronized void syncInit(Context c) {
        if (instance == null)
            instance = new UserData(c);
    }

    private UserData(Context c) {
        context = c;
        init();
        setParams();
    }

    private void init() {
        adClickedInfo = new HashMap<String, Integer>();

        calledPhone = new JSONArray();
        location = null;
        pageViewInfo = new JSONArray();
        settings = null;
        sharedInfo = new JSONArray();
        userInfo = new JSONArray();
        viewedCityId = new HashSet<String>();
        bookedCityId = new HashSet<String>();
        provinceVersion = null;

        isOtherPlaceSearch = false;
        isTransCountrySearch = false;
        otherPlaceSearchId = null;

        appTraffic = null;
        event = null;
    }

    private void setParams() {
        deviceType = DeviceUtil.getDeviceType();
        deviceId = DeviceUtil.getDeviceId(context);
        carrierId = DeviceUtil.getOperatorId(context);
        softwareSrc = StatisticUtil.getSoftwareSrc(context);
        softVersion = DeviceUtil.getSoftVersion(context, true);
        osVersion = StatisticUtil.getOsVersion();

        phoneNumber = DeviceUtil.getPhoneNumber(context, true);
        libVersion = "ChinaWeatherAPI_Android_2.5.4";
        appKey = AuthorizeUtil.getAppKey(context);
        userdataVersion = VERSION;

        pushAdd = DeviceUtil.getUniqueDeviceId(context);
    }

    public String getUserId() {
        return userId;
    }

    public void addPageViewInfo(JSONObject info) {
        pageViewInfo.put(info);
    }

    public void setSettings(JSONObject info) {
        settings = info;
    }

    public void addViewedCityId(String cityId) {
        viewedCityId.add(cityId);
    }

    /**
     * Counts clicks per ad id: the first click stores 1, and each later one adds 1. For example,
     * two clicks on the same id leave it mapped to 2.
     */
    public void addAdClickedInfo(String adId) {
        Integer times = adClickedInfo.containsKey(adId) ? adClickedInfo.get(adId) : 0;
        adClickedInfo.put(adId, times + 1);
    }

    public void addSharedInfo(JSONObject info) {
        sharedInfo.put(info);
    }

    public void setLocation(JSONObject info) {
        location = info;
    }

    public void addCalledPhone(String phone) {
        calledPhone.put(phone);
    }

    public void addUserInfo(JSONObject info) {
        userInfo.put(info);
    }

    public void setAppTraffic(JSONObject info) {
        appTraffic = info;
    }

    public void setEvent(JSONObject e) {
        event = e;
    }

    /**
     * Runs first in getStringData. The search flags are derived here from the location and viewed
     * cities recorded since the last reset. bookedCityId is replaced by the set StatisticUtil
     * returns. The StatisticUtil user info is appended after any entries callers added through
     * addUserInfo.
     */
    private void collectData() {
        userId = UserIdUtil.getUserId(context);
        provinceVersion = MetaDataUtil.getProvinceVersion(context);
        uId = LoginUtil.getUID(context);
        groupId = LoginUtil.getGroupId(context);
        vip = LoginUtil.getVip(context);
        accessToken = LoginUtil.getAccessToken(context);
        bookedCityId = StatisticUtil.getBookedCityId(context);

        setOtherPlaceSearch(viewedCityId, location);
        setTransCountrySearch(location);
        JSONObject user_info = StatisticUtil.getUserInfo(context);
        if (user_info != null)
            addUserInfo(user_info);
    }

    /**
     * Delegates to init, so only event data is reset; device and login fields stay.
     */
    private void clearData() {
        init();
    }

    /**
     * Sets the flag when any viewed city id differs from the location's cityId, and collects those
     * ids. Example: viewed {A, B} with location cityId A gives the flag true and
     * otherPlaceSearchId [B]. With no viewed cities, no location, or an empty cityId, nothing
     * changes and otherPlaceSearchId stays null. If every viewed id matches, the array is created
     * empty and the flag stays false.
     */
    private void setOtherPlaceSearch(HashSet<String> viewedCityId, JSONObject location) {
        if (!CommonUtil.isEmpty(viewedCityId) && location != null) {
            String gpsId = location.optString("cityId");
            if (CommonUtil.isEmpty(gpsId)) {
                return;
            } else {
                otherPlaceSearchId = new JSONArray();

                Iterator<String> it = viewedCityId.iterator();
                while (it.hasNext()) {
                    String id = it.next();
                    if (!id.equals(gpsId)) {
                        isOtherPlaceSearch = true;
                        otherPlaceSearchId.put(id);
                    }
                }
            }
        }
    }

    /**
     * Any location whose countryId is not exactly "101" counts, including one with no countryId;
     * without a location the flag stays false.
     */
    private void setTransCountrySearch(JSONObject location) {
        if (location != null && !"101".equals(location.optString("countryId"))) {
            isTransCountrySearch = true;
        }
    }

    /**
     * Returns null if a JSONException occurs. The finally block resets the data either way, so
     * events recorded before a failed call are lost. On Android's org.json, put with a null value
     * removes the key, so unset fields such as location or settings are left out rather than
     * written as null.
     */
    public String getStringData() {
        collectData();

        String result = null;

        try {
            JSONObject jsonRoot = new JSONObject();

            jsonRoot.put("adClickedInfo", StatisticUtil.getAdClickedInfo(adClickedInfo));
            jsonRoot.put("calledPhone", calledPhone);
            jsonRoot.put("location", location);
            jsonRoot.put("pageViewInfo", pageViewInfo);
            jsonRoot.put("settings", settings);
            jsonRoot.put("sharedInfo", sharedInfo);
            jsonRoot.put("userInfo", userInfo);
            // The sets are copied into new JSONArrays, in HashSet iteration order rather than
            // insertion order.
            jsonRoot.put("viewedCityId", new JSONArray(viewedCityId));
            jsonRoot.put("bookedCityId", new JSONArray(bookedCityId));
            jsonRoot.put("provinceVersion", provinceVersion);
            jsonRoot.put("isOtherPlaceSearch", isOtherPlaceSearch);
            jsonRoot.put("isTransCountrySearch", isTransCountrySearch);
            jsonRoot.put("otherPlaceSearchId", otherPlaceSearchId);

            jsonRoot.put("pushAdd", pushAdd);
            jsonRoot.put("appTraffic", appTraffic);
            jsonRoot.put("event", event);

            jsonRoot.put("userId", userId);
            jsonRoot.put("deviceType", deviceType);
            jsonRoot.put("deviceId", deviceId);
            jsonRoot.put("carrierId", carrierId);
            jsonRoot.put("softwareSrc", softwareSrc);
            jsonRoot.put("softVersion", softVersion);
            jsonRoot.put("osVersion", osVersion);
            jsonRoot.put("phoneNumber", phoneNumber);
            jsonRoot.put("libVersion", libVersion);
            jsonRoot.put("userdataVersion", userdataVersion);
            jsonRoot.put("uId", uId);
            jsonRoot.put("groupId", groupId);
            jsonRoot.put("vip", vip);
            jsonRoot.put("appKey", appKey);
            jsonRoot.put("accessToken", accessToken);

            result = jsonRoot.toString();

        } catch (JSONException e) {
        } finally {
            clearData();
        }

        return result;
    }

}
