package com.sytera.webaccess;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

// SKELETON: to be written
public class PromoView extends View {
    public PromoView(int wt, int ht, float x, float y, Context context, DynamicAdData ad, float ratio, Context appContext, RelativeLayout holder) { super(context); }
}
