package androidx.appcompat.app;

/**
 * App code under a shrunk name: a flag and an object handed along together (MainActivity's
 * consent request: a = always ask, b = the AppHelper that finishes it).
 */
public final class h0_2 {
    public boolean a;
    public Object b;
}
