package com.dravono.apps.android.ui.program.details.sections;

import l.a0.c.l_2;
import l.a0.d.k_2;
import l.u_2;

/**
 * A single shared instance is given to every refresh timer as its error callback. It only logs the
 * throwable.
 */
final class LiveBadgeErrorHandler extends k_2 implements l_2 {
  public static final LiveBadgeErrorHandler INSTANCE;

  public final void logError(Throwable it) {
    v.a.a.d(it, "Error refreshing live badge");
  }

  static {
    LiveBadgeErrorHandler instance = new LiveBadgeErrorHandler();
    INSTANCE = instance;
  }

  LiveBadgeErrorHandler() {
    super(1);
  }

  @Override
  public Object invoke(Object value) {
    this.logError((Throwable)value);
    return u_2.a;
  }
}
