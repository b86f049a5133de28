// Stand-in for a OneSignal SDK type (not served here): the outcome event named by com.onesignal.x3.b.c_2.
package com.onesignal;

public class m2 {
}
