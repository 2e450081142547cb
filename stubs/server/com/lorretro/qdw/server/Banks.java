// Stands in for the app's HTTP backend (see Server): the bank dictionary read from seed.json
// (banks with their 8-digit pay-channel codes, card number prefixes, provinces, cities, branches)
// and its lookups. Read-only.
package com.lorretro.qdw.server;

import java.util.ArrayList;
import java.util.List;

public class Banks {

    public static class Bank {
        public String id;
        public String name;
        /** The pay channel's 8-digit bank code (Constant.LLBankCodeToMyBankId). */
        public String code;
    }

    public static class Bin {
        /** Leading digits of a card number. */
        public String prefix;
        public String bank_code;
    }

    public static class Province {
        public String province_id;
        public String name;
    }

    public static class City {
        public String city_id;
        public String province_id;
        public String name;
    }

    public static class Branch {
        public String open_bank_no;
        public String name;
        public String bank_id;
        public String city_id;
        public String stmt_bank_no;
        public String ccpc_city_no;
    }

    public final List<Bank> banks;
    public final List<Bin> bins;
    public final List<Province> provinces;
    public final List<City> cities;
    public final List<Branch> branches;

    public Banks(State s) {
        banks = s.seedList("banks", Bank.class);
        bins = s.seedList("card_bins", Bin.class);
        provinces = s.seedList("provinces", Province.class);
        cities = s.seedList("cities", City.class);
        branches = s.seedList("branches", Branch.class);
    }

    public Bank bank(String id) {
        for (Bank b : banks) {
            if (b.id.equals(id)) {
                return b;
            }
        }
        return null;
    }

    public Bank bankByCode(String code) {
        for (Bank b : banks) {
            if (b.code.equals(code)) {
                return b;
            }
        }
        return null;
    }

    /** The bank of a card number (16-19 digits) by its longest known prefix, or null. */
    public Bank bankOfCard(String cardNo) {
        if (cardNo == null || !cardNo.matches("\\d{16,19}")) {
            return null;
        }
        Bin best = null;
        for (Bin b : bins) {
            if (cardNo.startsWith(b.prefix) && (best == null || b.prefix.length() > best.prefix.length())) {
                best = b;
            }
        }
        return best == null ? null : bankByCode(best.bank_code);
    }

    public Province province(String id) {
        for (Province p : provinces) {
            if (p.province_id.equals(id)) {
                return p;
            }
        }
        return null;
    }

    public City city(String id) {
        for (City c : cities) {
            if (c.city_id.equals(id)) {
                return c;
            }
        }
        return null;
    }

    public List<City> citiesOf(String provinceId) {
        List<City> list = new ArrayList<>();
        for (City c : cities) {
            if (c.province_id.equals(provinceId)) {
                list.add(c);
            }
        }
        return list;
    }

    /** Branches of a bank in a city. */
    public List<Branch> branches(String cityId, String bankId) {
        List<Branch> list = new ArrayList<>();
        for (Branch b : branches) {
            if (b.city_id.equals(cityId) && b.bank_id.equals(bankId)) {
                list.add(b);
            }
        }
        return list;
    }

    public Branch branch(String openBankNo) {
        for (Branch b : branches) {
            if (b.open_bank_no.equals(openBankNo)) {
                return b;
            }
        }
        return null;
    }

    public Branch branchByName(String bankId, String name) {
        for (Branch b : branches) {
            if (b.bank_id.equals(bankId) && b.name.equals(name)) {
                return b;
            }
        }
        return null;
    }

    /** Writes a branch with its city and province onto a card. */
    public void place(BankCard card, Branch b) {
        City c = city(b.city_id);
        Province p = c == null ? null : province(c.province_id);
        card.open_bank_no = b.open_bank_no;
        card.created_place = b.name;
        card.city_id = b.city_id;
        card.cityname = c == null ? "" : c.name;
        card.province_id = p == null ? "" : p.province_id;
        card.provincename = p == null ? "" : p.name;
    }

    /** True while the card lacks its branch (withdrawals then ask for it). */
    public static boolean lacksBranch(BankCard card) {
        return card.open_bank_no == null || card.open_bank_no.isEmpty()
                || card.created_place == null || card.created_place.isEmpty();
    }
}
