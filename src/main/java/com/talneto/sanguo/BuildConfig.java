package com.talneto.sanguo;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.talneto.sanguo.qctx_ql3.yiyuan";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "chYiYuanqctx_ql3";
  public static final int VERSION_CODE = 36;
  public static final String VERSION_NAME = "1.0.17";
  public static final int SDK_ID = 202;
  public static final int SUPPORTRANGERS = 0;
  public static final int SUPPORTAD = 0;
  public static final int PKG_SIZE = 3;
}
