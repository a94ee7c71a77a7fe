// Stand-in for the Gson copy bundled in the 7moor SDK (not served by any registry): hands on to
// com.google.code.gson's Gson, which is final and so is wrapped, not subclassed.
package com.moor.imkf.gson;

public class Gson {
    private final com.google.gson.Gson gson = new com.google.gson.Gson();

    public String toJson(Object src) {
        return gson.toJson(src);
    }
}
