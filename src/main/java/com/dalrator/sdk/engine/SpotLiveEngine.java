/*
 * Holds the static state of one app key and builds the module that shows an item.
 * makeModuleTypeInstance first handles type 1, where a numeric theme (or else spotLayout) is
 * matched against DalratorConfSetting layout codes. Any other type is matched as a module id, and
 * null is returned when none matches. An instance keeps only the application context, which
 * readLastKnownLocation uses to query the location providers. The static helpers start activities
 * from the caller's context: a view of a URL scheme, and the share sheet fed by a ShareBody or by
 * item ids.
 */
package com.dalrator.sdk.engine;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;

import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.forum.ForumReportModule;
import com.dalrator.sdk.handler.GpsLocation;
import com.dalrator.sdk.juhe.model.ToutiaoListModule;
import com.dalrator.sdk.juhe.model.WeixinListModule;
import com.dalrator.sdk.neworder.NormalOrderListModule;
import com.dalrator.sdk.neworder.custom.M_CustomOrderList;
import com.dalrator.sdk.ormdb.entities.CoreData.FavoriteDao;
import com.dalrator.sdk.ormdb.entities.CoreData.ItemDao;
import com.dalrator.sdk.pay.SimplePayModule;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.ayfo.AyfoCloud;
import com.dalrator.sdk.tools.ayshare.ItemsModule.AyEmailModule;
import com.dalrator.sdk.tools.ayshare.ItemsModule.AySMSModule;
import com.dalrator.sdk.tools.ayshare.ShareBody;
import com.dalrator.sdk.ui.module.AboutDalratorModule;
import com.dalrator.sdk.ui.module.AboutOfHtmlModule;
import com.dalrator.sdk.ui.module.AnotherWebViewModule;
import com.dalrator.sdk.ui.module.ShowHtmlModule;
import com.dalrator.sdk.ui.module.SpotliveContactModule;
import com.dalrator.sdk.ui.module.SpotliveFavoriteModule;
import com.dalrator.sdk.ui.module.SpotliveFlyerModule;
import com.dalrator.sdk.ui.module.SpotliveListModule;
import com.dalrator.sdk.ui.module.base.ChooseZappCityModule;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.base.UserInfoEditModule;
import com.dalrator.sdk.ui.module.base.merchants.BaseBoothSearchListViewModule;
import com.dalrator.sdk.ui.module.base.merchants.BaseCategoryProductModule;
import com.dalrator.sdk.ui.module.base.merchants.BaseFetchOrderListViewModule;
import com.dalrator.sdk.ui.module.base.merchants.BoothDetailsWithGridProductModule;
import com.dalrator.sdk.ui.module.base.merchants.BoothGridProductFavoriteModule;
import com.dalrator.sdk.ui.module.base.merchants.ProductSyncByFilterModule;
import com.dalrator.sdk.ui.module.base.refreshlist.BoothListViewModule;
import com.dalrator.sdk.ui.module.base.refreshlist.ProductListViewModule;
import com.dalrator.sdk.ui.module.contacts.InvitationModule;
import com.dalrator.sdk.ui.module.jixie.details.JXProductDetailsModule;
import com.dalrator.sdk.ui.module.jixie.fragment.JXMyListModule;
import com.dalrator.sdk.ui.module.jixie.productlist.JXProductListModule;
import com.dalrator.sdk.ui.module.jixie.release.JXReleaseChuShouModule;
import com.dalrator.sdk.ui.module.jixie.release.JXReleaseChuzuModule;
import com.dalrator.sdk.ui.module.jixie.release.JXReleaseQiuShouModule;
import com.dalrator.sdk.ui.module.jixie.release.JXReleaseQiuzhiModule;
import com.dalrator.sdk.ui.module.jixie.release.JXReleaseQiuzuModule;
import com.dalrator.sdk.ui.module.lazyboss.DalratorModuleInfor;
import com.dalrator.sdk.ui.module.lazyboss.LazyBossFavoriteProductModule;
import com.dalrator.sdk.ui.module.lazyboss.LazyBossOrderAdapter;
import com.dalrator.sdk.ui.module.lazyboss.LazyBossOrderDetailsModule;
import com.dalrator.sdk.ui.module.lazyboss.LazyBossShoppingCatModule;
import com.dalrator.sdk.ui.module.lvkuang.M_DriverAudit;
import com.dalrator.sdk.ui.module.lvkuang.M_Drivers_nearby;
import com.dalrator.sdk.ui.module.lvkuang.M_Lvkuang_Qiangdan;
import com.dalrator.sdk.ui.module.lvkuang.order.M_LvkuangOrders;
import com.dalrator.sdk.ui.module.miaomu.MMMerchantsProductDetailsModule;
import com.dalrator.sdk.ui.module.miaomu.MMProductManagerModule;
import com.dalrator.sdk.ui.module.miaomu.MMSearchProductModule;
import com.dalrator.sdk.ui.module.quanminmianfei.M_QuanminBoothDetails;
import com.dalrator.sdk.ui.module.quanminmianfei.M_QuanminBoothList;
import com.dalrator.sdk.ui.module.quanminmianfei.M_QuanminChexian;
import com.dalrator.sdk.ui.module.quanminmianfei.M_QuanminShouxian;
import com.dalrator.sdk.ui.module.quanminmianfei.M_Quanmin_Maidan;
import com.dalrator.sdk.ui.module.quanminmianfei.M_Quanmin_PointAndMoney_PD;
import com.dalrator.sdk.ui.module.quanminmianfei.ModuleType;
import com.dalrator.sdk.ui.module.quanminmianfei.MsgCenterModule;
import com.dalrator.sdk.ui.module.quanminmianfei.order.M_QuanminBaodanDetails;
import com.dalrator.sdk.ui.module.rate.RateWithImageModule;
import com.dalrator.sdk.ui.module.rate.products.RateProductsModule;
import com.dalrator.sdk.ui.module.sape.SapeOrderDetailsModule;
import com.dalrator.sdk.ui.module.suyun.SuyunMapModule;
import com.dalrator.sdk.ui.module.suyun.SuyunOrderListAdapter;
import com.dalrator.sdk.ui.module.suyun.SuyunOrderListModule;
import com.dalrator.sdk.ui.module.suyun.SuyunServiceOrderDetailsModule;
import com.dalrator.sdk.ui.module.suyun.order.OrderResponseItem;
import com.dalrator.sdk.ui.module.userinfo.UserInfo_yuanfang;
import com.dalrator.sdk.ui.module.wallet.WLSJCashRecord;
import com.dalrator.sdk.ui.module.wallet.WLSJCashToAlipayModule;
import com.dalrator.sdk.ui.module.wallet.WLSJCashToYinlianModule;
import com.dalrator.sdk.ui.module.wallet.WLSJPaymentDetailsModule;
import com.dalrator.sdk.ui.module.wallet.WuliushijieWalletModule;
import com.dalrator.sdk.ui.module.xing.XingAuditModule;
import com.dalrator.sdk.ui.module.yixiang.Flyer_FengongsiModule;
import com.dalrator.sdk.ui.module.yixiang.YXAsaMemberModule;
import com.dalrator.sdk.ui.module.yixiang.YXBoothDetailsModule;
import com.dalrator.sdk.ui.module.yixiang.YXBoothMangerListModule;
import com.dalrator.sdk.ui.module.yixiang.YXCheckConsumerCode;
import com.dalrator.sdk.ui.module.yixiang.YXConsumptionModule;
import com.dalrator.sdk.ui.module.yixiang.YXFreeEntryModule;
import com.dalrator.sdk.ui.module.yixiang.YXKoubeiModule;
import com.dalrator.sdk.ui.module.yixiang.YXManageBooth;
import com.dalrator.sdk.ui.module.yixiang.YXProductDetailsModule;
import com.dalrator.sdk.ui.module.yixiang.order.YXBuyerOrderDetails;
import com.dalrator.sdk.ui.module.yixiang.order.YXBuyerOrderList;
import com.dalrator.sdk.ui.module.youpin.YouPinExplorerModule;
import com.dalrator.sdk.ui.module.yuemei.YuemeiClientModule;
import com.dalrator.sdk.ui.module.yuemei.YuemeiShoppersModule;
import com.dalrator.sdk.ui.module.yxbb.YXBBOrderModule;
import com.dalrator.sdk.ui.module.zhaohuoer.JobSearchAuditModule;
import com.dalrator.sdk.ui.module.zhaohuoer.M_JobSearchReleaseProduct;
import com.dalrator.sdk.ui.module.zhongguochihuo.order.M_ChihuoOrderDetails;
import com.dalrator.sdk.ui.module.zhongguochihuo.order.M_ChihuoOrderList;
import com.dalrator.sdk.ui.module.zizhuan.M_ZizhuanShares;
import com.dalrator.sdk.ui.module.zizhuan.M_Zizhuan_AdDetails;
import com.dalrator.sdk.ui.module.zizhuan.M_Zizhuan_PayCallBack;
import com.dalrator.sdk.ui.module.zizhuan.M_Zizhuan_PayList;
import com.dalrator.sdk.ui.module.zizhuan.M_Zizhuan_chongzhi;
import com.dalrator.sdk.ui.module.zizhuan.ZizhuanShareModule;
import com.dalrator.sdk.ui.stage.base.ShareActivity;
import com.dalrator.sdk.ui.stage.base.UIViewAcitivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The engine of one app key: its preferences, its item database and the table that turns an
 * item's type and layout code into the module that shows it.
 */
