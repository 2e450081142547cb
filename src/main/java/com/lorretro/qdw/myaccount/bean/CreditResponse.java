/*
 * Groups three lists about debt transfers: records acquired, records already transferred out, and
 * tenders still open to transfer. Each list holds one of the inner classes TransferCredit,
 * TransferRecord or Transfer, and each Transfer holds its own list of CtRecover repayment entries.
 * The outer class and all four inner classes implement Serializable, and every field is stored and
 * returned unchanged, with no defaults and no checks.
 */
package com.lorretro.qdw.myaccount.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 债权转让返回
 */
public class CreditResponse implements Serializable {
    /**
     * Each list stays null until its setter runs, so callers must check for null before iterating;
     * an empty list and a null list are distinct.
     */
    private List<TransferCredit> acquisition_record;
    private List<TransferRecord> transfered_record;
    /**
     * Named tenders but typed as Transfer, not as the BackMoneyPlanTenderBean used by the tenders
     * list of BackMoneyPlanTenderResponse.
     */
    private List<Transfer> tenders;

    public List<TransferCredit> getAcquisition_record() {
        return acquisition_record;
    }

    /**
     * The setters keep the given list reference without copying, so later changes made through the
     * caller's list show through the getter.
     */
    public void setAcquisition_record(List<TransferCredit> acquisition_record) {
        this.acquisition_record = acquisition_record;
    }

    public List<TransferRecord> getTransfered_record() {
        return transfered_record;
    }

    public void setTransfered_record(List<TransferRecord> transfered_record) {
        this.transfered_record = transfered_record;
    }

    public List<Transfer> getTenders() {
        return tenders;
    }

    public void setTenders(List<Transfer> tenders) {
        this.tenders = tenders;
    }

    /************可转项目***************/
    public class Transfer implements Serializable{
        /**
         * tid is the only identifier among the three record classes; TransferRecord and
         * TransferCredit carry links but no id field.
         */
        private String tid; 					//债权Id
        private String borrow_name; 		    //标的名称
        private String borrow_url;				//详情页
        /**
         * Transfer holds only borrow_apr, TransferRecord holds only annualized_rate, and
         * TransferCredit holds both, so code that reads a rate must pick the field by class.
         */
        private String borrow_apr; 			    //年利率
        private String period; 				    //投标期限
        private String invest_time; 			//投标时间
        private String account;			        //投资额
        /**
         * A string, so any count it holds must be parsed before arithmetic.
         */
        private String rest_time;               //可转批次
        private String real_income;             //实际利息
        private String collecting_income;       //转换售价

        /**
         * Serializing a Transfer also writes this list, so the List implementation set here must
         * itself be Serializable, as must its CtRecover entries, which are.
         */
        private List<CtRecover> recover_list;

        public String getRest_time() {
            return rest_time;
        }

        public void setRest_time(String rest_time) {
            this.rest_time = rest_time;
        }

        public String getReal_income() {
            return real_income;
        }

        public void setReal_income(String real_income) {
            this.real_income = real_income;
        }

        public String getCollecting_income() {
            return collecting_income;
        }

        public void setCollecting_income(String collecting_income) {
            this.collecting_income = collecting_income;
        }

        public List<CtRecover> getRecover_list() {
            return recover_list;
        }

        public void setRecover_list(List<CtRecover> recover_list) {
            this.recover_list = recover_list;
        }

        public String getPeriod() {
            return period;
        }

        public void setPeriod(String period) {
            this.period = period;
        }

        /**
         * Declared mid-class after several accessors, which has no effect; type_id is an int in
         * all three record classes and reads 0 until set.
         */
        private int type_id;//标的类型
        private String flag;   //还款方式
        private String limit_date;              //债权到期时间

        public String getBorrow_url() {
            return borrow_url;
        }

        public void setBorrow_url(String borrow_url) {
            this.borrow_url = borrow_url;
        }

        public String getFlag() {
            return flag;
        }

        public void setFlag(String flag) {
            this.flag = flag;
        }

        public String getBorrow_name() {
            return borrow_name;
        }

        public void setBorrow_name(String borrow_name) {
            this.borrow_name = borrow_name;
        }

        public int getType_id() {
            return type_id;
        }

        public void setType_id(int type_id) {
            this.type_id = type_id;
        }

        public String getAccount() {
            return account;
        }

        public void setAccount(String account) {
            this.account = account;
        }

        public String getBorrow_apr() {
            return borrow_apr;
        }

        public void setBorrow_apr(String borrow_apr) {
            this.borrow_apr = borrow_apr;
        }

        public String getLimit_date() {
            return limit_date;
        }

        public void setLimit_date(String limit_date) {
            this.limit_date = limit_date;
        }

        public String getInvest_time() {
            return invest_time;
        }

        public void setInvest_time(String invest_time) {
            this.invest_time = invest_time;
        }

