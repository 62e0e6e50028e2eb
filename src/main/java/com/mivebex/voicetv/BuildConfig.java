package com.mivebex.voicetv;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
