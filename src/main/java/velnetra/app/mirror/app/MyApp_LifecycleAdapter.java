package velnetra.app.mirror.app;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

/**
 * Generated adapter to call the registered callback method.
 */
public class MyApp_LifecycleAdapter implements GeneratedAdapter {
  public final MyApp mReceiver;

  public MyApp_LifecycleAdapter(MyApp receiver) {
    this.mReceiver = receiver;
  }

  @Override
  public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny,
      MethodCallsLogger logger) {
    boolean hasLogger = logger != null;
    // Only ON_START is dispatched; onAny calls are ignored.
    if (onAny) {
      return;
    }
    if (event == Lifecycle.Event.ON_START) {
      if (hasLogger) {
        // Skip the callback if it was already called for this event
        // Bit 1 marks onMoveToForeground as called. Example: mask 0 becomes 1 and the call
        // proceeds; mask 1 returns early.
        boolean wasCalled = !logger.approveCall("onMoveToForeground", 1);
        if (wasCalled) {
          return;
        }
      }
      mReceiver.onMoveToForeground();
    }
  }
}
