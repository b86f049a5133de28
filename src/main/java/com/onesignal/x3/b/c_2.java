/*
 * Declares nine methods taking ids, channel types, outcome lists, id sets and b values; with no
 * bodies here, their behavior lies entirely in implementations.
 */
package com.onesignal.x3.b;

import com.onesignal.m2;

import java.util.List;
import java.util.Set;

public interface c_2 {
    void a(String id, String channelType);

    List<com.onesignal.w3.c.a> b(String outcomeName, List<com.onesignal.w3.c.a> outcomes);

    Set<String> c();

    void d(b influence);

    List<b> e();

    void f(Set<String> ids);

    void g(b influence);

    void h(String outcomeId, int notificationId, b influence, m2 outcomeEvent);

    void i(b influence);
}
