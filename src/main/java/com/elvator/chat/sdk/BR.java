package com.elvator.chat.sdk;

/** What the data-binding compiler would generate: one int per bindable name, _all is 0. */
public class BR {
    public static final int _all = 0;
    public static final int bean = 1;
    public static final int model = 2;
}
