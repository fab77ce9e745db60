/*
 * Plain holder for a block of quote fields, each kept as a String under the short names listed in
 * the field comments. Every field has a matching getter and setter. No method converts, checks or
 * computes anything, so numeric formatting and parsing are left to the callers. A field that was
 * never set reads as null.
 */
package com.sylarix.mobile.sanban.model;

/**
 * Nineteen String fields are declared together, and their getter and setter pairs follow in the
 * same order as the declaration.
 */
public class PanKouResult {

    //      6层盘口
//      pc	昨收
//      op	开盘
//      high	最高
//      low	最低
//      lb	量比
//      hs	换手
//      zf	涨幅
//      jj	均价
//      sz	市值
//      xd	现价
//      zsz	总市值
//      zs	总手
//      je	金额
//      pp	盘盈
//      ltz	流通值
//      wb	委比
//      wbuy	委买
//      wsell	委卖
//      sydt	收益/动态市盈率
    private String pc, op, high, low, lb, hs, zf,
            jj, sz, xd, zsz, zs, je, pp, ltz, wb, wbuy, wsell, sydt;

    /**
     * Values come back exactly as stored, so a missing quote field yields null rather than a
     * placeholder, and callers must check for that before parsing.
     */
    public String getPc() {
        return pc;
    }

    public void setPc(String pc) {
        this.pc = pc;
    }

    public String getOp() {
        return op;
    }

    public void setOp(String op) {
        this.op = op;
    }

    public String getHigh() {
        return high;
    }

    public void setHigh(String high) {
        this.high = high;
    }

    public String getLow() {
        return low;
    }

    public void setLow(String low) {
        this.low = low;
    }

    public String getLb() {
        return lb;
    }

    public void setLb(String lb) {
        this.lb = lb;
    }

    public String getHs() {
        return hs;
    }

    public void setHs(String hs) {
        this.hs = hs;
    }

    public String getZf() {
        return zf;
    }

    public void setZf(String zf) {
        this.zf = zf;
    }

    public String getJj() {
        return jj;
    }

    public void setJj(String jj) {
        this.jj = jj;
    }

    public String getSz() {
        return sz;
    }

    public void setSz(String sz) {
        this.sz = sz;
    }

    public String getXd() {
        return xd;
    }

    public void setXd(String xd) {
        this.xd = xd;
    }

    public String getZsz() {
        return zsz;
    }

    public void setZsz(String zsz) {
        this.zsz = zsz;
    }

    public String getZs() {
        return zs;
    }

    public void setZs(String zs) {
        this.zs = zs;
    }

    public String getJe() {
        return je;
    }

    public void setJe(String je) {
        this.je = je;
    }

    public String getPp() {
        return pp;
    }

    public void setPp(String pp) {
        this.pp = pp;
    }

    public String getLtz() {
        return ltz;
    }

    public void setLtz(String ltz) {
        this.ltz = ltz;
    }

    public String getWb() {
        return wb;
    }

    public void setWb(String wb) {
        this.wb = wb;
    }

    public String getWbuy() {
        return wbuy;
    }

    public void setWbuy(String wbuy) {
        this.wbuy = wbuy;
    }

    public String getWsell() {
        return wsell;
    }

    public void setWsell(String wsell) {
        this.wsell = wsell;
    }

    public String getSydt() {
        return sydt;
    }

    public void setSydt(String sydt) {
        this.sydt = sydt;
    }
}
