// Stand-in for com.igexin.push.core.f (Getui SDK internals, obfuscated): the core singleton whose
// g() holds the packets queued to be sent again over the push connection.
package com.igexin.push.core;

import com.igexin.push.d.c.n;

import java.util.LinkedHashMap;
import java.util.Map;

public class f {

    private static final f INSTANCE = new f();

    private final SendQueue sendQueue = new SendQueue();

    public static f a() {
        return INSTANCE;
    }

    public SendQueue g() {
        return sendQueue;
    }

    public static class SendQueue {
        private final Map<String, n> packets = new LinkedHashMap<String, n>();

        /** Queues the packet under key; replace says whether an earlier one with that key gives way. */
        public synchronized void a(String key, n packet, boolean replace) {
            if (replace || !packets.containsKey(key)) {
                packets.put(key, packet);
            }
        }
    }
}
