package com.elvator.gamecenter;

import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;

import java.lang.reflect.Field;

/**
 * Robolectric starts this in every test in place of the manifest's GameCenterApplication ("Test" +
 * its name): the same start, less one message. The chat SDK's crash protection (IProtectApp) posts a
 * Looper.loop() nested in a main-thread message; under Robolectric the test's own thread drives the
 * paused main looper, so that loop would never return. It is taken out of the queue here.
 */
public class TestGameCenterApplication extends GameCenterApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            Field head = MessageQueue.class.getDeclaredField("mMessages");
            Field next = Message.class.getDeclaredField("next");
            head.setAccessible(true);
            next.setAccessible(true);
            for (Message m = (Message) head.get(Looper.getMainLooper().getQueue()); m != null; m = (Message) next.get(m)) {
                Runnable callback = m.getCallback();
                if (callback != null && callback.getClass().getName().contains("IProtectApp")) {
                    m.getTarget().removeCallbacks(callback);
                    return;
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
