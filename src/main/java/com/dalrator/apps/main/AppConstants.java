/*
 * Collects the app's shared string values in one class: version tags, per-app secret keys,
 * web-service and host addresses, HTML markers, Chinese UI and action labels, and storage folder
 * paths. The final fields are compile-time constants, so Java copies their values into each class
 * that reads them, and a changed value only takes effect once those classes are recompiled. The
 * fields that are not final are shared global state that any code in the process can reassign, and
 * readers see whatever value was written last.
 */
package com.dalrator.apps.main;

public class AppConstants {

	public final static String APP_VERSION = "3.5.0";
	public final static String AyRevision = "spotlive.paris_5.0.";

	/**
	 * Kept as a 12-digit String rather than a number, so comparing it with another value needs
	 * either parsing or strings of the same length, where lexical order matches numeric order.
	 */
	public final static String DefaultVersion = "201308091806";
	/**
	 * Key fields follow two naming styles, a SecretKey suffix or an SK_ prefix, with extra
	 * suffixes such as _booth, _Driver, _en and _fr for variants of the same app, so search for
	 * both forms when looking for a key.
	 */
	public final static String hunqingjiSecretKey = "YOUR_SECRET_KEY_01";
	public final static String SK_yunaipu = "YOUR_SECRET_KEY_02";
	public final static String wuliushijieSijiSecretKey = "YOUR_SECRET_KEY_03";
	public final static String sapeSecretKey = "YOUR_SECRET_KEY_04";
	public final static String sapeSecretKey_booth = "YOUR_SECRET_KEY_05";

	/**
	 * Despite the get prefix these are plain fields, not methods; they point to the same path on
	 * two different hosts and, being non-final, can be replaced at runtime.
	 */
	public static String getHostUrl_1 = "https://webservice.vendor-cn.example/pop.php";
	public static String getHostUrl_2 = "https://webservice.vendor.example/pop.php";
	/**
	 * ChinaHost and OtherHost are fixed, while CurrentHost and MobUrlHttps below are the values
	 * that can change.
	 */
	public final static String ChinaHost = "https://mob.vendor-cn.example";
	public final static String OtherHost = "https://mob.vendor.example";
	/**
	 * Starts as null and stays null until some code assigns it, so any reader must cope with null.
	 */
	public static String CurrentHost;
	/**
	 * Copies ChinaHost's value when the class is initialised; assigning a new value to MobUrlHttps
	 * later never changes ChinaHost.
	 */
	public static String MobUrlHttps = ChinaHost;
	/**
	 * Non-final like the host fields, so their starting values can be replaced while the app runs.
	 */
	public static String CDN = "cdn";
	public static String CDN_Domain = "cdn_domain";

	/**
	 * Final and separate from MobUrlHttps and CurrentHost, so switching those does not change this
	 * host.
	 */
	public static final String VideoHost = "http://my.vendor-cn.example";

