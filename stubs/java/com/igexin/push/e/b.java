// Stand-in for com.igexin.push.e.b (Getui SDK internals, obfuscated): the record of one bound
// outside service that com.igexin.push.e.g reads and fills.
package com.igexin.push.e;

public class b {

    private final String packageName;
    private final String className;
    private final String owner;
    private com.igexin.sdk.aidl.a service;

    public b(String packageName, String className, String owner) {
        this.packageName = packageName;
        this.className = className;
        this.owner = owner;
    }

    public void a(com.igexin.sdk.aidl.a service) {
        this.service = service;
    }

    public String a() {
        return packageName;
    }

    public String b() {
        return className;
    }

    public com.igexin.sdk.aidl.a c() {
        return service;
    }

    public String e() {
        return owner;
    }
}
