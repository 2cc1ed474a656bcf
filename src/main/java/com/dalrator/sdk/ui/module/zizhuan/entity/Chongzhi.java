/*
 * Plain holder for an update string with credit and debit amounts.
 */
package com.dalrator.sdk.ui.module.zizhuan.entity;

public class Chongzhi {

    public String update;
    public double credit;
    public double debit;

}
