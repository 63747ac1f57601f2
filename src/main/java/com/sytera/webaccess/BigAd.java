package com.sytera.webaccess;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

// SKELETON: to be written
public class BigAd extends View {
    public BigAd(Context context, LinearLayout holder, float ratio, ArrayList<DynamicAdData> ads, String slotid) { super(context); }
}
