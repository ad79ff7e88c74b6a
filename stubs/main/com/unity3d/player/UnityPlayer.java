/*
 * Stand-in for Unity's UnityPlayer (unity-classes.jar, served by no registry): only
 * UnitySendMessage, which hands each message to whoever listens (the example prints it, tests
 * record it) instead of to a C# game object.
 */
package com.unity3d.player;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UnityPlayer {

    /** Receives what the game's C# side would receive. */
    public interface MessageListener {
        void onMessage(String gameObject, String method, String message);
    }

    private static final List<MessageListener> listeners = new CopyOnWriteArrayList<>();

    public static void addMessageListener(MessageListener listener) {
        listeners.add(listener);
    }

    public static void removeMessageListener(MessageListener listener) {
        listeners.remove(listener);
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        for (MessageListener listener : listeners) {
            listener.onMessage(gameObject, method, message);
        }
    }
}
