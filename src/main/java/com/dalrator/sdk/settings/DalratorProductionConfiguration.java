/*
 * Holds the app's shared configuration as static fields of one class: server endpoint URLs,
 * integer screen and layout codes, image-type tags, HTTP header names, storage keys and UI sizes.
 * Nearly every endpoint string is fixedUrl plus a path, and fixedUrl copies the inherited
 * MobUrlHttps. Java initializes the superclass before this class, so that value exists when the
 * copy is made. The field initializers then run once, top to bottom, on first use of the class,
 * and each derived string is fixed from that moment. There are no methods or checks. Callers read
 * the fields directly and may reassign any field not declared final.
 */
package com.dalrator.sdk.settings;

import com.dalrator.apps.zhongguochihuo.ZhongguochihuoSettings;

/**
 * Declares no constructors or instance fields, and every member is static, so code reaches it
 * through the class name rather than through instances.
 */
public class DalratorProductionConfiguration extends ZhongguochihuoSettings {

	/**
	 * Must stay above every field that reads it. A simple-name use of fixedUrl in an earlier
	 * initializer would be an illegal forward reference and would not compile. Each URL below
	 * copies the value once during class initialization, so assigning fixedUrl later changes none
	 * of them.
	 */
	public static String fixedUrl = MobUrlHttps;
	public static String GetLikeUrl = fixedUrl + "/ayrest/settings";
	public static String serverUrl = fixedUrl + "/ayrest/list";
	public static String serverUrl_isupdate = fixedUrl + "/ayrest/sync";
	public static String CR_MESSAGE_URL = fixedUrl + "/ayrest/post";
	public static String CR_RegisterID_URL = fixedUrl + "/ayrest/regdevice";
	public static String CR_CheckEmail_URL = fixedUrl + "/ayrest/moddevice";
	public static String CR_BackGround_URL = fixedUrl + "/ayrest/image";
	public static String SendDbToServerURL = fixedUrl + "/ayrest/backup";
	public static String CR_FlyerOrPdf_URL = fixedUrl + "/ayrest/read";
	public static String CR_Search_URL = fixedUrl + "/ayrest/search";
	public static String CR_Rating_URL = fixedUrl + "/ayrest/rating";
	public static String CR_Share_URL = fixedUrl + "/ayrest/share";
	public static String CR_UserInfo_ALL_URL = fixedUrl + "/ayrest/social";
	/**
	 * The user-related paths are split across the /social/ and /mob-user/ prefixes, so a host or
	 * routing change has to cover both.
	 */
	public static String CR_UserInfo_URL = fixedUrl + "/social/profile";
	public static String CR_Login_URL = fixedUrl + "/social/user/login";
	public static String CR_Logout_URL = fixedUrl + "/mob-user/logout";
	public static String CR_Rate_UserInfo = fixedUrl + "/social/user/rate-member";
	/**
	 * Already carries a query string, so any extra parameter must be joined with "&" rather than
	 * "?". CR_Get_Rates is the same path without the type parameter.
	 */
	public static String CR_Rate_UserInfo_Context = fixedUrl + "/social/user/ratings?type=2";
	public static String CR_Registration_Check_UserName = fixedUrl + "/social/user/check-username";
	public static String CR_Registration_Signup = fixedUrl + "/social/user/signup";
	public static String CR_Audit = fixedUrl + "/social/user/member-application";
	public static String CR_Get_YOUhuiquan_URL = fixedUrl + "/ayrest/coupon";
	public static String CR_DownLoad_Zaap_URL = fixedUrl + "/zapp/56011ff37d05a";
	/**
	 * Ends in "?id=", so the caller appends the id itself; for id 42 the request goes to fixedUrl
	 * + "/ayfo?id=42". Appending nothing leaves an empty id parameter.
	 */
	public static String GetGuodutu_URL = fixedUrl + "/ayfo?id=";
	public static String CR_Edit_UserInfo_URL = fixedUrl + "/ayrest/social-edit";
	public static String CR_Edit_UserInfo_URL_New = fixedUrl + "/mob-user/profile-edit";
	public static String CR_Switch_App_With_Location = fixedUrl + "/ayrest/location-changed";
	public static String CR_Shopping_Order = fixedUrl + "/ayrest/order";
	/**
	 * The three order-creation endpoints differ only in the payment segment (zhifubao, weixin-pay,
	 * cash). The tune-price and down-payment endpoints further down follow the same per-method
	 * layout.
	 */
	public static String CR_New_Goods_OrderNumber_Zhifubao = fixedUrl + "/cart/order/zhifubao/add";
	public static String CR_New_Goods_OrderNumber_Weixin = fixedUrl + "/cart/order/weixin-pay/add";
	public static String CR_New_Goods_OrderNumber_Cash = fixedUrl + "/cart/order/cash/add";
	public static String CR_Cash_Notify = fixedUrl + "/cart/order/cash/notify";
	public static String CR_yangche_Update_Order_state = fixedUrl + "/cart/handler/update-order";
	public static String CR_yangche_Order_state = fixedUrl + "/cart/handler/status";
	/**
	 * Unlike the REST-style paths around it, this and CR_Order_get_Location point at PHP scripts
	 * under /maps/.
	 */
	public static String CR_Post_Location = fixedUrl + "/maps/register.php";
	/**
	 * Holds the same path as CR_Baodan_List. The two are separate fields, so editing one leaves
	 * the other pointing at the old path.
	 */
	public static String CR_Get_New_Orders = fixedUrl + "/cart/handler/fetch-orders";
	public static String CR_Subsidy_Upload_File = fixedUrl + "/cart/handler/enquiry";
	/**
	 * Same path as CR_Read_Reviews below. Both must be edited if that endpoint moves.
	 */
	public static String CR_Subsidy_Upload_File_Response = fixedUrl + "/cart/handler/read-reviews";
	public static String CR_Order_allocation = fixedUrl + "/cart/handler/carrier";
	public static String CR_Order_get_Location = fixedUrl + "/maps/realtime.php";
	public static String CR_post_Order_Img = fixedUrl + "/cart/handler/handshake";
	public static String CR_Read_Reviews = fixedUrl + "/cart/handler/read-reviews";
	public static String CR_Rate_Product = fixedUrl + "/social/user/rate-product";
	public static String CR_Rate_Merchants = fixedUrl + "/social/user/rate-booth";
	public static String CR_Get_Rates = fixedUrl + "/social/user/ratings";
	public static String CR_Get_SmsCode = fixedUrl + "/mob-user/sms-code";

