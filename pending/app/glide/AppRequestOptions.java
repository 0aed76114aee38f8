/*
 * Option set whose overrides keep the AppRequestOptions type through chained calls, mirroring
 * AppRequestBuilder. Each override calls the superclass, or for F and h the inherited C and y, and
 * casts the result. merge is a typed entry for combining an e_2 into this set, which
 * AppRequestManager.r uses to convert options of another type.
 */
package app.glide;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import app.load.l_2;
import y3.a_2;
import y3.e_2;

public final class AppRequestOptions extends e_2 {
    @Override
    public final a_2 A() {
        return (AppRequestOptions) super.A();
    }

    @Override
    public final a_2 B(Resources.Theme theme) {
        return (AppRequestOptions) super.B(theme);
    }

    @Override
    public final a_2 F(q3.g_2 transformation) {
        // Uses the inherited C with a true flag instead of calling super.F.
        return (AppRequestOptions) C(transformation, true);
    }

    @Override
    public final a_2 G() {
        return (AppRequestOptions) super.G();
    }

    /**
     * Does the same as a below but takes and returns the narrower types, so callers need no cast.
     */
    public final AppRequestOptions merge(e_2 options) {
        return (AppRequestOptions) super.a(options);
    }

    @Override
    public final a_2 a(a_2 options) {
        return (AppRequestOptions) super.a(options);
    }

    @Override
    public final a_2 b() {
        return (AppRequestOptions) super.b();
    }

    @Override
    public final Object clone() {
        // Unlike AppRequestBuilder, whose clone goes through K_2, both clone and d_3 here go
        // through super.d_3.
        return (AppRequestOptions) super.d_3();
    }

    @Override
    public final a_2 d_3() {
        return (AppRequestOptions) super.d_3();
    }

    @Override
    public final a_2 e(Class cls) {
        return (AppRequestOptions) super.e(cls);
    }

    @Override
    public final a_2 f(l_2 strategy) {
        return (AppRequestOptions) super.f(strategy);
    }

    @Override
    public final a_2 h(q3.l_2 strategy) {
        // Routes through the y override below, keyed by q3.l_2.g.
        return (AppRequestOptions) y(q3.l_2.g, strategy);
    }

    @Override
    public final a_2 i(int i) {
        return (AppRequestOptions) super.i(i);
    }

    @Override
    public final a_2 j(Drawable drawable) {
        return (AppRequestOptions) super.j(drawable);
    }

    @Override
    public final a_2 n() {
        // Sets A on this instance and returns it without calling the superclass.
        this.A = true;
        return this;
    }

    @Override
    public final a_2 o() {
        return (AppRequestOptions) super.o();
    }

    @Override
    public final a_2 p() {
        return (AppRequestOptions) super.p();
    }

    @Override
    public final a_2 q() {
        return (AppRequestOptions) super.q();
    }

    @Override
    public final a_2 s(int i, int j) {
        return (AppRequestOptions) super.s(i, j);
    }

    @Override
    public final a_2 t(int i) {
        return (AppRequestOptions) super.t(i);
    }

    @Override
    public final a_2 u(Drawable drawable) {
        return (AppRequestOptions) super.u(drawable);
    }

    @Override
    public final a_2 v(com.bumptech.glide.g_2 priority) {
        return (AppRequestOptions) super.v(priority);
    }

    @Override
    public final a_2 y(h3.g_2 option, Object obj) {
        return (AppRequestOptions) super.y(option, obj);
    }

    @Override
    public final a_2 z(h3.e_2 key) {
        return (AppRequestOptions) super.z(key);
    }
}
