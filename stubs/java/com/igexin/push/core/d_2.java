// Stand-in for com.igexin.push.core.d_2 (Getui SDK internals, obfuscated): the SDK's run state.
package com.igexin.push.core;

public enum d_2 {
    active
}
