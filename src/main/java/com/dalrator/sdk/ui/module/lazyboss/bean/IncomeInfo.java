/*
 * A plain bean with getters and setters and no checks; the two amounts start at 0 and the strings
 * at null until set. dueFrom and realIncome are kept apart, so an entry can hold a received sum
 * that differs from the sum due.
 */
package com.dalrator.sdk.ui.module.lazyboss.bean;

/**
 * One entry of the income book: what an order was due and what came in, on one day
 * ("yyyy-MM-dd").
 */
public class IncomeInfo {
	private String date;
	private double dueFrom;
	private double realIncome;
	private String orderNumber;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public double getDueFrom() {
		return dueFrom;
	}

	public void setDueFrom(double dueFrom) {
		this.dueFrom = dueFrom;
	}

	public double getRealIncome() {
		return realIncome;
	}

	public void setRealIncome(double realIncome) {
		this.realIncome = realIncome;
	}

	public String getOrderNumber() {
		return orderNumber;
	}

	public void setOrderNumber(String orderNumber) {
		this.orderNumber = orderNumber;
	}
}
