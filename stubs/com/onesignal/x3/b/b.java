// Stand-in for a OneSignal SDK type (not served here): the influence named by com.onesignal.x3.b.c_2.
package com.onesignal.x3.b;

public class b {
}
