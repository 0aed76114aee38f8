/*
 * Holds the state a DrawableContainer shares with its copies: children, a state set per child,
 * tint and filter settings, and cached size, padding and inset values guarded by has flags. A copy
 * keeps children that expose a ConstantState only as lazy entries keyed by index; getChild or
 * inflateLazyChildren later turn them into tinted, mutated drawables whose callback is owner.
 * addChild appends a child and clears the cached flags, and newDrawable wraps this same state in a
 * new DrawableContainer.
 */
package drawable.anim;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Drawable.ConstantState;
import android.util.SparseArray;
import android.util.StateSet;

import drawable.DrawableCompatCheck;
import drawable.compat.DrawableTintCompat;
import drawable.state.StateSetList;
import drawable.state.TransitionState;

public final class DrawableState extends ConstantState {
    public final DrawableContainer owner;
    public Resources resources;
    public int changingConfigs;
    public int densityDpi;
    /**
     * Maps a child index to the ConstantState that child will be built from; null once every lazy
     * entry has been built.
     */
    public SparseArray lazyChildren;
    public Drawable[] children;
    public int childCount;
    public int childChangingConfigs;
    public boolean variablePadding;
    public boolean hasOpticalInset;
    public int opticalInset;
    public boolean hasConstantSize;
    public int intrinsicHeight;
    public int intrinsicWidth;
    public int minHeight;
    public int minWidth;
    public boolean checkedOpacity;
    public boolean hasPadding;
    public Rect padding;
    public boolean hasMirrorCheck;
    public int alpha;
    public ColorFilter colorFilter;
    public boolean hasColorFilter;
    public ColorStateList tintList;
    public PorterDuff.Mode tintModeValue;
    public boolean hasTint;
    public boolean hasTintMode;
    public int tintColorSet;
    public int tintMode;
    public boolean mutated;
    public boolean constantSize;
    public boolean checkedStateful;
    public boolean autoMirrored;
    /**
     * Parallel to children: entry i is the state set for child i, so both arrays must grow
     * together.
     */
    public int[][] stateSets;
    public StateSetList stateListState;
    public TransitionState transitionState;

    public DrawableState(DrawableState orig, DrawableContainer owner, Resources res) {
        this.mutated = false;
        this.autoMirrored = false;
        this.variablePadding = true;
        this.alpha = 0;
        this.tintMode = 0;
        this.owner = owner;
        // Resources passed here win; otherwise the original's resources are kept, and with neither
        // the field stays null.
        this.resources = (res != null) ? res : ((orig != null) ? orig.resources : null);
        int densityDpi = (orig != null) ? orig.densityDpi : 0;
        int t = (res != null) ? res.getDisplayMetrics().densityDpi : densityDpi;
        // Density comes from res when given, else from orig, and 0 falls back to 160; with no res
        // and no orig, for example, densityDpi ends up 160.
        this.densityDpi = ((t == 0) ? 160 : t);
        if (orig != null) {
            this.changingConfigs = orig.changingConfigs;
            this.childChangingConfigs = orig.childChangingConfigs;
            checkedOpacity = true;
            checkedStateful = true;
            mutated = orig.mutated;
            autoMirrored = orig.autoMirrored;
            variablePadding = orig.variablePadding;

            tintColorSet = orig.tintColorSet;
            alpha = orig.alpha;
            tintMode = orig.tintMode;


            constantSize = orig.constantSize;
            colorFilter = orig.colorFilter;
            hasColorFilter = orig.hasColorFilter;
            tintList = orig.tintList;
            tintModeValue = orig.tintModeValue;
            hasTint = orig.hasTint;
            hasTintMode = orig.hasTintMode;

            // Padding and constant size are reused only when the density did not change; otherwise
            // hasPadding and hasConstantSize stay false. The padding Rect is copied so the two
            // states never share it.
            if (orig.densityDpi == this.densityDpi) {
                if (orig.hasPadding) {
                    this.padding = (orig.padding != null) ? new Rect(orig.padding) : null;
                    hasPadding = true;
                }

                if (orig.hasConstantSize) {
                    this.intrinsicWidth = orig.intrinsicWidth;
                    this.intrinsicHeight = orig.intrinsicHeight;
                    this.minWidth = orig.minWidth;
                    this.minHeight = orig.minHeight;
                    hasConstantSize = true;
                }
            }

            if (orig.hasOpticalInset) {
                this.opticalInset = orig.opticalInset;
                hasOpticalInset = true;
            }

            if (orig.hasMirrorCheck) {
                hasMirrorCheck = true;
            }
            t = orig.children.length;
            children = new Drawable[t];
            childCount = orig.childCount;
            // Entries still pending in the original are cloned, so building a child in this state
            // does not remove it from the original's map.
            final SparseArray origLazyChildren = orig.lazyChildren;
            if (origLazyChildren != null) {
                lazyChildren = origLazyChildren.clone();
            } else {
                lazyChildren = new SparseArray(childCount);
            }

            final int N = childCount;
            // A child with a ConstantState becomes a lazy entry at its index and its slot stays
            // null; a child without one is shared as the same Drawable instance.
            for (int i = 0; i < N; i++) {
                final Drawable origChild = orig.children[i];
                if (origChild != null) {
                    final ConstantState cs = origChild.getConstantState();
                    if (cs != null) {
                        lazyChildren.put(i, cs);
                    } else {
                        children[i] = orig.children[i];
                    }
                }
            }
        } else {
            children = new Drawable[10];
            childCount = 0;
        }

        if (orig != null) {
            // A copy reuses the original's stateSets array and its stateListState and
            // transitionState objects rather than copying them.
            stateSets = orig.stateSets;
        } else {
            final int s = children.length;
            stateSets = new int[s][];
        }

        if (orig != null) {
            stateListState = orig.stateListState;
            transitionState = orig.transitionState;
        } else {
            stateListState = new StateSetList();
            transitionState = new TransitionState();
        }
    }

