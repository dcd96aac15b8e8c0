/*
 * Parses the stored metadata JSON into one lazily created, process-wide instance and serves each
 * value through plain getters. getInstance records the first Context it receives and builds the
 * instance once. The constructor reads the JSON through MetaDataUtil and splits it by its
 * top-level sections: profile, framework, content, ad and info. update() re-reads whatever JSON is
 * stored at that moment and copies every parsed value into the existing instance, so holders of
 * the reference see the new values without calling getInstance again.
 */
package cn.com.dallanor.beans;

import android.content.Context;

import cn.com.dallanor.util.CommonUtil;
import cn.com.dallanor.util.MetaDataUtil;
import cn.com.dallanor.util.UserIdUtil;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class MetaData {

    /**
     * Created at most once, by syncInit; update() refreshes its fields in place rather than
     * replacing it.
     */
    private static MetaData instance = null;
    /**
     * Static so the private constructor and getUserId can read it. It is set only while still
     * null, so the Context from the first call is kept and later arguments are ignored, including
     * by update().
     */
    private static Context context;

    /**
     * The profile section is kept whole, unlike the other sections, which are split into separate
     * fields.
     */
    private JSONObject profile;

    /**
     * Values from the framework section. optString gives an empty string for a missing key, and
     * optJSONObject or optJSONArray gives null.
     */
    private JSONArray tabs;
    private String frontPage;
    private String title;
    private String logo;
    private JSONObject splashPage;
    private JSONObject aboutPage;
    private JSONObject warningPage;

    /**
     * Values from content.cityPage; optInt reads each span as 0 when its key is absent.
     */
    private JSONArray hotLink;
    private int forecastSpan;
    private int liveSpan;
    private JSONArray defaultIndex;

    /**
     * Values from content.provinceServicePage; items is read from the key item, singular.
     */
    private JSONArray items;
    private JSONObject banner;
    private JSONObject tips;
    private JSONObject background;

    private JSONObject valueAddedPage;
    private JSONArray weiboPage;
    private JSONObject upgradePage;
    private JSONObject surveyPage;
    private JSONObject newsPage;
    private JSONArray recommandPage;
    private JSONArray linkPage;
    /**
     * The only value read from the ad section.
     */
    private JSONArray adSwitch;

    private JSONArray provinceServices;

    /**
     * When the stored JSON is empty, every field stays null or 0. Sections are dereferenced
     * without null checks, so a malformed string or a missing section throws inside the try. The
     * catch swallows it: fields assigned before that point keep their values, and the rest stay
     * null or 0. For example, JSON with profile and framework but no content fills profile through
     * warningPage and leaves hotLink onward unset.
     */
    private MetaData() {
        String json = MetaDataUtil.getMetaData(context);
        if (!CommonUtil.isEmpty(json)) {
            JSONObject root;
            try {
                root = new JSONObject(json);
                JSONObject profile_json = root.optJSONObject("profile");
                JSONObject framework_json = root.optJSONObject("framework");
                JSONObject content_json = root.optJSONObject("content");
                JSONObject ad_json = root.optJSONObject("ad");
                JSONObject info_json = root.optJSONObject("info");

                profile = profile_json;
                tabs = framework_json.optJSONArray("tabs");
                title = framework_json.optString("title");
                logo = framework_json.optString("logo");
                splashPage = framework_json.optJSONObject("splashPage");
                aboutPage = framework_json.optJSONObject("aboutPage");
                frontPage = framework_json.optString("frontPage");
                warningPage = framework_json.optJSONObject("warningPage");

                JSONObject city_page_json = content_json
                        .optJSONObject("cityPage");
                hotLink = city_page_json.optJSONArray("hotLink");
                forecastSpan = city_page_json.optInt("forecastSpan");
                liveSpan = city_page_json.optInt("liveSpan");
                defaultIndex = city_page_json.optJSONArray("defaultIndex");

                JSONObject province_service_page_json = content_json
                        .optJSONObject("provinceServicePage");
                items = province_service_page_json.optJSONArray("item");
                banner = province_service_page_json.optJSONObject("banner");
                tips = province_service_page_json.optJSONObject("tips");
                background = province_service_page_json
                        .optJSONObject("background");

                valueAddedPage = content_json.optJSONObject("valueAddedPage");
                weiboPage = content_json.optJSONArray("weiboPage");
                upgradePage = content_json.optJSONObject("upgradePage");
                surveyPage = content_json.optJSONObject("surveyPage");
                newsPage = content_json.optJSONObject("newsPage");
                recommandPage = content_json.optJSONArray("recommandPage");
                linkPage = content_json.optJSONArray("linkPage");
                adSwitch = ad_json.optJSONArray("adSwitch");

                provinceServices = info_json.optJSONArray("provinceServices");
            } catch (Exception e) {
            }
        }
    }

    /**
     * The unlocked null test avoids taking the lock once the instance exists. syncInit tests again
     * under the class lock, so concurrent first calls build only one instance. context is stored
     * before that because the constructor reads it.
     */
    public static MetaData getInstance(Context c) {
        if (context == null) {
            context = c;
        }
        if (instance == null) {
            syncInit();
        }
        return instance;
    }

    private static synchronized void syncInit() {
        if (instance == null) {
            instance = new MetaData();
        }
    }

    /**
     * Builds a throwaway instance from the JSON stored now and copies each of its fields over. An
     * empty or failed read therefore replaces the current values with nulls and zeros rather than
     * keeping them.
     */
    public void update() {
        MetaData new_metadata = new MetaData();
        profile = new_metadata.getProfile();
        tabs = new_metadata.getTabs();
        title = new_metadata.getTitle();
        logo = new_metadata.getLogo();
        splashPage = new_metadata.getSplashPage();
        aboutPage = new_metadata.getAboutPage();
        frontPage = new_metadata.getFrontPage();
        warningPage = new_metadata.getWarningPage();
        hotLink = new_metadata.getHotLink();
        forecastSpan = new_metadata.getForecastSpan();
        liveSpan = new_metadata.getLiveSpan();
        defaultIndex = new_metadata.getDefaultIndex();
        items = new_metadata.getItems();
        banner = new_metadata.getBanner();
        tips = new_metadata.getTips();
        background = new_metadata.getBackground();
        valueAddedPage = new_metadata.getValueAddedPage();
        weiboPage = new_metadata.getWeiboPage();
        upgradePage = new_metadata.getUpgradePage();
        surveyPage = new_metadata.getSurveyPage();
        newsPage = new_metadata.getNewsPage();
        adSwitch = new_metadata.getAdSwitch();
        recommandPage = new_metadata.getRecommandPage();
        linkPage = new_metadata.getLinkPage();
        provinceServices = new_metadata.getProvinceServices();
    }

    public JSONObject getProfile() {
        return profile;
    }

    public JSONArray getTabs() {
        return tabs;
    }

    public String getTitle() {
        return title;
    }

    public String getLogo() {
        return logo;
    }

    public JSONObject getSplashPage() {
        return splashPage;
    }

    public JSONObject getAboutPage() {
        return aboutPage;
    }

    public String getFrontPage() {
        return frontPage;
    }

    public JSONObject getWarningPage() {
        return warningPage;
    }

    public JSONArray getHotLink() {
        return hotLink;
    }

    public int getForecastSpan() {
        return forecastSpan;
    }

    public int getLiveSpan() {
        return liveSpan;
    }

    public JSONArray getDefaultIndex() {
        return defaultIndex;
    }

    public JSONArray getItems() {
        return items;
    }

    public JSONObject getBanner() {
        return banner;
    }

    public JSONObject getTips() {
        return tips;
    }

    public JSONObject getBackground() {
        return background;
    }

    public JSONObject getValueAddedPage() {
        return valueAddedPage;
    }

    public JSONArray getWeiboPage() {
        return weiboPage;
    }

    public JSONObject getUpgradePage() {
        return upgradePage;
    }

    public JSONObject getSurveyPage() {
        return surveyPage;
    }

    public JSONObject getNewsPage() {
        return newsPage;
    }

    public JSONArray getAdSwitch() {
        return adSwitch;
    }

    public JSONArray getProvinceServices() {
        return provinceServices;
    }

    /**
     * Not taken from the metadata: it is looked up on each call through UserIdUtil with the stored
     * static context.
     */
    public String getUserId() {
        return UserIdUtil.getUserId(context);
    }

    public JSONArray getRecommandPage() {
        return recommandPage;
    }

    public JSONArray getLinkPage() {
        return linkPage;
    }
}
