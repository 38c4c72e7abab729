package com.jaldetec.library.sdsp;

/**
 * File transfer callbacks. SdspManager accepts one but file transfer is not driven through it.
 */
public class SdspFileTransferInterface {
}