    /**
     * Builds every pending lazy child in one pass, with the same steps as getChild, then drops the
     * whole map; children getChild already built are no longer in the map and are left alone.
     */
    public final void inflateLazyChildren() {
        final SparseArray entries = lazyChildren;
        if (entries != null) {
            int N = entries.size();
            for (int i = 0; i < N; i++) {
                final int key = lazyChildren.keyAt(i);
                final ConstantState state = (ConstantState) lazyChildren.valueAt(i);
                final Drawable drawable = state.newDrawable(resources);
                DrawableTintCompat.applyTintColor(drawable, tintColorSet);
                children[key] = drawable.mutate();
                children[key].setCallback(owner);
            }
            lazyChildren = null;
        }
    }

    public final int addChild(Drawable dr) {
        final int pos = childCount;
        // When full, both arrays grow by 10 and keep their first pos entries; with 10 children in
        // 10 slots, the next add grows them to 20 and stores the child at index 10.
        if (pos >= children.length) {
            int size = pos + 10;
            Drawable[] m = new Drawable[size];
            Drawable[] ar = children;
            if (ar != null) {
                System.arraycopy(ar, 0, m, 0, pos);
            }
            children = m;
            final int[][] a = new int[size][];
            System.arraycopy(this.stateSets, 0, a, 0, pos);
            this.stateSets = a;
        }

        dr.mutate();
        // A new child starts hidden, and its callback is owner so its invalidations reach the
        // container.
        dr.setVisible(false, true);
        dr.setCallback(owner);
        children[pos] = dr;
        childCount++;
        childChangingConfigs |= dr.getChangingConfigurations();
        // Cached inset, mirror, padding, size and opacity results may not hold with the new child,
        // so each flag is cleared.
        hasOpticalInset = false;
        hasMirrorCheck = false;
        padding = null;
        hasPadding = false;
        hasConstantSize = false;
        checkedOpacity = false;
        return pos;
    }

    /**
     * Returns the index of the first of the childCount children whose stored state set matches
     * stateSet under StateSet.stateSetMatches, or -1 when none does.
     */
    public final int indexOfStateSet(int[] stateSet) {
        final int[][] stateSets = this.stateSets;
        final int N = childCount;
        for (int i = 0; i < N; i++) {
            if (StateSet.stateSetMatches(stateSets[i], stateSet)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public final Drawable newDrawable() {
        return new DrawableContainer(this, null);
    }

    @Override
    public final Drawable newDrawable(Resources res) {
        return new DrawableContainer(this, res);
    }

    @Override
    public final int getChangingConfigurations() {
        // Reports the union of this state's own bits and every child's bits ORed in by addChild.
        return changingConfigs | childChangingConfigs;
    }

    @Override
    public final boolean canApplyTheme() {
        // Checks built children through DrawableCompatCheck and lazy ones through their
        // ConstantState, so answering never forces a lazy child to be built.
        final int N = childCount;
        final Drawable[] children = this.children;

        for (int i = 0; i < N; i++) {
            final Drawable child = children[i];
            if (child != null) {
                if (DrawableCompatCheck.supportsApplyTheme(child)) {
                    return true;
                }
            } else {
                final ConstantState state = (ConstantState) lazyChildren.get(i);
                if (state != null && state.canApplyTheme()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Removing the used entry, and nulling the map once it is empty, keeps inflateLazyChildren
     * from building the same child a second time.
     */
    public final Drawable getChild(int index) {
        final Drawable result = children[index];
        if (result != null) {
            return result;
        }

        // Prepare child by index from lazy cache.
        if (lazyChildren != null) {
            final int keyIndex = lazyChildren.indexOfKey(index);
            if (keyIndex >= 0) {
                final Drawable created = ((ConstantState) lazyChildren.valueAt(keyIndex))
                        .newDrawable(resources);
                DrawableTintCompat.applyTintColor(created, tintColorSet);
                final Drawable prepared = created.mutate();
                prepared.setCallback(owner);
                children[index] = prepared;
                lazyChildren.removeAt(keyIndex);
                if (lazyChildren.size() == 0) {
                    lazyChildren = null;
                }
                return prepared;
            }
        }

        // Child has not been created.
        return null;
    }

    /**
     * Builds all lazy children first because the loop measures every child. Intrinsic size starts
     * at -1 and minimums at 0, each keeping the largest child value: children of 24x24 and 48x16
     * give 48 wide by 24 high, while no children leave -1 and 0.
     */
    public final void computeConstantSize() {
        hasConstantSize = true;
        inflateLazyChildren();
        final Drawable[] drawables = children;
        final int N = childCount;
        intrinsicHeight = ((intrinsicWidth = -1));
        minHeight = ((minWidth = 0));
        for (int i = 0; i < N; i++) {
            final Drawable d = drawables[i];
            int w = d.getIntrinsicWidth();

            if (w > intrinsicWidth) {
                intrinsicWidth = w;
            }
            w = d.getIntrinsicHeight();
            if (w > intrinsicHeight) {
                intrinsicHeight = w;
            }
            w = d.getMinimumWidth();
            if (w > minWidth) {
                minWidth = w;
            }
            w = d.getMinimumHeight();
            if (w > minHeight) {
                minHeight = w;
            }
        }
    }
}