        public String getTid() {
            return tid;
        }

        public void setTid(String tid) {
            this.tid = tid;
        }

    }

    //************已转让项目*************/
    public class TransferRecord implements Serializable{
        private String borrow_name; 		    //标的名称
        private String borrow_url;				//详情页
        private int type_id;                    //标的类型
        private String annualized_rate; 	    //年化利率
        private String residual_time;		 	//剩余期限
        /**
         * A string here but an int in CtRecover, so the two status fields cannot share comparison
         * code.
         */
        private String status;                  //登记状态
        /**
         * Value and time are both strings, so sorting by time or summing values needs parsing
         * first.
         */
        private String account;                 //转出价值
        private String time;                    //转出时间
        private String cdetail_url;             //债转详情页
        private String flag;                       //标的状态

        public String getFlag() {
            return flag;
        }

        public void setFlag(String flag) {
            this.flag = flag;
        }

        public String getBorrow_url() {
            return borrow_url;
        }

        public void setBorrow_url(String borrow_url) {
            this.borrow_url = borrow_url;
        }

        public String getCdetail_url() {
            return cdetail_url;
        }

        public void setCdetail_url(String cdetail_url) {
            this.cdetail_url = cdetail_url;
        }



        public int getType_id() {
            return type_id;
        }

        public void setType_id(int type_id) {
            this.type_id = type_id;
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

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getAccount() {
            return account;
        }

        public void setAccount(String account) {
            this.account = account;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getAnnualized_rate() {
            return annualized_rate;
        }

        public void setAnnualized_rate(String annualized_rate) {
            this.annualized_rate = annualized_rate;
        }
    }


    //***************认购记录***************/
    public class TransferCredit implements Serializable{
        /**
         * borrow_apr and annualized_rate are two distinct rates held side by side.
         */
        private String borrow_name; 			//标的名称
        private String borrow_url;			    //详情页
        private int type_id;                    //标的类型
        private String borrow_apr; 				//原标的年利率
        private String annualized_rate; 	    //认购年化
        /**
         * Named residual_maturity and addtime here, where TransferRecord uses residual_time and
         * time, so code mapping both classes must use different keys.
         */
        private String residual_maturity;	    //剩余期限
        private String account;                 //转出价值
        private String addtime;               //转出时间
        private String cdetail_url;

        public String getFlag() {
            return flag;
        }

        public void setFlag(String flag) {
            this.flag = flag;
        }

        /**
         * Declared after its accessors, which has no effect; it stays null until setFlag runs.
         */
        private String flag;                    //标的状态

        public String getCdetail_url() {
            return cdetail_url;
        }

        public void setCdetail_url(String cdetail_url) {
            this.cdetail_url = cdetail_url;
        }

        public String getBorrow_url() {
            return borrow_url;
        }

        public void setBorrow_url(String borrow_url) {
            this.borrow_url = borrow_url;
        }

        public int getType_id() {
            return type_id;
        }

        public void setType_id(int type_id) {
            this.type_id = type_id;
        }

        public String getBorrow_name() {
            return borrow_name;
        }

        public void setBorrow_name(String borrow_name) {
            this.borrow_name = borrow_name;
        }

        public String getBorrow_apr() {
            return borrow_apr;
        }

        public void setBorrow_apr(String borrow_apr) {
            this.borrow_apr = borrow_apr;
        }

        public String getAnnualized_rate() {
            return annualized_rate;
        }

        public void setAnnualized_rate(String annualized_rate) {
            this.annualized_rate = annualized_rate;
        }

        public String getAccount() {
            return account;
        }

        public void setAccount(String account) {
            this.account = account;
        }

        public String getAddtime() {
            return addtime;
        }

        public void setAddtime(String addtime) {
            this.addtime = addtime;
        }

        public String getResidual_maturity() {
            return residual_maturity;
        }

        public void setResidual_maturity(String residual_maturity) {
            this.residual_maturity = residual_maturity;
        }
    }


    /**
     * Used only as the element type of Transfer.recover_list; the amounts and time are strings
     * while status is an int.
     */
    public class CtRecover implements Serializable{
        private String recover_account_yes; //回款
        private String recover_interest;    //回款利息
        private String recover_time;        //回款时间
        /**
         * Reads 0 until set, so an unset status and a sent 0 look the same.
         */
        private int status;                 //回款状态

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getRecover_time() {
            return recover_time;
        }

        public void setRecover_time(String recover_time) {
            this.recover_time = recover_time;
        }

        public String getRecover_interest() {
            return recover_interest;
        }

        public void setRecover_interest(String recover_interest) {
            this.recover_interest = recover_interest;
        }

        public String getRecover_account_yes() {
            return recover_account_yes;
        }

        public void setRecover_account_yes(String recover_account_yes) {
            this.recover_account_yes = recover_account_yes;
        }
    }


}
