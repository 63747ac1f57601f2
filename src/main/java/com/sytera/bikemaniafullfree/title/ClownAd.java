package com.sytera.bikemaniafullfree.title;

import org.anddev.andengine.entity.Entity;

// SKELETON: to be written
public class ClownAd extends Entity {
}
