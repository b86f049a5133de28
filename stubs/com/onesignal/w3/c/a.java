// Stand-in for a OneSignal SDK type (not served here): named only as an element type by com.onesignal.x3.b.c_2.
package com.onesignal.w3.c;

public class a {
}
