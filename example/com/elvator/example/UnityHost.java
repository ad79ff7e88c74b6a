package com.elvator.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.elvator.gamecenter.GameCenterSDK;
import com.elvator.gamecenter.unity.GameCenterActivity;
import com.elvator.standin.StandInServer;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Plays Unity's part under Robolectric: starts the stand-in server, sets up the host's FirebaseApp,
 * launches GameCenterActivity, runs Unity calls ("method arg ...", "sdk method arg ...", "tap id",
 * "type id text", "back", "await event count") and reports every UnitySendMessage, activity, dialog
 * and toast. "server ..." sets up the stand-in server as its operator would (see serve), and the
 * argument AD_PUBLIC_KEY stands for the stand-in ad gateway's public key, made at run time.
 */
public class UnityHost {
    /** The argument that stands for the stand-in ad gateway's public key (initAdSDK's appKey). */
    public static final String AD_PUBLIC_KEY = "{adPublicKey}";
    public final StandInServer server;
    /** every message Unity got, in order */
    public final List<JSONObject> messages = new ArrayList<>();
    public final List<ActivityController<?>> activities = new ArrayList<>();
    public GameCenterActivity activity;
    private final Consumer<String> out;
    private final UnityPlayer.MessageListener listener;
    private boolean ownServer;
    private int dialogs;
    private int toasts;

    /** With a stand-in server of its own, started by start(). */
    public UnityHost(Consumer<String> out) {
        this(out, new StandInServer());
        ownServer = true;
    }

    /** With the caller's stand-in server, already started (e.g. before the Application, as a host would). */
    public UnityHost(Consumer<String> out, StandInServer server) {
        this.out = out;
        this.server = server;
        listener = (gameObject, method, message) -> {
            try {
                messages.add(new JSONObject(message));
            } catch (Exception e) {
                messages.add(new JSONObject());
            }
            out.accept("unity " + gameObject + "." + method + " " + message);
        };
    }

    public UnityHost start() throws Exception {
        if (ownServer) {
            server.start();
        }
        Application app = RuntimeEnvironment.getApplication();
        FirebaseApp.initializeApp(app, new FirebaseOptions.Builder().setApplicationId("1:1:android:1")
                .setProjectId("example").setApiKey("example-key").setGcmSenderId("1").build());
        UnityPlayer.addMessageListener(listener);
        ActivityController<GameCenterActivity> controller = Robolectric.buildActivity(GameCenterActivity.class).setup();
        activities.add(controller);
        activity = controller.get();
        out.accept("activity GameCenterActivity opens");
        settle();
        return this;
    }

    public void close() throws Exception {
        UnityPlayer.removeMessageListener(listener);
        if (ownServer) {
            server.shutdown();
        }
        FirebaseApp.clearInstancesForTest();
        // the next Application makes a new SDK
        Field instance = GameCenterSDK.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** The last message Unity got with this event_name, or null. */
    public JSONObject last(String event) {
        for (int i = messages.size() - 1; i >= 0; i--) {
            if (event.equals(messages.get(i).optString("event_name"))) {
                return messages.get(i);
            }
        }
        return null;
    }

    /** Runs the main looper until Unity got this event (work outside the SDK's pool, e.g. billing); returns it. */
    public JSONObject await(String event, int count) throws Exception {
        for (int i = 0; i < 100 && messages.stream().filter(m -> event.equals(m.optString("event_name"))).count() < count; i++) {
            settle();
        }
        return last(event);
    }

    /** Runs one line of Unity calls, then the main looper until the SDK is quiet; returns what a call returned. */
    public Object run(String line) throws Exception {
        List<String> words = new ArrayList<>();
        Matcher m = Pattern.compile("'([^']*)'|(\\S+)").matcher(line.trim());
        while (m.find()) {
            words.add(m.group(1) != null ? m.group(1) : m.group(2));
        }
        if (words.isEmpty() || words.get(0).startsWith("#")) {
            return null;
        }
        for (int i = 0; i < words.size(); i++) {
            if (words.get(i).equals(AD_PUBLIC_KEY)) {
                words.set(i, server.dataAd.adPublicKey());
            }
        }
        Object result = null;
        String verb = words.get(0);
        if (verb.equals("tap")) {
            find(words.get(1)).performClick();
        } else if (verb.equals("type")) {
            ((TextView) find(words.get(1))).setText(words.size() > 2 ? words.get(2) : "");
        } else if (verb.equals("back")) {
            Dialog dialog = topDialog();
            if (dialog != null) {
                dialog.onBackPressed();
            } else {
                top().onBackPressed();
            }
        } else if (verb.equals("await")) {
            await(words.get(1), Integer.parseInt(words.get(2)));
        } else if (verb.equals("server")) {
            result = serve(words.subList(1, words.size()));
        } else if (verb.equals("sdk")) {
            result = invoke(GameCenterSDK.getInstance(), words.subList(1, words.size()));
        } else {
            result = invoke(activity, words);
        }
        settle();
        if (result != null) {
            out.accept("returns " + result);
        }
        return result;
    }

    /**
     * The stand-in server's set-up: "adSlot gameId slotId adUnit" (an ad slot of the ad gateway),
     * "app secretId appSecret aesKey event ..." (an app of the data collector, with the events it
     * collects); "events" returns the names of the events the collector stored.
     */
    private Object serve(List<String> words) {
        switch (words.get(0)) {
            case "adSlot":
                server.dataAd.adSlot(Integer.parseInt(words.get(1)), words.get(2), words.get(3));
                return null;
            case "app":
                server.dataAd.app(words.get(1), words.get(2), words.get(3), words.subList(4, words.size()).toArray(new String[0]));
                return null;
            case "events":
                List<String> names = new ArrayList<>();
                server.dataAd.events.values().forEach(e -> names.add(e.get("st_event_name").getAsString()));
                Collections.sort(names);
                return names;
            default:
                throw new IllegalArgumentException("no server set-up " + words.get(0));
        }
    }

    private Object invoke(Object target, List<String> words) throws Exception {
        String name = words.get(0);
        List<String> args = words.subList(1, words.size());
        for (Method method : target.getClass().getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == args.size()) {
                Class<?>[] types = method.getParameterTypes();
                Object[] values = new Object[types.length];
                try {
                    for (int i = 0; i < types.length; i++) {
                        values[i] = value(types[i], args.get(i));
                    }
                } catch (NumberFormatException e) {
                    continue;
                }
                return method.invoke(target, values);
            }
        }
        throw new IllegalArgumentException("no method " + name + " with " + args.size() + " arguments");
    }

