// Stand-in for Fast Android Networking's Priority: the request priorities (the stand-in client ignores them).
package com.androidnetworking.common;

public enum Priority {
    LOW,
    MEDIUM,
    HIGH,
    IMMEDIATE
}
