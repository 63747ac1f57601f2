package com.sytera.bikemaniafullfree.title;

import com.sytera.ui.PressButton;

import org.anddev.andengine.entity.Entity;

// SKELETON: to be written
public class RateQuestion extends Entity {
    public PressButton getYes() { return null; }
    public PressButton getNo() { return null; }
    public PressButton getDontAsk() { return null; }
}