	public static String CR_Login_With_SmsOrPsd = fixedUrl + "/mob-user/sms-login";
	public static String CR_Release_the_product = fixedUrl + "/mp/cloud/add-item";
	public static String CR_products_from_Release = fixedUrl + "/mp/cloud/user-asset";
	public static String CR_products_nearby = fixedUrl + "/mp/cloud/nearby";
	public static String CR_bidding_product = fixedUrl + "/mp/cloud/bidding";
	public static String CR_buyer_bids_product = fixedUrl + "/mp/cloud/buyer-bids";
	public static String CR_Confirm_product = fixedUrl + "/mp/cloud/deal";
	public static String CR_bid_products = fixedUrl + "/mp/cloud/seller-bids";
	public static String CR_search_driver_nearBy = fixedUrl + "/mp/cloud/where-are-you";
	public static String CR_Userinfo_post_Product = fixedUrl + "/mp/cloud/product-members";
	public static String CR_Revert_DriverState = fixedUrl + "/mp/cloud/mobinaute-status/busy-to-idle";
	public static String CR_wallet_credit = fixedUrl + "/mp/cloud/operation-log";

	public static String CR_recommended = fixedUrl + "/mp/cloud/recommend";

	public static String CR_Release_the_Booth = fixedUrl + "/mp/cloud/add-booth";
	public static String CR_Release_the_Category = fixedUrl + "/mp/cloud/add-category";
	/**
	 * These three asset-list URLs hard-code page=1. Fetching another page means replacing that
	 * parameter; appending a second page parameter would send both.
	 */
	public static String CR_get_All_Booths = fixedUrl + "/mp/cloud/mobinaute-asset/booth?page=1";
	public static String CR_get_All_category = fixedUrl + "/mp/cloud/mobinaute-asset/category?page=1";
	public static String CR_get_All_product = fixedUrl + "/mp/cloud/mobinaute-asset/product?page=1";
	public static String CR_call_phone_count = fixedUrl + "/analytics/log-action.php";
	public static String CR_Modify_Order_alipay = fixedUrl + "/cart/order/zhifubao/tune-price";
	public static String CR_Modify_Order_cash = fixedUrl + "/cart/order/cash/tune-price";
	public static String CR_Points = fixedUrl + "/cart/handler/user-points";

