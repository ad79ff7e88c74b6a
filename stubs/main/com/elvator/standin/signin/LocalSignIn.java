/*
 * Stand-in for the sign-in services that no registry serves: Huawei Account Kit, LINE Login, VK ID
 * and Google Play Games sign-in. It signs in one local user per service: a small dialog asks to
 * sign in (or cancel), and the user's id is made once and kept in this app's preferences. The
 * project's own wrappers (thrid/ThirdHW, ThirdLine, ThirdVK, ThirdGPG) call it where the real SDK
 * would be called.
 */
package com.elvator.standin.signin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class LocalSignIn {

    /** The signed-in local user. */
    public static final class Account {
        public final String userId;
        public final String name;
        public final String email;
        public final String token;

        Account(String userId, String name, String email, String token) {
            this.userId = userId;
            this.name = name;
            this.email = email;
            this.token = token;
        }
    }

    public interface Callback {
        void onSignedIn(Account account);

        void onCancel();
    }

    private LocalSignIn() {
    }

    /** Asks the player to sign in to the service as its local user. */
    public static void signIn(Activity activity, String service, Callback callback) {
        SharedPreferences sp = activity.getSharedPreferences("standin_signin", Context.MODE_PRIVATE);
        String userId = sp.getString(service, null);
        if (userId == null) {
            userId = service.toLowerCase() + "-" + UUID.randomUUID().toString().substring(0, 8);
            sp.edit().putString(service, userId).apply();
        }
        final Account account = new Account(userId, service + " user " + userId.substring(userId.length() - 4),
                userId + "@" + service.toLowerCase() + ".local", UUID.randomUUID().toString());
        new AlertDialog.Builder(activity)
                .setTitle(service)
                .setMessage("Sign in as " + account.name + "?")
                .setPositiveButton("Sign in", (d, w) -> callback.onSignedIn(account))
                .setNegativeButton("Cancel", (d, w) -> callback.onCancel())
                .setOnCancelListener(d -> callback.onCancel())
                .show();
    }
}
