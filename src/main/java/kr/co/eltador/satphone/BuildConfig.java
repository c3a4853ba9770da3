package kr.co.eltador.satphone;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
}
