/*
 * Narrows the return type of the inherited request-builder methods so that chained calls keep
 * producing AppRequestBuilder. Most overrides call the superclass method and cast its result. A
 * few route to a different inherited method instead (C, Q, y, I_2, K_2), and n sets the flag A on
 * this builder itself. Each cast assumes the superclass hands back an instance of this class; any
 * other object makes it throw ClassCastException. AppRequestManager.i constructs these builders.
 */
package app.glide;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.k_2;
import com.bumptech.glide.n_2;

import app.load.l_2;
import y3.a_2;

public final class AppRequestBuilder extends k_2 {
    /**
     * Passes all four arguments to the superclass unchanged; AppRequestManager.i supplies its
     * inherited a and b fields and itself as the manager.
     */
    public AppRequestBuilder(com.bumptech.glide.b_2 glide, n_2 manager, Class cls, Context context) {
        super(glide, manager, cls, context);
    }

    @Override
    public final a_2 A() {
        return (AppRequestBuilder) super.A();
    }

    @Override
    public final a_2 B(Resources.Theme theme) {
        return (AppRequestBuilder) super.B(theme);
    }

    @Override
    public final a_2 F(q3.g_2 transformation) {
        // Delegates to the inherited C with a true flag instead of calling super.F.
        return (AppRequestBuilder) C(transformation, true);
    }

    @Override
    public final a_2 G() {
        return (AppRequestBuilder) super.G();
    }

    @Override
    public final k_2 H() {
        return (AppRequestBuilder) super.H();
    }

    @Override
    public final k_2 I_2(a_2 options) {
        return (AppRequestBuilder) super.I_2(options);
    }

    @Override
    public final k_2 K_2() {
        return (AppRequestBuilder) super.K_2();
    }

    @Override
    public final k_2 N(Uri uri) {
        return (AppRequestBuilder) super.N(uri);
    }

    @Override
    public final k_2 O(g3.d_2 model) {
        // O here and P below both hand their model to the same inherited Q, so a g3.d_2 model and
        // a String take one route.
        return (AppRequestBuilder) Q(model);
    }

    @Override
    public final k_2 P(String str) {
        return (AppRequestBuilder) Q(str);
    }

    @Override
    public final a_2 a(a_2 options) {
        // Forwards to super.I_2, not super.a, so a and I_2 share one code path.
        return (AppRequestBuilder) super.I_2(options);
    }

    @Override
    public final a_2 c() {
        return (AppRequestBuilder) super.c();
    }

    @Override
    public final Object clone() {
        // clone and d_3 both return the cast result of super.K_2(), so the two entry points share
        // one path.
        return (AppRequestBuilder) super.K_2();
    }

    @Override
    public final a_2 d_3() {
        return (AppRequestBuilder) super.K_2();
    }

    @Override
    public final a_2 e(Class cls) {
        return (AppRequestBuilder) super.e(cls);
    }

    @Override
    public final a_2 f(l_2 strategy) {
        return (AppRequestBuilder) super.f(strategy);
    }

    @Override
    public final a_2 g() {
        return (AppRequestBuilder) super.g();
    }

    @Override
    public final a_2 h(q3.l_2 strategy) {
        // Stores the strategy as the value of option q3.l_2.g through y, which is the override
        // below, so the result is cast twice.
        return (AppRequestBuilder) y(q3.l_2.g, strategy);
    }

    @Override
    public final a_2 i(int i) {
        return (AppRequestBuilder) super.i(i);
    }

    @Override
    public final a_2 j(Drawable drawable) {
        return (AppRequestBuilder) super.j(drawable);
    }

    @Override
    public final a_2 k() {
        return (AppRequestBuilder) super.k();
    }

    @Override
    public final a_2 n() {
        // Sets the inherited flag A on this instance and returns it directly, without any
        // superclass call.
        this.A = true;
        return this;
    }

    @Override
    public final a_2 o() {
        return (AppRequestBuilder) super.o();
    }

    @Override
    public final a_2 p() {
        return (AppRequestBuilder) super.p();
    }

    @Override
    public final a_2 q() {
        return (AppRequestBuilder) super.q();
    }

    @Override
    public final a_2 s(int i, int j) {
        return (AppRequestBuilder) super.s(i, j);
    }

    @Override
    public final a_2 t(int i) {
        return (AppRequestBuilder) super.t(i);
    }

    @Override
    public final a_2 u(Drawable drawable) {
        return (AppRequestBuilder) super.u(drawable);
    }

    @Override
    public final a_2 v(com.bumptech.glide.g_2 priority) {
        return (AppRequestBuilder) super.v(priority);
    }

    @Override
    public final a_2 y(h3.g_2 option, Object obj) {
        return (AppRequestBuilder) super.y(option, obj);
    }

    @Override
    public final a_2 z(h3.e_2 key) {
        return (AppRequestBuilder) super.z(key);
    }
}
