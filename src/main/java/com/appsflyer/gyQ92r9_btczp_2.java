package com.appsflyer;

import app.json.JsonField;

/** A store product as the engine bridge hands it to the game: id, price, title and type. */
public class gyQ92r9_btczp_2 {
    public String id;

    @JsonField("price")
    public String g1ubWyQ_btczp;

    @JsonField("title")
    public String E28aMYk_btczp;

    public String type;
}
