/*
 * Holds a summary pair of text values, transfer_capital and transfer_count, plus a list of
 * Transfers rows, each a bundle of text fields and an int borrow_flag. No code here computes the
 * summary from the list: transfer_count is stored as given and nothing ties it to the list size,
 * and transfer_capital is not summed from the rows.
 */
package com.lorretro.qdw.projectlist.bean;

import com.lorretro.qdw.BaseResponse;

import java.util.List;

public class CreditTransferResponse extends BaseResponse {

    private String transfer_capital;
    private String transfer_count;
    /**
     * The setter stores the caller's list reference and the getter returns that same reference, so
     * edits made through either are visible in the bean; it reads as null until set.
     */
    private List<Transfers> transfers;

    public String getTransfer_count() {
        return transfer_count;
    }

    public void setTransfer_count(String transfer_count) {
        this.transfer_count = transfer_count;
    }

    public String getTransfer_capital() {
        return transfer_capital;
    }

    public void setTransfer_capital(String transfer_capital) {
        this.transfer_capital = transfer_capital;
    }

    public List<Transfers> getTransfers() {
        return transfers;
    }

    public void setTransfers(List<Transfers> transfers) {
        this.transfers = transfers;
    }
    /**
     * A non-static inner class that does not itself implement Serializable; each instance holds a
     * reference to its enclosing CreditTransferResponse, and creating one from outside needs the
     * form response.new Transfers().
     */
    public class Transfers{

        private String borrow_name;
        private String borrow_apr;
        private String borrow_period;
        private String residual_time;
        private String transfer_price;
        private String capital;
        private String annualized_rate;
        private String flag;
        /**
         * Primitive int defaulting to 0, stored separately from the String flag above.
         */
        private int borrow_flag;
        /**
         * cdetail_url and detail_url are two separate text fields; neither is built from the other
         * or checked as a URL here.
         */
        private String cdetail_url;
        private String detail_url;
        private String status;

        public String getFlag() {
            return flag;
        }

        public void setFlag(String flag) {
            this.flag = flag;
        }

        public String getCapital() {
            return capital;
        }

        public void setCapital(String capital) {
            this.capital = capital;
        }

        public String getBorrow_apr() {
            return borrow_apr;
        }

        public void setBorrow_apr(String borrow_apr) {
            this.borrow_apr = borrow_apr;
        }

        public String getBorrow_period() {
            return borrow_period;
        }

        public void setBorrow_period(String borrow_period) {
            this.borrow_period = borrow_period;
        }

        public String getDetail_url() {
            return detail_url;
        }

        public void setDetail_url(String detail_url) {
            this.detail_url = detail_url;
        }

        public String getCdetail_url() {
            return cdetail_url;
        }

        public void setCdetail_url(String cdetail_url) {
            this.cdetail_url = cdetail_url;
        }

        public String getBorrow_name() {
            return borrow_name;
        }

        public void setBorrow_name(String borrow_name) {
            this.borrow_name = borrow_name;
        }

        public String getResidual_time() {
            return residual_time;
        }

        public void setResidual_time(String residual_time) {
            this.residual_time = residual_time;
        }

        public int getBorrow_flag() {
            return borrow_flag;
        }

        public void setBorrow_flag(int borrow_flag) {
            this.borrow_flag = borrow_flag;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getTransfer_price() {
            return transfer_price;
        }

        public void setTransfer_price(String transfer_price) {
            this.transfer_price = transfer_price;
        }

        public String getAnnualized_rate() {
            return annualized_rate;
        }

        public void setAnnualized_rate(String annualized_rate) {
            this.annualized_rate = annualized_rate;
        }
    }
}
