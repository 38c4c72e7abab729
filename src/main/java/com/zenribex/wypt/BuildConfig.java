package com.zenribex.wypt;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
