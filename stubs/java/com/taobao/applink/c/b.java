package com.taobao.applink.c;

/**
 * Stand-in for the applink library's b, the smallest one that c compiles and runs against: it
 * holds the work that c runs in the background.
 */
public class b {
    /** The type of c's field a. */
    public interface a {
    }

    private final Runnable work;

    public b(Runnable work) {
        this.work = work;
    }

    static void access$3000(b parent) {
        parent.work.run();
    }
}
