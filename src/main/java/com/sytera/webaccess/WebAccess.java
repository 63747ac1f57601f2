package com.sytera.webaccess;

// SKELETON: to be written
public class WebAccess {
    public static String sendRequest(WebData[] data, String url) { return ""; }
}
