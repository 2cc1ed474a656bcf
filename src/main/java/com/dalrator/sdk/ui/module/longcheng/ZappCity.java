/*
 * Holds a city entry that pairs a name from the city configuration with an in-app key, and builds
 * a fixed list of two sample cities. creatTestCitys leaves displayName unset on both entries.
 */
package com.dalrator.sdk.ui.module.longcheng;

import java.util.ArrayList;
import java.util.List;

public class ZappCity {

    public String displayName; // 显示名称
    public String realName; // City配置中的名称

    public String secretKey; // app内部的 code


    public static List creatTestCitys() {
        List citys = new ArrayList();
        ZappCity xinhuaDistrict = new ZappCity();
        xinhuaDistrict.realName = "育新";
        xinhuaDistrict.secretKey = "CITY_SECRET_KEY_1";
        ZappCity chuangzuokongjianDistrict = new ZappCity();
        chuangzuokongjianDistrict.realName = "新龙城";
        chuangzuokongjianDistrict.secretKey = "CITY_SECRET_KEY_2";

        citys.add(xinhuaDistrict);
        citys.add(chuangzuokongjianDistrict);
        return citys;
    }

}
