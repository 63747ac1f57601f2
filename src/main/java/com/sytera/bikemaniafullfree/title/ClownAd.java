package com.sytera.bikemaniafullfree.title;

import org.anddev.andengine.entity.Entity;

/**
 * The title screen's clown advert. Nothing shows it; TitleScreen only checks whether it is attached.
 */
public class ClownAd extends Entity {
}
