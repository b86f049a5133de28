/*
 * Immutable pair of an influence id string and a com.onesignal.w3.c.b channel, both rejected with
 * NullPointerException when null; a() returns the channel, b() the id.
 */
package com.onesignal.x3.b;

public class a {
    private final String a;
    private final com.onesignal.w3.c.b b;

    public a(String influenceId, com.onesignal.w3.c.b channel) {
        java.util.Objects.requireNonNull(influenceId, "influenceId");
        java.util.Objects.requireNonNull(channel, "channel");
        this.a = influenceId;
        this.b = channel;
    }

    public com.onesignal.w3.c.b a() {
        return this.b;
    }

    public String b() {
        return this.a;
    }
}