public class SpotLiveEngine {
	public static String SecretKey = "56011ff37d05a";
	/** the app's id on the server: the settings' app_id */
	public static String AppId;
	public static SharedPreferences userInfo;
	public static AyfoCloud ayfoCloud = new AyfoCloud();
	/**
	 * Never assigned in this class. The constructor is package-private, so only code in this
	 * package can make an engine.
	 */
	public static SpotLiveEngine instance;
	public static ItemDao itemDao;
	public static FavoriteDao favoriteDao;

	public Context context;

	SpotLiveEngine(Context context) {
		// The application context is kept instead of the one passed in, so an Activity handed to
		// the constructor is not held for as long as the engine lives.
		this.context = context.getApplicationContext();
	}

	/**
	 * Items of type 1 are layout containers: their layout code (the theme, or spotLayout when the
	 * theme is not a number) picks the module. Other types are internal module ids.
	 */
	public SpotliveModule makeModuleTypeInstance(int type, String theme, Long spotLayout, Context context) {
		if (type == 1) {
			// A null spotLayout counts as 0. This is only the start value, used when the theme
			// does not parse.
			long layout = spotLayout == null ? 0 : spotLayout;
			// A theme that parses as a long overrides spotLayout. A null or non-numeric theme
			// throws, and the empty catch leaves layout unchanged. Example: theme "42" with
			// spotLayout 7 gives 42, and theme "dark" with spotLayout 7 gives 7.
			try {
				layout = Long.parseLong(theme);
			} catch (Exception e) {
			}
			// The tests run top to bottom and the first equal code wins. If two
			// DalratorConfSetting codes share a value, the module tested earlier is returned and
			// the later branch is never reached.
			if (layout == DalratorConfSetting.SL_Juhe_toutiao) {
				return new ToutiaoListModule(context);
			}
			if (layout == DalratorConfSetting.SL_Juhe_weixin) {
				return new WeixinListModule(context);
			}
			if (layout == DalratorConfSetting.Spotlayout_UserInfo_zhongguochihuo) {
				return new UserInfo_yuanfang(context);
			}
			if (layout == DalratorConfSetting.SL_Choose_cityZapp) {
				return new ChooseZappCityModule(context);
			}
			// an article or a video link shared with my own ad
			if (layout == DalratorConfSetting.SL_zizhuan_paste || layout == DalratorConfSetting.SL_Zizhuan_VideoLink) {
				ZizhuanShareModule module = new ZizhuanShareModule(context);
				// Both codes make the same module. Only the video-link code also sets tag_Video to
				// true in the module's object. A JSONException from put is ignored, leaving the
				// module without that flag.
				if (layout == DalratorConfSetting.SL_Zizhuan_VideoLink) {
					try {
						module.setObject(new JSONObject().put(ZizhuanShareModule.tag_Video, true));
					} catch (JSONException e) {
					}
				}
				return module;
			}
			if (layout == DalratorConfSetting.Spotlayout_Lable_OnTitle_Sanjinxing_driver) {
				return new M_Drivers_nearby(context);
			}
			if (layout == DalratorConfSetting.Spotlayout_MMDJ_BoothDetails) {
				return new BoothDetailsWithGridProductModule(context);
			}
			if (layout == DalratorConfSetting.SL_LazyBoss_Booth_Details) {
				return new BoothGridProductFavoriteModule(context);
			}
			// Two layout codes share one list module, which gets no setting here to tell them
			// apart.
			if (layout == DalratorConfSetting.SL_Booth_nearby || layout == DalratorConfSetting.SL_Sape_BoothList) {
				return new BoothListViewModule(context);
			}
			if (layout == DalratorConfSetting.SL_Search_booth_list) {
				return new BaseBoothSearchListViewModule(context);
			}
			if (layout == DalratorConfSetting.Spotlayout_Product_syncbyfilter) {
				return new ProductSyncByFilterModule(context);
			}
			if (layout == DalratorConfSetting.Spotlayout_ProductsCateModule) {
				return new BaseCategoryProductModule(context);
			}
			if (layout == DalratorConfSetting.SL_Level_product_list) {
				return new ProductListViewModule(context);
			}
			// the shop modules
			if (layout == DalratorConfSetting.SL_YiXiang_Consumption) {
				return new YXConsumptionModule(context);
			}
			if (layout == DalratorConfSetting.SL_Flyer_fengongsi) {
				return new Flyer_FengongsiModule(context);
			}
			if (layout == DalratorConfSetting.SL_YiXiang_Join) {
				return new YXFreeEntryModule(context);
			}
			if (layout == DalratorConfSetting.SL_Yixiang_ProductDetails) {
				return new YXProductDetailsModule(context);
			}
			if (layout == DalratorConfSetting.SL_YiXiang_BoothDetails) {
				return new YXBoothDetailsModule(context);
			}
			if (layout == DalratorConfSetting.SL_YiXiang_BoothManager) {
				return new YXBoothMangerListModule(context);
			}
			if (layout == DalratorConfSetting.SL_YiXiang_Order_list) {
				return new YXBuyerOrderList(context);
			}
			if (layout == DalratorConfSetting.SL_YiXiang_koubei) {
				return new YXKoubeiModule(context);
			}
			if (layout == DalratorConfSetting.Spotlayout_Lazy_Boss_Favorite_product) {
				return new LazyBossFavoriteProductModule(context);
			}
			if (layout == DalratorConfSetting.Spotlayout_Shopping_cat_lazyboss) {
				return new LazyBossShoppingCatModule(context);
			}
			if (layout == DalratorConfSetting.Spotlayout_MM_Search_goods) {
				return new MMSearchProductModule(context);
			}
			if (layout == DalratorConfSetting.Spotlayout_Product_manager_chucheng) {
				return new MMProductManagerModule(context);
			}
			if (layout == DalratorConfSetting.Spotlayout_NewProductDetails) {
				return new MMMerchantsProductDetailsModule(context);
			}
			if (layout == DalratorConfSetting.SL_audit_driver) {
				return new M_DriverAudit(context);
			}
			if (layout == DalratorConfSetting.SL_lvkuang_qiangdan) {
				return new M_Lvkuang_Qiangdan(context);
			}
			if (layout == DalratorConfSetting.SL_suyun_orders) {
				return new M_LvkuangOrders(context);
			}
			if (layout == DalratorConfSetting.SL_JobSearch_Audit) {
				return new JobSearchAuditModule(context);
			}
			if (layout == DalratorConfSetting.SL_zhaohuoer_release_product) {
				return new M_JobSearchReleaseProduct(context);
			}
			if (layout == DalratorConfSetting.Spotlayout_List_Driver_Audit) {
				return new XingAuditModule(context);
			}
			if (layout == DalratorConfSetting.SL_youpin_web_Product_List) {
				return new YouPinExplorerModule(context);
			}
			// the machinery forms, and the listings of one kind or nearby
			if (layout == DalratorConfSetting.SL_Jixie_chuzu) {
				return new JXReleaseChuzuModule(context);
			}
			if (layout == DalratorConfSetting.SL_Jixie_qiuzu) {
				return new JXReleaseQiuzuModule(context);
			}
			if (layout == DalratorConfSetting.SL_Jixie_chushou) {
				return new JXReleaseChuShouModule(context);
			}
			if (layout == DalratorConfSetting.SL_Jixie_qiushou) {
				return new JXReleaseQiuShouModule(context);
			}
			if (layout == DalratorConfSetting.SL_Jixie_qiuzhi) {
				return new JXReleaseQiuzhiModule(context);
			}
			// This is a range test, not an equality test. Every code from SL_Jixie_qiuzhi_list to
			// SL_Jixie_nearby_list inclusive gets the list module, so a new code valued inside
			// that range lands here. An equality test for such a code placed below this line would
			// never match.
			if (layout >= DalratorConfSetting.SL_Jixie_qiuzhi_list && layout <= DalratorConfSetting.SL_Jixie_nearby_list) {
				return new JXProductListModule(context);
			}
			if (layout == DalratorConfSetting.SL_Mianfeibao_fuwushangcheng) {
				return new M_QuanminBoothList(context);
			}
			if (layout == DalratorConfSetting.SL_Mianfeibao_booth_details) {
				return new M_QuanminBoothDetails(context);
			}
			if (layout == DalratorConfSetting.SL_Mianfeibao_chexian) {
				return new M_QuanminChexian(context);
			}
			if (layout == DalratorConfSetting.SL_QM_PointAndMoney_ProductDetails) {
				return new M_Quanmin_PointAndMoney_PD(context);
			}
			if (layout == DalratorConfSetting.SL_Mianfeibao_shouxian) {
				return new M_QuanminShouxian(context);
			}
			if (layout == DalratorConfSetting.SL_Quanmin_Shouxian_Card) {
				// the card kind of the same insurance
				M_QuanminShouxian card = new M_QuanminShouxian(context);
				try {
					// The card variant is the same class with shouxian_type set to
					// shouxian_type_card in its object. If put fails, the plain module from the
					// line above is returned without the type.
					card.setObject(new JSONObject().put(M_QuanminShouxian.shouxian_type, M_QuanminShouxian.shouxian_type_card));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return card;
			}
			if (layout == DalratorConfSetting.Spotlayout_LazyBoss_Buyers_Order
					|| layout == DalratorConfSetting.Spotlayout_LazyBoss_Merchants_Order) {
				// a LazyBoss order list: the orders bought, or those of the user's shop
				boolean buyer = layout == DalratorConfSetting.Spotlayout_LazyBoss_Buyers_Order;
				BaseFetchOrderListViewModule orders = new BaseFetchOrderListViewModule(context);
				// The list gets the buyer flag and the adapter gets the matching role (ROLE_BUYER
				// or ROLE_SHOP). Both come from the same flag, so the list's side and its rows'
				// side always agree.
				orders.setOrderIsWho(buyer);
				LazyBossOrderAdapter adapter = new LazyBossOrderAdapter(context);
				adapter.setRole(buyer ? OrderResponseItem.ROLE_BUYER : OrderResponseItem.ROLE_SHOP);
				orders.setFetchOrderListAdapter(adapter);
				return orders;
			}
			// Any unmatched layout code falls back to the generic list module. This includes 0,
			// reached from a null spotLayout with a non-numeric theme. So type 1 never returns
			// null.
			return new SpotliveListModule(context);
		}
		// my machinery listings, and a listing's details
		if (type == 10144) {
			return new JXMyListModule(context);
		}
		// Types 10145 to 10149 inclusive all open the same details module. Which listing it shows
		// is not decided here.
		if (type >= 10145 && type <= 10149) {
			return new JXProductDetailsModule(context);
		}
		// sharing with my own ad: the share screen, my shares and ads, an ad, the paid plans, buying
		// one and its result
		if (type == 10159) {
			// This id gives the share module without tag_Video, as the SL_zizhuan_paste layout
			// does, not the video-link variant.
			return new ZizhuanShareModule(context);
		}
		if (type == 10161) {
			return new M_ZizhuanShares(context);
		}
		if (type == 10164) {
			return new M_Zizhuan_AdDetails(context);
		}
		if (type == 10163) {
			return new M_Zizhuan_PayList(context);
		}
		if (type == 10162) {
			return new M_Zizhuan_chongzhi(context);
		}
		if (type == 10166) {
			return new M_Zizhuan_PayCallBack(context);
		}
		if (type == 10010 || type == 10014 || type == 10015 || type == 10037) {
			// the favourites hub's tabs: pictures, flyers, shake, goods
			String saveDbType = type == 10010 ? FavoriteTools.FAVORITE_TYPE_PICTURE
					: type == 10014 ? FavoriteTools.FAVORITE_TYPE_FLYER
							: type == 10015 ? FavoriteTools.FAVORITE_TYPE_YAOYIYAO : FavoriteTools.FAVORITE_TYPE_Goods;
			return new SpotliveFavoriteModule(context, saveDbType);
		}
		// orders: the user's, the chihuo ones and their details, rating them
		if (type == 10039) {
			return new NormalOrderListModule(context);
		}
		if (type == 10110) {
			return new M_CustomOrderList(context);
		}
		if (type == 10150) {
			return new M_ChihuoOrderList(context);
		}
		if (type == 10151) {
			return new M_ChihuoOrderDetails(context);
		}
		if (type == 10155) {
			return new RateProductsModule(context);
		}
		if (type == 10073) {
			return new RateWithImageModule(context);
		}
		// Types compared with constants from other classes join the same first-match order as the
		// literals. If such a constant equals a literal tested earlier, the earlier module wins.
		// The same applies to SapeOrderDetailsModule.code, SuyunOrderListAdapter.detailsCode and
		// ModuleType.msgcenter_module below.
		if (type == DalratorModuleInfor.LAZY_BOSS_ORDER_DETAIL) {
			return new LazyBossOrderDetailsModule(context);
		}
		if (type == 10032) {
			// the shopping cart, as the layout Spotlayout_Shopping_cat_lazyboss
			return new LazyBossShoppingCatModule(context);
		}
		if (type == 10137) {
			// buying one goods at once
			return new SimplePayModule(context);
		}
		// YiXiang: membership, a booth of the user, the orders, an order, its voucher
		if (type == 10138) {
			return new YXAsaMemberModule(context);
		}
		if (type == 10140) {
			return new YXManageBooth(context);
		}
		if (type == 10141) {
			// This id and the layout SL_YiXiang_Order_list both give the buyer order list.
			return new YXBuyerOrderList(context);
		}
		if (type == 10142) {
			return new YXBuyerOrderDetails(context);
		}
		if (type == 10143) {
			return new YXCheckConsumerCode(context);
		}
		if (type == SapeOrderDetailsModule.code) {
			return new SapeOrderDetailsModule(context);
		}
		// freight orders and one of them
		if (type == 10058) {
			return new SuyunOrderListModule(context);
		}
		if (type == SuyunOrderListAdapter.detailsCode) {
			return new SuyunServiceOrderDetailsModule(context);
		}
		if (type == 10062) {
			// the live map of a freight order: where its carrier is
			return new SuyunMapModule(context);
		}
		// the product editors of the booth builds
		if (type == 10093 || type == 10127 || type == 10130 || type == 10139) {
			// All four ids share one product editor, the module also given for layout
			// SL_zhaohuoer_release_product. No setting is passed, so the editor gets the same
			// start from each id.
			return new M_JobSearchReleaseProduct(context);
		}
		if (type == 10099) {
			// checkout with points, or points and money
			return new YXBBOrderModule(context);
		}
		if (type == 10113) {
			return new YuemeiShoppersModule(context);
		}
		if (type == 10114) {
			return new YuemeiClientModule(context);
		}
		if (type == 10048) {
			return new ShowHtmlModule(context);
		}
		if (type == 10018) {
			// a group's board: its posts, behind the login
			return new SpotliveListModule(context);
		}
		// the about pages: the item's page or link, and the app's own
		if (type == 10008) {
			return new AboutOfHtmlModule(context);
		}
		if (type == 10009) {
			return new AboutDalratorModule(context);
		}
		// an item's flyer (its type-12 page, shared or kept as a favourite), and a type-12 page
		// opened by itself
		if (type == 10007 || type == 12) {
			return new SpotliveFlyerModule(context);
		}
		// the phone list of an item's children, and inviting friends from the contact book
		if (type == 10013) {
			return new SpotliveContactModule(context);
		}
		if (type == 10017) {
			return new InvitationModule(context);
		}
		// reporting the forum post that the opener hands on
		if (type == 10022) {
			return new ForumReportModule(context);
		}
		// a web page handed on as a ShareBody, or the configured link
		if (type == 10011) {
			return new AnotherWebViewModule(context);
		}
		if (type == 10158) {
			return new M_Quanmin_Maidan(context);
		}
		if (type == ModuleType.msgcenter_module) {
			return new MsgCenterModule(context);
		}
		if (type == 10157) {
			return new M_QuanminBaodanDetails(context);
		}
		// the wallet, and what pops up over it
		if (type == 10167) {
			return new WuliushijieWalletModule(context);
		}
		if (type == 10168) {
			return new WLSJCashToAlipayModule(context);
		}
		if (type == 10169) {
			return new WLSJCashToYinlianModule(context);
		}
		if (type == 10170) {
			return new WLSJPaymentDetailsModule(context);
		}
		if (type == 10171) {
			return new WLSJCashRecord(context);
		}
		// the user's profile page, from the user centre
		if (type == 10029 || type == 10074) {
			// Two ids lead to the same profile editor, with no setting to tell them apart.
			return new UserInfoEditModule(context);
		}
		if (type == 10020) {
			return new AyEmailModule(context);
		}
		if (type == 10021) {
			return new AySMSModule(context);
		}
		// Null for any type not matched above, including a type-1-like id that was never handled.
		return null;
	}

	/**
	 * The newest fix any location provider holds; 0,0 while the device has none.
	 */
	public GpsLocation readLastKnownLocation() {
		Location last = null;
		try {
			LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			// getAllProviders lists providers whether enabled or not, and each one's cached fix is
			// compared by getTime. Example: fixes stamped 1000 and 2000 give the one at 2000. No
			// new fix is requested, so the result can be old.
			for (String provider : manager.getAllProviders()) {
				Location location = manager.getLastKnownLocation(provider);
				// The comparison is strictly greater, so on equal times the provider listed first
				// keeps its fix.
				if (location != null && (last == null || location.getTime() > last.getTime()))
					last = location;
			}
		} catch (SecurityException e) {
			// Without location permission, getLastKnownLocation throws SecurityException and the
			// loop stops. The newest fix found before the throw is still returned, and otherwise
			// 0,0 is.
			e.printStackTrace();
		}
		if (last == null)
			return new GpsLocation(0, 0);
		return new GpsLocation(last.getLatitude(), last.getLongitude());
	}

	/**
	 * The activity of a level type: every type is a module that UIViewAcitivity hosts, reading
	 * the type from the preferences.
	 */
	public Class<? extends Activity> getLevelTypeInstanceClass(int type) {
		// The type is not read. Every level type maps to the same host activity.
		return UIViewAcitivity.class;
	}

	/**
	 * Takes the user to where a booth points: its URL scheme (another app or a web page), when it
	 * has one.
	 */
	public static void balanceJumpImp(Context context, String payload, String urlSchemes, String thirdPartyPayload) {
		// A null or empty urlSchemes does nothing. Otherwise Uri.parse keeps the string's scheme,
		// so an http link opens a browser and a custom scheme opens an app that handles it.
		if (urlSchemes != null && urlSchemes.length() > 0) {
			try {
				// When no activity handles the URI, ActivityNotFoundException is printed and
				// swallowed, so the caller gets no sign that nothing opened.
				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(urlSchemes)));
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	public void stopAsyncTask(AyTransaction transaction) {
		// Stopping is left to the shared DataEngine from getDE. This instance keeps no state for
		// the transaction.
		DataEngine.getDE().stopSync(transaction);
	}

	/**
	 * The share sheet for a story: its title, text, link and image.
	 */
	public static void startShareActivity(Context context, ShareBody shareBody) {
		Intent intent = new Intent(context, ShareActivity.class);
		// The ShareBody goes in as the text of its JSON object, stored as a String extra under
		// key_shareBody.
		intent.putExtra(ShareActivity.key_shareBody, shareBody.toJsonObject().toString());
		context.startActivity(intent);
	}

	/**
	 * The share sheet for an item; without ids the app itself is shared.
	 */
	public static void startShareActivity(Context context, String itemId, String parentId) {
		Intent intent = new Intent(context, ShareActivity.class);
		// Ids come as decimal strings and go in as long extras. A non-numeric id throws
		// NumberFormatException before any activity starts. A null id leaves its extra out, and
		// with both null no id is sent at all.
		if (itemId != null) {
			intent.putExtra(ShareActivity.key_itemId, Long.parseLong(itemId));
		}
		if (parentId != null) {
			intent.putExtra(ShareActivity.key_parentId, Long.parseLong(parentId));
		}
		context.startActivity(intent);
	}
}
