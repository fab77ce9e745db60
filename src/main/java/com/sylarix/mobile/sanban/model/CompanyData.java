/*
 * Serializable holder for one company's details, all kept as plain strings: name, deal size,
 * broker, release date and contact. The constructor sets all the values together, and the setters
 * can change them one at a time later. Nothing is checked or parsed.
 */
package com.sylarix.mobile.sanban.model;

import java.io.Serializable;

public class CompanyData implements Serializable {
    private String companyName;//公司名称
    private String dealSize;//拟融资规模
    private String boardBroker;//券商
    private String releaseDate;//披露日期
    private String contactNum;//联络人

    /**
     * Arguments are assigned by position; all five are Strings, so a swapped pair compiles without
     * any warning.
     */
    public CompanyData(String name, String size, String broker, String date, String num) {
        companyName = name;
        dealSize = size;
        boardBroker = broker;
        releaseDate = date;
        contactNum = num;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getDealSize() {
        return dealSize;
    }

    public void setDealSize(String dealSize) {
        this.dealSize = dealSize;
    }

    public String getBoardBroker() {
        return boardBroker;
    }

    public void setBoardBroker(String boardBroker) {
        this.boardBroker = boardBroker;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public void setReleaseDate(String releaseDate) {
        this.releaseDate = releaseDate;
    }

    public String getContactNum() {
        return contactNum;
    }

    public void setContactNum(String contactNum) {
        this.contactNum = contactNum;
    }
}
