// Stand-in for com.igexin.push.core.g (Getui SDK internals, obfuscated): global SDK state; l tells
// whether the push network connection is up.
package com.igexin.push.core;

public class g {
    public static boolean l;
}
