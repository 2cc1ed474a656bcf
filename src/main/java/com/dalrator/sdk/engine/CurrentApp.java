/*
 * Reports which build the SDK is running in by comparing the static SpotLiveEngine.SecretKey with
 * one fixed key per method, so callers can branch on the build without keeping their own flag.
 * Most checks are exact, case-sensitive string equality. Two accept either of two keys, and a few
 * compare package-name literals instead of the key. currentAppUseNewProduct and
 * productDetailsWidthPoint combine single checks into feature switches. Every key check calls
 * equals on SecretKey, so it must be set before any of these methods run.
 */
package com.dalrator.sdk.engine;

import com.dalrator.sdk.tools.AyLog;

/**
 * Holds no state, and each answer is recomputed from SecretKey on every call, so a change to
 * SecretKey shows up at once.
 */
public class CurrentApp {
    /**
     * This key is also accepted by currentAppIsShunfengche, which is true whenever this check or
     * cAIsShunfengche_huozhu is true.
     */
    public static boolean cAIsShunfengche_chezhu() {
        return SpotLiveEngine.SecretKey.equals("555565842c4bf");
    }

    /**
     * This is the second key that currentAppIsShunfengche accepts, and only this method tells it
     * apart from the _chezhu key.
     */
    public static boolean cAIsShunfengche_huozhu() {
        return SpotLiveEngine.SecretKey.equals("5513719eb971e");
    }

    public static boolean cAisBaobei() {
        return SpotLiveEngine.SecretKey.equals("5677c3b3ce786");
    }

    public static boolean cAisDianlan() {
        return SpotLiveEngine.SecretKey.equals("56e8c7bc88aa6");
    }

    /**
     * As with the other checks, only an exact match counts, so the same key with surrounding
     * spaces or different letter case gives false.
     */
    public static boolean cAisEJina() {
        return SpotLiveEngine.SecretKey.equals("5770d327296ed");
    }

    public static boolean cAisHongrun() {
        return SpotLiveEngine.SecretKey.equals("56ef8d52ae587");
    }

    public static boolean cAisJixie() {
        return SpotLiveEngine.SecretKey.equals("5732f2d2ef01e");
    }

    public static boolean cAisLongchengHome() {
        return SpotLiveEngine.SecretKey.equals("57286729f3242");
    }

    public static boolean cAisLvkuang() {
        return SpotLiveEngine.SecretKey.equals("579f1e6f57b0f");
    }

    /**
     * Has its own key, distinct from the one in cAisLvkuang, so at most one of the two is true for
     * a given SecretKey.
     */
    public static boolean cAisLvkuangcz() {
        return SpotLiveEngine.SecretKey.equals("57a0073731c2f");
    }
    public static boolean cAisMufan() {
        return SpotLiveEngine.SecretKey.equals("5772268d62c96");
    }

    public static boolean cAisWeishe() {
        return SpotLiveEngine.SecretKey.equals("56fe5d5941392");
    }

    public static boolean cAisYiXiang() {
        return SpotLiveEngine.SecretKey.equals("5697409cea5cc");
    }

    public static boolean cAisYoupin() {
        return SpotLiveEngine.SecretKey.equals("5763cfedad2df");
    }

    public static boolean cAisYunaipu() {
        return SpotLiveEngine.SecretKey.equals("519c412f0df74");
    }

    public static boolean cAisZhaohuoer() {
        return SpotLiveEngine.SecretKey.equals("56a6e12e45ec6");
    }

    /**
     * Each _booth variant, here and for Chihuo, Lanzhuanggui, LoveTheCity, SAPE and
     * Chuchengzhuangyuan, has its own key, so the base check is false when the _booth key is set,
     * and the reverse holds too.
     */
    public static boolean cAisZhaohuoer_booth() {
        return SpotLiveEngine.SecretKey.equals("56a9eb7f5e659");
    }

    public static boolean cAisZizhuan() {
        return SpotLiveEngine.SecretKey.equals("53674f390dcc3");
    }

    public static boolean currentAppIsAizaizhe() {
        return SpotLiveEngine.SecretKey.equals("5562d19778101");
    }

    public static boolean currentAppIsBihuashijie() {
        return SpotLiveEngine.SecretKey.equals("558a1d3991c99");
    }

    /**
     * currentAppUseNewProduct also reads this check, separately and after its main list.
     */
    public static boolean currentAppIsChihuo() {
        return SpotLiveEngine.SecretKey.equals("56011ff37d05a");

    }

    public static boolean currentAppIsChihuo_booth() {
        return SpotLiveEngine.SecretKey.equals("569c8765ab72e");
    }

    public static boolean currentAppIsChikuang() {
        return SpotLiveEngine.SecretKey.equals("553f14ebc1c48");
    }

    public static boolean currentAppIsChuchengzhuangyuan() {
        return SpotLiveEngine.SecretKey.equals("56557d72164c2");
    }

