package velnetra.app.mirror.app;

import c.r.g_2;
import c.r.l_2;
import c.r.p;
import c.r.u;

/**
 * Generated adapter to call the registered callback method.
 */
public class MyApp_LifecycleAdapter implements g_2 {
  public final MyApp mReceiver;

  public MyApp_LifecycleAdapter(MyApp receiver) {
    this.mReceiver = receiver;
  }

  @Override
  public void a(p owner, l_2.a event, boolean onAny,
      u logger) {
    boolean hasLogger = logger != null;
    // Only ON_START is dispatched; onAny calls are ignored.
    if (onAny) {
      return;
    }
    if (event == l_2.a.ON_START) {
      if (hasLogger) {
        // Skip the callback if it was already called for this event
        Integer previousMask = logger.a.get("onMoveToForeground");
        // Bit 1 marks onMoveToForeground as called. Example: mask 0 becomes 1 and the call
        // proceeds; mask 1 returns early.
        int mask = previousMask != null ? previousMask : 0;
        boolean wasCalled = (mask & 1) != 0;
        logger.a.put("onMoveToForeground", mask | 1);
        if (wasCalled) {
          return;
        }
      }
      mReceiver.onMoveToForeground();
    }
  }
}
