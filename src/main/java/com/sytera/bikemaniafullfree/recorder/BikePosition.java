package com.sytera.bikemaniafullfree.recorder;

// SKELETON: to be written
public class BikePosition {
}
