// Stand-in for com.igexin.push.d.c.n (Getui SDK internals, obfuscated): a message packet; a is the
// message id.
package com.igexin.push.d.c;

public class n {
    public long a;
}
