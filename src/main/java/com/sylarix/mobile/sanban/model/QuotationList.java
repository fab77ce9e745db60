/*
 * Holds the three RankList rankings that Gson reads from the zdf__desc, zdf__asc and vol__desc
 * keys. Each ranking has an emptiness check that treats a missing list the same as an empty one.
 */
package com.sylarix.mobile.sanban.model;

import com.google.gson.annotations.SerializedName;

public class QuotationList {

    /**
     * The JSON keys put a double underscore before the sort order, and SerializedName matches them
     * exactly.
     */
    @SerializedName("zdf__desc")
    private RankList zdfDescList; //涨跌幅降序

    @SerializedName("zdf__asc")
    private RankList zdfAscList; //涨跌幅升序

    @SerializedName("vol__desc")
    private RankList volDescList; //成交额降序

    public RankList getZdfDescList() {
        return zdfDescList;
    }

    public void setZdfDescList(RankList zdfDescList) {
        this.zdfDescList = zdfDescList;
    }

    public RankList getZdfAscList() {
        return zdfAscList;
    }

    public void setZdfAscList(RankList zdfAscList) {
        this.zdfAscList = zdfAscList;
    }

    public RankList getVolDescList() {
        return volDescList;
    }

    public void setVolDescList(RankList volDescList) {
        this.volDescList = volDescList;
    }

    public boolean isZdfDescEmpty() {
        // True for null or for a RankList whose isEmpty is true, so callers need only this one
        // check before reading the list.
        return !(zdfDescList != null && !zdfDescList.isEmpty());
    }

    public boolean isZdfAscEmpty() {
        return !(zdfAscList != null && !zdfAscList.isEmpty());
    }

    public boolean isVolDescEmpty() {
        return !(volDescList != null && !volDescList.isEmpty());
    }
}
