/*
 * Collects string codes as constants in nested interfaces: social account types, share channels,
 * language codes, image file suffixes, share and comment kinds, and sex values. There is no logic
 * or state; callers compare or send these strings as they stand.
 */
package cn.com.dallanor.constants;

public class Constants {
    /**
     * Account sources a user can sign in with; four of these five values also appear in Channel
     * with the same text, so a string alone does not tell which group it came from.
     */
    public interface  UserType {
        public static final String CHINAWEATHER = "ChinaWeather";//中国天气网
        public static final String  QZONE = "Qzone";//QQ空间
        public static final String  TENCWEIBO = "TencWeibo";//腾讯微博
        public static final String  SINAWEIBO = "SinaWeibo";//新浪微博
        public static final String  RENRWEB = "RenrWeb";//人人
    }

    /**
     * Targets a share can be sent to; besides the social sites it adds WeiXin, SMS and Email.
     */
    public interface  Channel {
        public static final String  RENRWEB = "RenrWeb";//人人（手机）
        public static final String WEIXIN = "WeiXin";//微信（手机）
        public static final String  SINAWEIBO = "SinaWeibo";//新浪微博（手机/网站）
        public static final String  QZONE = "Qzone";//QQ空间（手机/网站）
        public static final String  TENCWEIBO = "TencWeibo";//腾讯微博（手机/网站）
        public static final String SMS = "SMS";//短信
        public static final String EMAIL = "Email";//邮件

    }

    public interface Language {
        public static final String ZH_CN = "zh_cn";
        public static final String EN = "en";
    }
    
    public interface  ImageSuffix {
        public static final String  PNG = "png";
        public static final String JPG = "jpg";
        public static final String JPEG = "jpeg";
    }

    public interface ShareType {
        public static final String WARNING = "Warning";
        public static final String WEATHER = "Weather";
    }
    
    public interface CommentType {
        public static final String TEXT = "text";
        public static final String VOICE = "voice";
    }
    
    public static  interface Sex {
        public final static String MALE = "male";//男
        public final static String FEMALE = "female";//女
    }
}
