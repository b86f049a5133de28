// Stand-in for a OneSignal SDK type (not served here): the channel held by com.onesignal.x3.b.a.
package com.onesignal.w3.c;

public class b {
}
