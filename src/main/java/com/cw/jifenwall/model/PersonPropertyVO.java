/*
 * Plain holder for one person's totals. balance, cashBalance, exchange and accumulatedbalance are
 * floats, while accumulatedPoint, yesterdayPointIncome and point are ints. Each field reads as 0
 * until set, and no setter checks sign or range.
 */
package com.cw.jifenwall.model;

public class PersonPropertyVO {
    /**
     * A float holds most decimal amounts only approximately; 0.1f, for example, is stored as about
     * 0.100000001. Format these values for display, and do not compare them with ==.
     */
    private float balance;
    private float cashBalance;
    /**
     * The int point fields hold whole numbers only, so any fractional point value must be rounded
     * before it is set.
     */
    private int accumulatedPoint;
    private int yesterdayPointIncome;
    private float exchange;
    private float accumulatedbalance;
    private int point;

    public float getBalance() {
        return balance;
    }

    public void setBalance(float balance) {
        this.balance = balance;
    }

    public float getCashBalance() {
        return cashBalance;
    }

    public void setCashBalance(float cashBalance) {
        this.cashBalance = cashBalance;
    }

    public int getAccumulatedPoint() {
        return accumulatedPoint;
    }

    public void setAccumulatedPoint(int accumulatedPoint) {
        this.accumulatedPoint = accumulatedPoint;
    }

    public int getYesterdayPointIncome() {
        return yesterdayPointIncome;
    }

    public void setYesterdayPointIncome(int yesterdayPointIncome) {
        this.yesterdayPointIncome = yesterdayPointIncome;
    }

    public float getExchange() {
        return exchange;
    }

    public void setExchange(float exchange) {
        this.exchange = exchange;
    }

    public float getAccumulatedbalance() {
        return accumulatedbalance;
    }

    public void setAccumulatedbalance(float accumulatedbalance) {
        this.accumulatedbalance = accumulatedbalance;
    }

    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }
}