	// ==============论坛相关=================
	public static String CR_Forum_append = fixedUrl + "/mp/forum/append";
	public static String CR_Forum_post = fixedUrl + "/mp/forum/post";
	public static String CR_Forum_Delete = fixedUrl + "/mp/forum/discard";
	/**
	 * This block of forum read operations calls PHP scripts under /air/, while posting, appending
	 * and deleting use the /mp/forum/ paths above.
	 */
	public static String CR_Forum_toViewMessage = fixedUrl + "/air/messages.php";
	public static String CR_Forum_toViewTopics = fixedUrl + "/air/topics.php";
	public static String CR_Forum_rate = fixedUrl + "/air/forum-operation.php";
	public static String CR_Forum_follow = fixedUrl + "/air/user-follow.php";
	public static String CR_Forum_network = fixedUrl + "/air/network.php";
	public static String CR_Forum_timeLine = fixedUrl + "/air/timeline.php";
	/**
	 * Same value as CR_Order_Qrcode_ok, ending in "?id=" so the order id is appended by the
	 * caller.
	 */
	public static String CR_Forum_CheckSingleOrder = fixedUrl + "/cart/handler/invoice?id=";

	// ==============论坛相关=================

	public static String CR_Modify_Booth_Pic = fixedUrl + "/mp/cloud/update-media";
	public static String CR_Down_payment = fixedUrl + "/cart/order/zhifubao/down-payment";
	public static String CR_Down_payment_weixin = fixedUrl + "/cart/order/weixin-pay/down-payment";
	public static String CR_sponsorship_farm = fixedUrl + "/mp/cloud/sponsorship/farm";
	public static String CR_sponsorship_new = fixedUrl + "/mp/cloud/sponsorship/new";
	/**
	 * CR_bond_tuijianren further down repeats this exact path as a separate field.
	 */
	public static String CR_sponsorship_tie = fixedUrl + "/mp/cloud/sponsorship/tie";
	public static String CR_sponsorship_who = fixedUrl + "/mp/cloud/sponsorship/who";
	public static String CR_rongyun_token = fixedUrl + "/ayrest/open-chat-room";

	/**
	 * The only endpoint under /dev/. It is built the same way as the rest, so it shares the
	 * production host.
	 */
	public static String CR_Error_Info = fixedUrl + "/dev/debug/android.php";
	public static String CR_Poney_add = fixedUrl + "/cart/order/poney/add";
	public static String CR_Poney_notify = fixedUrl + "/cart/order/poney/notify";
	public static String CR_bond_tuijianren = fixedUrl + "/mp/cloud/sponsorship/tie";
	/**
	 * CR_alipayCallBackUrl_host is concatenated once, from whatever alipayCallBackInfo holds
	 * during class initialization. Assigning alipayCallBackInfo afterwards leaves the host string
	 * unchanged, so both fields need updating together.
	 */
	public static String alipayCallBackInfo = "";
	public static String CR_alipayCallBackUrl_host = fixedUrl + alipayCallBackInfo;
	public static String CR_Update_Html_Style_Url = fixedUrl + "/document/index.php";
	/**
	 * Unlike the fields around them, these two hold only a path with no fixedUrl prefix. A caller
	 * must add the host before using either one as a request URL.
	 */
	public static String CR_collection_read_value = "/social/user/read-value";
	public static String CR_collection_write_value = "/social/user/write-value";
	public static String CR_Forum_Report = fixedUrl + "/ayrest/abuse";

	/**
	 * Ends in "?osn=", so the order number is appended directly; for order number 1001 the result
	 * is fixedUrl + "/cart/handler/clearance-code?osn=1001".
	 */
	public static String CR_Order_Qrcode = fixedUrl + "/cart/handler/clearance-code?osn=";
	public static String CR_Order_Qrcode_ok = fixedUrl + "/cart/handler/invoice?id=";
	public static String CR_Baodan_List = fixedUrl + "/cart/handler/fetch-orders";

	public static String CR_Share_zizhuan = fixedUrl + "/mp/forum/post-story";
	public static String CR_zizhuan_stories = fixedUrl + "/mp/forum/my-stories";
	public static String CR_zizhuan_discard = fixedUrl + "/mp/forum/discard-story";
	/**
	 * Recharge goes through the same /cart/order/zhifubao/ prefix as order creation, price tuning
	 * and down payment.
	 */
	public static String CR_zizhuan_chongzhi = fixedUrl + "/cart/order/zhifubao/aypay";
	public static String CR_zizhuan_total = fixedUrl + "/cart/handler/my-balance";
	public static String CR_zizhuan_share_callback = fixedUrl + "/mp/forum/publish-story";
	public static String CR_zizhuan_taocan = fixedUrl + "/zapp/fee-plan/shopping";
	// 签到
	public static String CR_zizhuan_checkContent = fixedUrl + "/locale/check-in.php";
	public static String CR_zizhuan_readContent = fixedUrl + "/locale/check-out.php";

