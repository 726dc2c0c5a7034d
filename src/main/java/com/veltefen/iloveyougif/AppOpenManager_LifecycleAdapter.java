/*
 * Relays lifecycle events to AppOpenManager, where only ON_START is forwarded, to its onStart
 * method.
 */
package com.veltefen.iloveyougif;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class AppOpenManager_LifecycleAdapter implements GeneratedAdapter {
  final AppOpenManager mReceiver;

  AppOpenManager_LifecycleAdapter(AppOpenManager receiver) {
    this.mReceiver = receiver;
  }

  @Override
  public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny,
      MethodCallsLogger logger) {
    final boolean hasLogger = logger != null;
    // The any-event pass returns at once, so onStart runs only on the specific ON_START dispatch.
    if (onAny) {
      return;
    }
    if (event == Lifecycle.Event.ON_START) {
      // With no logger the call always goes through; with one, onStart runs only if approveCall
      // accepts the name and type code 1.
      if (!hasLogger || logger.approveCall("onStart", 1)) {
        mReceiver.onStart();
      }
      return;
    }
  }
}
