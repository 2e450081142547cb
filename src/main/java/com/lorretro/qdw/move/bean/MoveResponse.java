/*
 * Response body that adds a list of FancyCoverItem, read and written under statement_articles, to
 * the fields BaseResponse holds.
 */
package com.lorretro.qdw.move.bean;

import com.lorretro.qdw.BaseResponse;

import java.util.List;

public class MoveResponse extends BaseResponse {

    private List<FancyCoverItem> statement_articles;

    public List<FancyCoverItem> getStatement_articles() {
        return statement_articles;
    }

    public void setStatement_articles(List<FancyCoverItem> statement_articles) {
        this.statement_articles = statement_articles;
    }

}