	/**
	 * The literal four-character text "NULL", not a null reference. Matching it takes equals on
	 * the received text, and an actual null will not equal it.
	 */
	public static String NULL_result = "NULL";
	/**
	 * Both strings have the "$Keyword: value $" form. Only __Revision__ is read within this class,
	 * by AYMAGICKEYVALUE.
	 */
	public static final String __LATE_MODIF_DATE__ = "$LastChangedDate: 2016-08-11 15:37:43 +0800 (Thu, 11 Aug 2016) $";
	public static final String __Revision__ = "$Rev: 17137 $";
	/**
	 * Screen codes as compile-time int constants, which Java inlines into every class that uses
	 * them. Changing a value therefore requires recompiling those users. The values are not
	 * contiguous and not kept in numeric order, and nothing here stops two codes sharing a number,
	 * so check the full list before adding one.
	 */
	static final public int SL_audit_driver = 27; // driver_audit.
	static final public int SL_suyun_orders = 41;// suyun orders
	public final static int SL_YiXiang_BoothDetails = 129;// 支付也是在这里
	public final static int SL_Chucheng_BoothDetails = 130;// 展位详情
	public final static int SL_Sape_Release_Booth = 131; // 发布展位.
	public final static int SL_Sape_Release_product = 132; // 发布商品.
	public final static int SL_Booth_nearby = 133; // 展位 附近
	public final static int SL_Sape_BoothList = 134; // 展位list
	/**
	 * 138 is declared before 137, so scanning this block in order does not give ascending codes.
	 */
	public final static int SL_Sape_BoothOrderList = 138; // 订单列表
	public final static int SL_LazyBoss_Booth_Details = 137;
	public final static int SL_ProductDetails_Point = 140;// 积分商品详情
	public final static int SL_Yixiang_ProductDetails = 141;// 积分商品详情页面
	public final static int SL_Level_huiyuan = 142; // 级别会员页面
	public final static int SL_Level_product_list = 143;

	public final static int SL_Flyer_fengongsi = 144;// 分公司 二级城市选择
	public final static int SL_Choose_TwoCity = 145;// 二级城市选择
	public final static int SL_Search_booth_list = 146;// 搜索 展位
	public final static int SL_Choose_SingleCity = 147; // 一级城市

	public final static int SL_YiXiang_recommend = 148; // 推荐页面.
	public final static int SL_YiXiang_consume = 149; // 消费累计.
	public final static int SL_YiXiang_Join = 150; // 报名页面

	public final static int SL_YiXiang_Qrcode_Voucher = 152; // 验证券码
	public final static int SL_YiXiang_Input_Voucher = 153;// 输入凭证号
	public final static int SL_YiXiang_booth_list = 154;
	public final static int SL_Sape_BoothDetails = 155;
	public final static int SL_YiXiang_Order_list = 156; // 订单列表
	public final static int SL_YiXiang_koubei = 157; // 口碑。
	public final static int SL_YiXiang_Consumption = 158; // 消费界面.消费列表页面
	public final static int SL_YiXiang_BoothManager = 159; // 展位管理

	public final static int SL_Choose_cityZapp = 162;// 选择城市.
	public final static int SL_JobSearch_Audit = 163;// 求职版审核
	public final static int SL_YX_tuangouList = 164;// 动态加载 团购商品列表页面
	public final static int SL_Mianfeibao_chexian = 165;// 车险页面
	public final static int SL_Mianfeibao_shouxian = 167;// 寿险页面
	public final static int SL_Mianfeibao_fuwushangcheng = 168;// 服务商城列表页面
	public final static int SL_Mianfeibao_booth_details = 169;// 服务详情详情页面

