package com.jaldetec.library.sdsp;

/**
 * File receive callbacks. SdspManager accepts one but file transfer is not driven through it.
 */
public class SdspFileReceiveInterface {
}
