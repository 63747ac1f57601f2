/*
 * Holds one form field's name and value; WebAccess.sendRequest URL-encodes both.
 */
package com.sytera.webaccess;

/**
 * A name and value pair, sent as a form field by WebAccess.
 */
public class WebData {

    public String name, value;

    public WebData(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
