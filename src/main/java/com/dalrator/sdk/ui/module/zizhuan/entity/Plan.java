package com.dalrator.sdk.ui.module.zizhuan.entity;

/**
 * Holds a purchasable plan whose usagePolicy is compared with the month, year or "#" constants.
 * isTaocan is true only when type equals taocanType, which is 100.
 */
public class Plan {

    public String       description;
    public String       name;
    public double       price;
    public String       currency;
    public String       usagePolicy;
    public static final String usagePolicy_month = "month";
    public static final String usagePolicy_year = "year";
    public static final String usagePolicy_count = "#";
    public String       asset;
    public int    type;
    public String       sku;

    public static final int    taocanType        = 100;

    public boolean isTaocan() {
        return type == taocanType;
    }
}
