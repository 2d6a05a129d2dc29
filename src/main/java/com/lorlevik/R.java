package com.lorlevik;

public final class R {
  private R() {}
}