	public final static int SL_Jixie_chuzu = 170; // 机械出租
	public final static int SL_Jixie_qiuzu = 171;// 机械求租
	public final static int SL_Jixie_chushou = 172;// 机械出售
	public final static int SL_Jixie_qiushou = 173;// 机械求售
	public final static int SL_Jixie_qiuzhi = 174; // 机械求职
	// 机械的动态加载的三级页面开始
	public final static int SL_Jixie_qiuzhi_Details = 175;
	public final static int SL_Jixie_qiushou_Details = 176;
	public final static int SL_Jixie_chuzu_Details = 177;
	public final static int SL_Jixie_chushou_Details = 178;
	public final static int SL_Jixie_qiuzu_Details = 179;
	// 机械的动态加载的三级页面结束
	// 四级列表开始
	public final static int SL_Jixie_qiuzhi_list = 180;
	public final static int SL_Jixie_qiushou_list = 181;
	public final static int SL_Jixie_chuzu_list = 182;
	public final static int SL_Jixie_chushou_list = 183;
	public final static int SL_Jixie_qiuzu_list = 184;
	// 四级列表结束
	public final static int SL_Jixie_nearby_list = 185; // 搜索附近 二三级页面
	public final static int SL_Order_scanner_ok = 187; // 生活消费 电子代金券 扫码
														// 消费成功 页面 关闭weixin
														// 扫码进入页面
	public final static int SL_youpin_web_Product_List = 188; // 商品列表
																// 展位二级列表
	public final static int SL_Quanmin_Shouxian_Card = 189; // 寿险页面

	public final static int SL_Juhe_toutiao = 190; // 聚合 头条
	public final static int SL_Juhe_weixin = 191; // 聚合 微信

	public final static int SL_zizhuan_paste = 194; // 图文素材粘贴页面
	public final static int SL_zhaohuoer_release_booth = 196;
	public final static int SL_zhaohuoer_release_product = 197;
	public final static int SL_zizhuan_chongzhi = 199;
	public final static int SL_lvkuang_qiangdan = 200;

	public final static int SL_Zizhuan_VideoLink = 201;
	public final static int SL_LK_Search_Seller = 202; // 聚合搜索 赚人气
	public final static int SL_QM_PointAndMoney_ProductDetails = 203;

	/**
	 * Two codes for removal order. FIFO (0) takes out the earliest item pushed, and FILO (1) takes
	 * out the latest.
	 */
	public static final int STACK_TYPE_FIFO = 0;
	public static final int STACK_TYPE_FILO = 1;

