/*
 * A stateless function object that logs a Throwable through Timber with a fixed message and
 * returns Unit. Its one shared instance serves as an Rx error callback.
 */
package com.dravono.apps.android.ui.program.details.sections;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import timber.log.Timber;

final class LiveBadgeErrorHandler extends Lambda implements Function1 {
  public static final LiveBadgeErrorHandler INSTANCE;

  public final void logError(Throwable it) {
    Timber.e(it, "Error refreshing live badge");
  }

  static {
    INSTANCE = new LiveBadgeErrorHandler();
  }

  LiveBadgeErrorHandler() {
    super(1);
  }

  @Override
  public Object invoke(Object value) {
    // The cast throws if the argument is not a Throwable.
    this.logError((Throwable)value);
    return Unit.INSTANCE;
  }
}