    private static Object value(Class<?> type, String s) {
        if (s.equals("null")) {
            return null;
        } else if (type == int.class) {
            return Integer.parseInt(s);
        } else if (type == long.class) {
            return Long.parseLong(s);
        } else if (type == boolean.class) {
            return Boolean.parseBoolean(s);
        } else if (type == double.class) {
            return Double.parseDouble(s);
        }
        return s;
    }

    /** Runs the main looper until no request is pending on the SDK's pool and nothing is due. */
    public void settle() throws Exception {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) GameCenterSDK.getInstance().getPool();
        int quiet = 0;
        for (int i = 0; i < 200 && quiet < 3; i++) {
                shadowOf(Looper.getMainLooper()).idle();
            report();
            boolean busy = pool.getActiveCount() > 0 || !pool.getQueue().isEmpty();
            quiet = busy ? 0 : quiet + 1;
            Thread.sleep(busy ? 50 : 20);
        }
    }

    /** Prints the activities, dialogs and toasts that opened since the last call. */
    private void report() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            Class<?> cls = null;
            try {
                cls = intent.getComponent() == null ? null : Class.forName(intent.getComponent().getClassName());
            } catch (ClassNotFoundException ignored) {
            }
            if (cls != null && Activity.class.isAssignableFrom(cls)) {
                out.accept("activity " + cls.getSimpleName() + " opens " + intent.getExtras());
                try {
                    @SuppressWarnings("unchecked")
                    ActivityController<?> c = Robolectric.buildActivity((Class<? extends Activity>) cls, intent).setup();
                    activities.add(c);
                } catch (Exception e) {
                    out.accept("activity " + cls.getSimpleName() + " fails: " + e);
                }
            } else {
                out.accept("intent " + intent.getAction() + " " + intent.getData());
            }
        }
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (; dialogs < shown.size(); dialogs++) {
            Dialog d = shown.get(dialogs);
            String text = d instanceof AlertDialog
                    ? shadowOf((AlertDialog) d).getTitle() + ": " + shadowOf((AlertDialog) d).getMessage()
                    : String.valueOf(shadowOf(d).getTitle());
            out.accept("dialog " + d.getClass().getSimpleName() + " opens " + text);
        }
        for (; toasts < ShadowToast.shownToastCount(); toasts++) {
            Toast toast = ShadowToast.getLatestToast();
            out.accept("toast " + (toast.getView() == null ? ShadowToast.getTextOfLatestToast() : text(toast.getView())));
        }
    }

    private static String text(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String t = text(((ViewGroup) view).getChildAt(i));
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** The dialog on top, if one is showing. */
    public Dialog topDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** The activity on top (finished ones are dropped). */
    public Activity top() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity a = (Activity) activities.get(i).get();
            if (!a.isFinishing()) {
                return a;
            }
        }
        return activity;
    }

    /** A view of the top window by its id name, e.g. "tv_verify" or "button1". */
    public View find(String idName) {
        Dialog dialog = topDialog();
        View root = dialog != null ? dialog.getWindow().getDecorView() : top().getWindow().getDecorView();
        Application app = RuntimeEnvironment.getApplication();
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        if (id == 0) {
            id = app.getResources().getIdentifier(idName, "id", "android");
        }
        View view = root.findViewById(id);
        if (view == null) {
            throw new IllegalArgumentException("no view " + idName + " on the top window");
        }
        return view;
    }
}
