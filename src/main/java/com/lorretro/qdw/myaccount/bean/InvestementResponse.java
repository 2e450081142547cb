/*
 * Wraps a single list of InvestmentTenderBean entries, null until setTenders is called, with no
 * base class.
 */
package com.lorretro.qdw.myaccount.bean;

import java.util.List;

public class InvestementResponse {

    private List<InvestmentTenderBean> tenders;

    public List<InvestmentTenderBean> getTenders() {
        return tenders;
    }

    public void setTenders(List<InvestmentTenderBean> tenders) {
        this.tenders = tenders;
    }
}
