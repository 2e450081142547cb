package com.lorretro.qdw.move.bean;

import com.lorretro.qdw.BaseResponse;

import java.util.List;

public class MoveResponse extends BaseResponse {

    private List<FancyCoverItem> statement_articles;

    /**
     * The statement_url accessors read and write the statement_articles list field.
     */
    public List<FancyCoverItem> getStatement_url() {
        return statement_articles;
    }

    public void setStatement_url(List<FancyCoverItem> statement_url) {
        this.statement_articles = statement_url;
    }

}
