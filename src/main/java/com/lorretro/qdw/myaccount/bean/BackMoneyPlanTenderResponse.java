/*
 * Holds the per-loan repayment plan as a list of BackMoneyPlanTenderBean entries, null until
 * setTenders is called.
 */
package com.lorretro.qdw.myaccount.bean;

import java.util.List;

/**
 * 还款计划按标返回实体类
 */
public class BackMoneyPlanTenderResponse {
    private List<BackMoneyPlanTenderBean> tenders;

    public List<BackMoneyPlanTenderBean> getTenders() {
        return tenders;
    }

    public void setTenders(List<BackMoneyPlanTenderBean> tenders) {
        this.tenders = tenders;
    }

}