	/**
	 * Layout codes start with Spotlayout_none at 0. They skip numbers (no 10 or 18), mix ranges
	 * (124 and 120 sit among values in the twenties), and are not in numeric order. Search the
	 * whole list before choosing a new value.
	 */
	public static final int Spotlayout_none = 0;
	public static final int Spotlayout_solar = 1; // shown spinning planets
	public static final int Spotlayout_Explorer = 2;
	public static final int Spotlayout_Vanilla = 3;
	public static final int Spotlayout_Mosaic = 4;
	public static final int Spotlayout_Subway = 5;
	public static final int Spotlayout_Streamline = 6;
	public static final int Spotlayout_Railway = 7;
	public static final int Spotlayout_Lable = 8;
	public static final int Spotlayout_Macro = 9;
	public static final int Spotlayout_Brooklyn = 11; // 上面为图标 下边为无图列表
	public static final int Spotlayout_Bluetwins = 12; // 图文并列 右边为图 左边为
														// 标题
	public static final int Spotlayout_Bigtrip = 13;
	public static final int Spotlayout_Touch_set = 14;
	public static final int Spotlayout_Organic = 15;
	public static final int Spotlayout_WaterFall = 16;
	public static final int Spotlayout_NewProductList = 17;
	/**
	 * These three Quanmin codes (124, 120, 121) are far above their neighbours in the list, in the
	 * range used by the 100-plus codes further down.
	 */
	public static final int Spotlayout_Quanmin_Mall = 124; // 商城 店铺里的 商品推荐
	public static final int Spotlayout_Quanmin_booth_search = 120; // 搜索界面
	public static final int Spotlayout_Quanmin_Appointment = 121; // 预约
	public static final int Spotlayout_DriverState = 19;
	public static final int Spotlayout_TakePhoto = 20;
	public static final int Spotlayout_ChooseCar = 21;
	public static final int Spotlayout_NewProductDetails = 22;
	public static final int Spotlayout_Merchants_nearby = 23; // 商户附近
																// 动态选择商户
																// 层级 动态传值
	public static final int Spotlayout_NavBar = 28;
	public static final int Spotlayout_change_luntai = 25;
	public static final int Spotlayout_Release_goods = 43;
	public static final int Spotlayout_MMDJ_Audit = 57; // 审核界面.
	public static final int Spotlayout_MMDJ_BoothDetails = 53; // 展位
																// 详情界面.
	public static final int Spotlayout_MM_Search_goods = 44; // 搜索商品
	public static final int Spotlayout_MM_Merchants_nearBy = 45;
	public static final int Spotlayout_MMDJ_Mall = 59; // 商城
	public static final int Spotlayout_YXBB_Mall = 54; // 商城 搜索页面
	public static final int Spotlayout_YXBB_forum_list = 50;
	public static final int Spotlayout_YXBB_chengzhang = 49;
	public static final int Spotlayout_XSJ_forum_list = 56;
	public static final int Spotlayout_Forum_LoveCity = 125; // 论坛
	public static final int Spotlayout_Forum_HigpaTeach = 122; // 教学
	public static final int Spotlayout_Forum_Higpa_jilu = 123; // 学习记录
	public static final int Spotlayout_MM_BoothDetails = 51;
	public static final int Spotlayout_MM_Merchants_search = 52; // 搜索商户
	public static final int Spotlayout_QP_BoothDetails = 47;
	public static final int Spotlayout_QP_Second_list = 48;
	public static final int Spotlayout_Product_manager_chucheng = 112; // 商品管理
																		// 我的发布
	public static final int Spotlayout_Product_release_chucheng = 111; // 商品管理
																		// 发布展位
																		// 发布物品.
	public static final int Spotlayout_Booth_Audit_chucheng = 110; // 展位发布
																	// 审核Detail
																	// 页面.
	public static final int Spotlayout_Product_syncbyfilter = 115; // 根据展位id筛选
																	// 的商品 或者
																	// 信息
	public static final int Spotlayout_Booth_release_LoveCity = 113; // 展位发布
	public static final int Spotlayout_List_Search_Product_LazyBoss = 117;
	public static final int Spotlayout_Big_LIST_AllBooth = 109;
	public static final int Spotlayout_Lable_OnTitle_Sanjinxing_driver = 107; // 搜索
																				// 附近
																				// 的
																				// 职业
																				// 司机.
	public static final int Spotlayout_Lable_OnTitle_Sanjinxing = 108;
	public static final int Spotlayout_Forum_xing_shijing = 103;// 新的论坛（时间线）
	public static final int Spotlayout_List_Driver_Products = 105;
	public static final int Spotlayout_List_Driver_Audit = 104;
	public static final int Spotlayout_List_On_going_driver = 102;
	public static final int Spotlayout_List_Bidding_driver = 101;
	/**
	 * 100000 is far above every other layout code, which otherwise go no higher than 136. Any
	 * lookup table sized by layout code would need to reach this value.
	 */
	public static final int Spotlayout_ChooseCarModule = 100000;
	public static final int Spotlayout_List_Search_Products = 99; // 搜索商品
																	// (分类商品)
																	// 商品
																	// 列表
	public static final int Spotlayout_List_Post_Good_driver = 98; // 发布商品货源
																	// 的入口.
	public static final int Spotlayout_List_Goods_NearBy_driver = 97; // 搜索附近的需要
																		// 物品进行配送的
																		// 顾客.
	public static final int Spotlayout_List_On_going_chengke = 96; // 进行中的订单.
	public static final int Spotlayout_List_Bidding_chengke = 95; // 竞标中的订单.
	public static final int Spotlayout_List_To_carpool = 94; // 顺风车入口
	public static final int Spotlayout_UserInfo_zhongguochihuo = 93; // 用户中心
	public static final int Spotlayout_List_query = 92; // 搜索入口
	public static final int Spotlayout_UserInfo_shangchengshenghuo = 91;
	public static final int Spotlayout_ProductsCateModule = 90;
	public static final int Spotlayout_MerchantsHtml = 89;
	public static final int Spotlayout_AbreastTwoModule = 88;
	public static final int Spotlayout_shangcheng_paycost = 87;
	public static final int Spotlayout_Sape_Appointment = 74;
	public static final int Spotlayout_Sape_forum = 73;
	public static final int Spotlayout_Sape_dingzhi = 72;
	public static final int Spotlayout_shangcheng_guanjia = 83;
	public static final int Spotlayout_LazyBoss_Logistics_Order = 82;
	public static final int Spotlayout_Business_card = 81;
	public static final int Spotlayout_LazyBoss_Merchants_Order = 80;
	public static final int Spotlayout_LazyBoss_Buyers_Order = 79;
	public static final int Spotlayout_Lazy_Boss_all_booth = 78;
	public static final int Spotlayout_WLSpecialLine = 77;
	public static final int Spotlayout_Xing_Search_NeraBy = 76;

