package com.dorlaro.with.song;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