    /**
     * Both this and the base Chuchengzhuangyuan check appear in the currentAppUseNewProduct list.
     */
    public static boolean currentAppIsChuchengzhuangyuan_booth() {
        return SpotLiveEngine.SecretKey.equals("565d58b92c0c5");
    }

    public static boolean currentAppIsDeyiruye() {
        return SpotLiveEngine.SecretKey.equals("557154cf94c50");
    }

    public static boolean currentAppIsDianmei() {
        return SpotLiveEngine.SecretKey.equals("564a9c3f06841");
    }

    public static boolean currentAppIsFanqieyigou() {
        return SpotLiveEngine.SecretKey.equals("54066d132ba17");
    }

    public static boolean currentAppIsFanxishengxian() {
        return SpotLiveEngine.SecretKey.equals("563852b0114cb");
    }

    public static boolean currentAppIsGuojiaxincailiao() {
        return "com.dalrator.apps.zhongguochihuo".equals("com.dalrator.apps.guojiaxincailiao");
    }

    public static boolean currentAppIsHigpa() {
        return SpotLiveEngine.SecretKey.equals("5681131e49100");
    }

    public static boolean currentAppIsHunqingji() {
        return SpotLiveEngine.SecretKey.equals("519c413b8ecd9");
    }

    public static boolean currentAppIsKongshenghuo() {
        return SpotLiveEngine.SecretKey.equals("54741efd0fa6d");
    }

    public static boolean currentAppIsKouqiang() {
        return SpotLiveEngine.SecretKey.equals("567248098df44");
    }

    public static boolean currentAppIsKuaigou() {
        return SpotLiveEngine.SecretKey.equals("550a599e37aa0");
    }

    public static boolean currentAppIsLanzhuanggui() {
        return SpotLiveEngine.SecretKey.equals("5603c31cefb55");
    }

    public static boolean currentAppIsLanzhuanggui_booth() {
        return SpotLiveEngine.SecretKey.equals("562b28356f20a");
    }

    /**
     * This is a third key beside Lanzhuanggui and its _booth variant, and unlike those two it is
     * not in the currentAppUseNewProduct list.
     */
    public static boolean currentAppIsLanzhuanggui_logistics() {
        return SpotLiveEngine.SecretKey.equals("564ebc27d9d02");
    }

    /**
     * Listed in currentAppUseNewProduct, while its _Booth variant below is not.
     */
    public static boolean currentAppIsLoveTheCity() {
        return SpotLiveEngine.SecretKey.equals("564da53c610fe");
    }

    public static boolean currentAppIsLoveTheCity_Booth() {
        return SpotLiveEngine.SecretKey.equals("569dd5d10c6f2");
    }

    public static boolean currentAppIsLvchenghui() {
        return SpotLiveEngine.SecretKey.equals("56936fddbf332");
    }

    public static boolean currentAppIsMeimei() {
        return SpotLiveEngine.SecretKey.equals("55d6987f7e3c0");
    }

    public static boolean currentAppIsMiaocai() {
        return SpotLiveEngine.SecretKey.equals("5565992225e3c");
    }

    public static boolean currentAppIsMiaomu() {
        return SpotLiveEngine.SecretKey.equals("55d2a5c4c520b");
    }

    public static boolean currentAppIsMingde() {
        return SpotLiveEngine.SecretKey.equals("55ed3f8727066");
    }

    public static boolean currentAppIsPizzas() {
        return SpotLiveEngine.SecretKey.equals("56d692b3dd507");
    }

    public static boolean currentAppIsQipei() {
        return SpotLiveEngine.SecretKey.equals("55e008b3e00ee");
    }

    public static boolean currentAppIsQrcode() {
        return ("com.dalrator.apps.zhongguochihuo".equals("com.dalrator.apps.scanner") || "com.dalrator.apps.zhongguochihuo"
                .equals("com.dalrator.apps.test")
                || "com.dalrator.apps.zhongguochihuo".equals("com.dalrator.apps.amberwood") || ("com.dalrator.apps.zhongguochihuo"
                .equals("com.dalrator.apps.lanzhanggui") && !AyLog.isProduction));
    }

    /**
     * Read by both currentAppUseNewProduct and productDetailsWidthPoint, so changing this key
     * affects both switches.
     */
    public static boolean currentAppIsQuanminmianfei() {
        return SpotLiveEngine.SecretKey.equals("569ca1ccc8cde");
    }

    public static boolean currentAppIsSAPE() {
        return SpotLiveEngine.SecretKey.equals("56309a34593c4");
    }

    public static boolean currentAppIsSAPE_booth() {
        return SpotLiveEngine.SecretKey.equals("569c8a8d88599");
    }

    public static boolean currentAppIsSanjinxing() {
        return SpotLiveEngine.SecretKey.equals("565d6992292e3");
    }

    /**
     * Has its own key, separate from currentAppIsSanjinxing, so the two checks never agree on
     * true.
     */
    public static boolean currentAppIsSanjinxing_Driver() {
        return SpotLiveEngine.SecretKey.equals("56663b985f69b");
    }

