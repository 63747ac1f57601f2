package com.sytera.webaccess;

// SKELETON: to be written
public class WebData {
}
