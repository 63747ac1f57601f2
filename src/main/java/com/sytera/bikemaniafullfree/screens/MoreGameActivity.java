package com.sytera.bikemaniafullfree.screens;

import android.app.Activity;

// SKELETON: to be written
public class MoreGameActivity extends Activity {
}
