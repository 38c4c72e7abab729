package com.jaldetec.library.sdsp;

/**
 * File send callbacks. SdspManager accepts one but file transfer is not driven through it.
 */
public class SdspFileSendInterface {
}