    public static boolean currentAppIsScanner() {
        return "com.dalrator.apps.zhongguochihuo".equals("com.dalrator.apps.scanner");
    }

    public static boolean currentAppIsShangchengshenghuo() {
        return SpotLiveEngine.SecretKey.equals("564be6f1ed2ab");
    }

    public static boolean currentAppIsShigewanlixing() {
        return SpotLiveEngine.SecretKey.equals("5600c3adec249");
    }

    /**
     * Uses the same two keys as the _chezhu and _huozhu checks, so it equals
     * cAIsShunfengche_chezhu() || cAIsShunfengche_huozhu(), and a changed key must be updated in
     * both places.
     */
    public static boolean currentAppIsShunfengche() {

        return SpotLiveEngine.SecretKey.equals("555565842c4bf")
                || SpotLiveEngine.SecretKey.equals("5513719eb971e");
    }

    public static boolean currentAppIsSuperMarket() {
        return SpotLiveEngine.SecretKey.equals("5625ab922de44");
    }

    public static boolean currentAppIsTest() {
        return "com.dalrator.apps.zhongguochihuo".equals("com.dalrator.apps.test");
    }

    public static boolean currentAppIsToubiaobao() {
        return SpotLiveEngine.SecretKey.equals("5487fc7c4e07a");
    }

    public static boolean currentAppIsWenshiguoye() {
        return SpotLiveEngine.SecretKey.equals("563852883dd83");
    }

    /**
     * The only other check that accepts two keys: either exact match gives true, and the second
     * equals runs only when the first fails.
     */
    public static boolean currentAppIsWuliushijie() {
        return SpotLiveEngine.SecretKey.equals("55b88180ed496")
                || SpotLiveEngine.SecretKey.equals("55bf19eb7f6b4");
    }

    public static boolean currentAppIsXiaoxiongyang() {
        return SpotLiveEngine.SecretKey.equals("55b86b17c29ef");
    }

    public static boolean currentAppIsXinlongjiashengxian() {
        return SpotLiveEngine.SecretKey.equals("5608c05c4bbc0");
    }

    public static boolean currentAppIsXiongdiGuoye() {
        return SpotLiveEngine.SecretKey.equals("5577b82355837");
    }

    public static boolean currentAppIsYangche() {
        return SpotLiveEngine.SecretKey.equals("55114374e79f9");
    }

    public static boolean currentAppIsYinshuangjie() {
        return SpotLiveEngine.SecretKey.equals("5608c01feb481");
    }

    /**
     * One of the two keys for which productDetailsWidthPoint returns true.
     */
    public static boolean currentAppIsYixinbaobei() {
        return SpotLiveEngine.SecretKey.equals("55b1dcbc742c7");
    }

    public static boolean currentAppIsYuanfang() {
        return SpotLiveEngine.SecretKey.equals("558a1f7ab13ec");
    }

    public static boolean currentAppIsYuemei() {
        return SpotLiveEngine.SecretKey.equals("564065606f897");
    }

    public static boolean currentAppIsZhihedianlan() {
        return SpotLiveEngine.SecretKey.equals("55360e855e931");
    }

    public static boolean currentAppIsZhongdamen() {
        return SpotLiveEngine.SecretKey.equals("550694ac60273");
    }

    public static boolean currentAppIsZhongtuan() {
        return SpotLiveEngine.SecretKey.equals("5677b91318c90");
    }

    public static boolean currentAppIsyourongbao() {
        return SpotLiveEngine.SecretKey.equals("55b09c452fcab");
    }

    // 所有分支都返回 true：当前所有应用均使用新商品流程
    public static boolean currentAppUseNewProduct() {
        // The conditions are checked left to right and stop at the first true one, and each calls
        // equals on SecretKey, so a null key throws here before any return. With a key set, the
        // listed, Chihuo and fallback paths all reach a return true.
        if (currentAppIsYangche() //
                || currentAppIsMeimei() //
                || currentAppIsShigewanlixing() //
                || currentAppIsLanzhuanggui() //
                || currentAppIsLanzhuanggui_booth() //
                || currentAppIsShangchengshenghuo() //
                || currentAppIsChuchengzhuangyuan() //
                || currentAppIsChuchengzhuangyuan_booth() //
                || currentAppIsYuemei() //
                || currentAppIsDianmei() //
                || currentAppIsZhongtuan() //
                || currentAppIsLoveTheCity() //
                || currentAppIsQuanminmianfei() //
        ) {
            return true;
        }
        if (currentAppIsChihuo()) {
            return true;
        }
        return true;
    }

    /**
     * True only for the Yixinbaobei or Quanminmianfei keys and false for every other key,
     * including the other builds in the currentAppUseNewProduct list.
     */
    public static boolean productDetailsWidthPoint() {
        if (currentAppIsYixinbaobei() || currentAppIsQuanminmianfei()) {
            return true;
        } else {
            return false;
        }
    }

}