	/**
	 * Numeric IDs are stored as Strings, so they must be compared with equals, not ==, and not
	 * against int values.
	 */
	public final static String DefaultAppID_en = "292";
	public final static String DefaultAppID_fr = "295";
	public final static String fanqieSecretKey = "YOUR_SECRET_KEY_06";
	public final static String zhongdamenSecretKey = "YOUR_SECRET_KEY_07";
	public final static String kongshenghuoSecretKey = "YOUR_SECRET_KEY_08";
	public final static String yangcheSecretKey = "YOUR_SECRET_KEY_09";
	public final static String shunfengcheSecretKey = "YOUR_SECRET_KEY_10";
	public final static String zhihedianlanSecretKey = "YOUR_SECRET_KEY_11";
	public final static String ruiyantongSecretKey = "YOUR_SECRET_KEY_12";
	public final static String chikuangSecretKey = "YOUR_SECRET_KEY_13";
	public final static String deyiruyeSecretKey = "YOUR_SECRET_KEY_14";
	public final static String xiongdiSecretKey = "YOUR_SECRET_KEY_15";
	public final static String shunfengcheSijiSecretKey = "YOUR_SECRET_KEY_16";
	public final static String lingdongSecretKey = "YOUR_SECRET_KEY_17";
	public final static String bihuashijieSecretKey = "YOUR_SECRET_KEY_18";
	public final static String kuailegouSecretKey = "YOUR_SECRET_KEY_19";
	public final static String quanminmianfeiSecretKey = "YOUR_SECRET_KEY_20";
	public final static String kouqiangSecretKey = "YOUR_SECRET_KEY_21";
	public final static String lanzhangguiSecretKey = "YOUR_SECRET_KEY_22";
	public final static String lanzhanggui_logisticsSecretKey = "YOUR_SECRET_KEY_23";
	public final static String lanzhanggui_boothSecretKey = "YOUR_SECRET_KEY_24";
	public final static String SK_jixie = "YOUR_SECRET_KEY_25";
	public final static String wenshiguoyeSecretKey = "YOUR_SECRET_KEY_26";
	public final static String chuchengSecretKey = "YOUR_SECRET_KEY_27";
	public final static String loveTheCitySecretKey = "YOUR_SECRET_KEY_28";
	public final static String sanjinxingSecretKey = "YOUR_SECRET_KEY_29";
	public final static String sanjinxingSecretKey_Driver = "YOUR_SECRET_KEY_30";
	public final static String SK_youpin = "YOUR_SECRET_KEY_31";
	public final static String dianmeiSecretKey = "YOUR_SECRET_KEY_32";
	public final static String yuemeiSecretKey = "YOUR_SECRET_KEY_33";
	public final static String meimeiSecretKey = "YOUR_SECRET_KEY_34";
	public final static String chuchengBoothSecretKey = "YOUR_SECRET_KEY_35";
	public final static String loveTheCity_BoothSecretKey = "YOUR_SECRET_KEY_36";
	public final static String SK_zhaohuoer = "YOUR_SECRET_KEY_37";
	public final static String SK_zhaohuoer_booth = "YOUR_SECRET_KEY_38";
	public final static String xipopoSecretKey = "YOUR_SECRET_KEY_39";
	public final static String toubiaobaoSecretKey = "YOUR_SECRET_KEY_40";
	public final static String shigeWanlixingSecretKey = "YOUR_SECRET_KEY_41";
	public final static String yingshilieshouSecretKey = "YOUR_SECRET_KEY_42";
	public final static String SK_zizhuan = "YOUR_SECRET_KEY_43";
	public final static String fanxishengxianSecretKey = "YOUR_SECRET_KEY_44";
	public final static String shangchengshenghuoSecretKey = "YOUR_SECRET_KEY_45";
	public final static String yixinbaobeiSecretKey = "YOUR_SECRET_KEY_46";
	public final static String yourongbaoSecretKey = "YOUR_SECRET_KEY_47";
	public final static String weidaoSecretKey = "YOUR_SECRET_KEY_48";
	public final static String xiaoxiongyangSecretKey = "YOUR_SECRET_KEY_49";
	public final static String wuliushijieHuoZhuSecretKey = "YOUR_SECRET_KEY_50";
	public final static String pizzasSecretKey = "YOUR_SECRET_KEY_51";
	public final static String yixiangSecretKey = "YOUR_SECRET_KEY_52";
	public final static String qipeiSecretKey = "YOUR_SECRET_KEY_53";
	public final static String miaomuSecretKey = "YOUR_SECRET_KEY_54";
	public final static String xinshijieSecretKey = "YOUR_SECRET_KEY_55";
	public final static String lvchenghuiSecretKey = "YOUR_SECRET_KEY_56";
	public final static String hongrunSecretKey = "YOUR_SECRET_KEY_57";
	public final static String miaocaiSecretKey = "YOUR_SECRET_KEY_58";
	public final static String higpaSecretKey = "YOUR_SECRET_KEY_59";
	public final static String SK_dianlanshangcheng = "YOUR_SECRET_KEY_60";
	public final static String SK_weishe = "YOUR_SECRET_KEY_61";
	public final static String chihuoInChianSecretKey = "YOUR_SECRET_KEY_62";
	public final static String chihuoInChian_boothSecretKey = "YOUR_SECRET_KEY_63";
	public final static String superMarketSecretKey = "YOUR_SECRET_KEY_64";
	public final static String baobeijihuaSecretKey = "YOUR_SECRET_KEY_65";
	public final static String SK_lvkuang = "YOUR_SECRET_KEY_66";
	public final static String SK_lvkuang_chezhu = "YOUR_SECRET_KEY_67";
	public final static String SK_longchengHome = "YOUR_SECRET_KEY_68";
	public final static String zhongtuanSecretKey = "YOUR_SECRET_KEY_69";
	public final static String yinshuangjieSecretKey = "YOUR_SECRET_KEY_70";
	public final static String aizaizheSecretKey = "YOUR_SECRET_KEY_71";
	public final static String guojiaxincailiaoSecretKey = "YOUR_SECRET_KEY_72";
	public final static String SK_ejina = "YOUR_SECRET_KEY_73";
	public static final String xinlongjiaSecretKey = "YOUR_SECRET_KEY_74";
	public static final String HuipinchengSecretkey = "YOUR_SECRET_KEY_75";
	public final static String guojiaxincailiaoSecretKey_en = "YOUR_SECRET_KEY_76";
	public final static String guojiaxincailiaoSecretKey_fr = "YOUR_SECRET_KEY_77";
	public final static String yuanfangSecretKey = "YOUR_SECRET_KEY_78";
	public final static String SK_MuFan = "YOUR_SECRET_KEY_79";
	/**
	 * The value is an HTML comment, so it adds nothing visible when placed in a page.
	 */
	public final static String Dalrator_Html_Header = "<!--x64IkOWuyxq7GbS0EiIrc8DLpItYGpC1-->";
	/**
	 * The trailing space is part of the value, so a substring search with it does not match a bare
	 * "<article>" tag.
	 */
	public final static String Dalrator_Html_hasContext = "<article ";
	/**
	 * Holds a plain identifier, not markup, unlike the two values above.
	 */
	public static final String Dalrator_Html_width = "aywebWidth";

	/**
	 * These values are Chinese text, so the source must stay in an encoding the build reads
	 * correctly, or the characters will compile into different strings.
	 */
	public static final String gouwuche = "购物车";
	public static final String xiyilan = "洗衣篮";
	public static final String switch2Wuliu_huozhu = "执行切换物流世界货主版";
	public static final String switch2Wuliu_chezhu = "执行切换物流世界车主版";
	public static final String switch2Shunfengche_huozhu = "执行切换货主端";
	public static final String switch2Shunfengche_chezhu = "执行切换司机端";

	/**
	 * Both paths start and end with "/", so they can be appended to a base directory and then
	 * followed directly by a file name.
	 */
	public static final String dalratorMainFilePath = "/dalrator/";
	public static final String dalratorWebViewCachePath = "/dalrator-web-cache/";
}
