// Stand-in for com.igexin.push.e.c (Getui SDK internals, obfuscated): the manager of bound outside
// services whose state, connection table and pending message table com.igexin.push.e.g uses.
package com.igexin.push.e;

import com.igexin.push.core.d_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class c {

    public d_2 b;
    /** Key -> bound service record. */
    public final Map<String, b> g_2 = new HashMap<String, b>();
    /** Pending message key -> owner of the connection it was sent through. */
    public final Map<String, String> h_2 = new HashMap<String, String>();

    /** The pending message keys sent through the given owner's connection. */
    public static List access$2400(c manager, String owner) {
        List<String> keys = new ArrayList<String>();
        for (Map.Entry<String, String> entry : manager.h_2.entrySet()) {
            if (entry.getValue().equals(owner)) {
                keys.add(entry.getKey());
            }
        }
        return keys;
    }
}
