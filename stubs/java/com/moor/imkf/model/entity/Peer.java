// Stand-in for the 7moor customer-service SDK (not served by any registry): only the members this app calls.
package com.moor.imkf.model.entity;

import java.io.Serializable;

/** 在线客服(技能组) */
public class Peer implements Serializable {
    private final String id;
    private final String name;

    public Peer(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