	public static final int Spotlayout_Lazy_Boss_big_list = 58;

	public static final int Spotlayout_Lazy_Boss_release_booth = 61;
	public static final int Spotlayout_Lazy_Boss_release_product = 62;

	public static final int Spotlayout_Lazy_Boss_product_manager = 63;

	public static final int Spotlayout_Lazy_Boss_Sale_Cate = 64; // 商店展示分类

	public static final int Spotlayout_Shopping_cat_old = 67; // 社区购物车
																// 分离分门别类

	public static final int Spotlayout_Lazy_Boss_Favorite_product = 69;
	public static final int Spotlayout_Shopping_cat_new = 68; // 社区购物车
																// old 步骤并列
	public final static int Spotlayout_Shopping_cat_lazyboss = 135; // 购物车
																	// 两个版本

	public final static int Spotlayout_Income = 136;// 收益

	/**
	 * Image-type tags passed as plain strings. Six of them (streamline, railway, subway, vanilla,
	 * mosaic, explorer) are the lowercase forms of Spotlayout constant names.
	 */
	public static final String GET_IMG_userinfo_edit_image = "avatar";
	public static final String GET_IMG_transitionicon = "transitionicon"; // 启动引导图
	public static final String GET_IMG_albumicon = "albumicon";
	public static final String GET_IMG_pimg = "pimg";
	public static final String GET_IMG_pimgthumb = "pimgthumb";
	public static final String GET_IMG_transition = "transition"; // 启动引导图
	public static final String GET_IMG_streamline = "streamline";
	public static final String GET_IMG_railway = "railway";
	public static final String GET_IMG_subway = "subway";
	public static final String GET_IMG_vanilla = "vanilla";
	public static final String GET_IMG_mosaic = "mosaic";
	public static final String GET_IMG_explorer = "explorer";
	public final static String GET_IMG_slide = "slide";
	public final static String GET_IMG_item = "item";
	public final static String GET_IMG_albumphoto = "albumphoto";
	public final static String GET_IMG_flyer = "flyer";
	public final static String GET_IMG_phone = "phone";
	public final static String GET_IMG_favorite = "favorite";
	public final static String GET_IMG_moremodule = "moremodule";
	public final static String GET_IMG_wallpaper = "wallpaper";
	/**
	 * Together these form the standard HTTP header Accept-Encoding: gzip, asking the server for a
	 * gzip-compressed body. The response must then be decompressed before parsing, unless the HTTP
	 * library does it.
	 */
	public final static String GzipCompression_key = "Accept-Encoding";
	public final static String GzipCompression_value = "gzip";
	/**
	 * Not final, so the language sent with this key can be switched at runtime. Its default value
	 * equals EnglishLanguage.
	 */
	public static String LANG_key = "Aylang";
	public static String LANG_value = "en";

	/**
	 * Header names only. The values that go with them are set elsewhere or computed, as with
	 * AYMAGICKEYVALUE.
	 */
	public final static String DeviceKey = "Aydevkey";
	public final static String AYMAGICKKEY = "Aymagic";

	// layout use-as types
	public static final String UseAsNone = "0";
	public static final String UseAsGlendo = "1";
	public static final String UseAsShawnee = "2";
	public static final String UseAsBrooklyn = "3";
	public static final String UseAsTouchSet = "4"; // touch set at main page
	public static final String Send_type_android_value = "1";

	/**
	 * ExactSize and PNG_BIAOZHI share the value "1", and JPG_BIAOZHI is "0". NotExactSize uses the
	 * underscore-joined two-part form also seen in backGroundImageSize.
	 */
	public static final String ExactSize = "1";
	public static final String NotExactSize = "0_0";
	public static final String PNG_BIAOZHI = "1";
	public static final String JPG_BIAOZHI = "0";

	// 默认语言
	public static final String ChineseLanguage = "zh";
	public static final String EnglishLanguage = "en";
	public static final String FrenchLanguage = "fr";

	/**
	 * No unit is stated. Read as milliseconds, 40000 is 40 seconds, twice the 20000 used by
	 * videoViewStateTime and bg_chixu_time.
	 */
	public static final int postTimeOut = 40000;
	public static final String android_deviceType = "1";
	/**
	 * Keys come in Name/Domain pairs. Most pairs differ only by suffix, but AppId pairs "uni_key"
	 * with "dalrator" and default_Pdf pairs "companyId" with "companyId_domain".
	 */
	public static final String Old_SecretKey_Domain = "old_secretkey_domain";
	public static final String Old_SecretKey_Name = "old_secretkey_name";
	public static final String KEY_GOOGLE_PLAY_URL = "google_play_url";
	public static final String KEY_SERVER_NAME = "name";
	public static final String KEY_description = "description";
	public static final String KEY_disabled = "disabled";
	public static final String KEY_ALL_COUNTRY = "allCountry";
	public static final String KEY_country = "country";
	public static final String KEY_VERSION = "version";
	public static final String AppId_Name = "uni_key";
	public static final String AppId_Domain = "dalrator";
	public static final String Modify_time_Name = "modify_time_Name";
	public static final String Modify_time_Domain = "modify_time_Domain";
	public static final String push_title_Name = "push_title_Name";
	public static final String push_title_Domain = "push_title_Domain";
	public static final String first_in_Name = "first_in_Name";
	public static final String first_in_Domain = "first_in_Domain";
	public static final String Registered_Name = "isRegistered_name";
	public static final String Registered_Domain = "isRegistered_domain";
	public static final String default_Pdf_Name = "companyId";
	public static final String default_Pdf_Domain = "companyId_domain";
	public static final String Transition_Appid_Name = "appid_name";
	public static final String Transition_Appid_Domain = "appid_domain";
	public static final String Header_Ayad = "Ayad";
	public static final String Header_SECRETKEY = "Aysecret";
	public static final String Header_Location = "Location";
	/**
	 * Built once at class initialization from the trimmed prefix, an underscore, "5.0." and the
	 * whole trimmed __Revision__ text. The dollar signs and "Rev:" label are included, because
	 * trim removes only leading and trailing whitespace. The field is not final and can be
	 * replaced at runtime, while __Revision__ cannot.
	 */
	public static String AYMAGICKEYVALUE = "spotlive.paris".trim() + "_" + "5.0." + __Revision__.trim();

	/**
	 * Same number as bg_chixu_time but a separate field, so changing one interval leaves the other
	 * as it is.
	 */
	public static final int videoViewStateTime = 20000;
	public static final String KEY_APPID = "app_id";
	public static final String KEY_MODIFY_TIME = "modify_time";
	public static final String KEY_SECRETKEY = "secretKey";

	/* Preference keys */
	public static final String sharePreferences_spotlayout_key = "spotlayout";
	public final static String sharedPreferences_name = "next_ui";
	public final static String sharedPreferences_parentId_key = "parentId";
	public final static String sharedPreferences_itemId_key = "itemId";
	public final static String sharedPreferences_theme_key = "theme";
	public final static String sharedPreferences_type_key = "type";

	public static String AnotherLink = "";

	/**
	 * A compile-time constant false, so the compiler inlines it into callers and code guarded by
	 * it never runs. Flipping it needs those callers recompiled, not just this class.
	 */
	public static final boolean FORCE_NATIVE_IMG = false;
	/**
	 * Mutable pixel-free numbers: no unit is stated, and any code may resize them for every later
	 * reader.
	 */
	public static int TabHostDrawableSize = 62;
	public static int ListViewIconSize = 85;

	public static int title_height = 100;

	public static int title_qrcode_size = 80;

	/**
	 * Starts true. Since it is a single static field, a change made by any code is what every
	 * later reader sees.
	 */
	public static boolean ServerIsOk = true;

	public static int listview_title_text_size = 16;

	/**
	 * Boxed Long values. Compare them with equals or after unboxing, because == between Long
	 * objects compares references.
	 */
	public static Long HomePageId = 0L;
	public static Long defaultId = -1L;
	public static String username = "android";
	/**
	 * The second part of backGroundImageSize matches backGroundImageWidth (720). They are
	 * independent fields, so changing one does not update the other.
	 */
	public static int backGroundImageWidth = 720;
	public static String backGroundImageSize = "1280_720";

	// 背景变化的间隔(毫秒)
	public static int bg_chixu_time = 20000;
	public static String type_background = "11";
	/**
	 * These hold parameter names, not values. Send_type_android_value, defined earlier, is the
	 * value constant alongside them.
	 */
	public static String Send_lat = "latitude";
	public static String Send_lon = "longitude";
	public static String Send_email = "email";
	public static String Send_type = "type";
	public static String Send_registration_id = "registration_id";

}
