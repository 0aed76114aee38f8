package com.android.billingclient.api;

import java.util.Stack;

import com.prisario.videoconvert.activity.AudioMixerActivity;

import app.billing.BillingRepository;
import app.billing.PurchaseTask;
import app.util.MultiRoleHolder;

/**
 * App code under a shrunk name, with two roles. Built as {@code new u_2(repository, purchase,
 * token, index)} it is BillingRepository's acknowledge callback: an acknowledged purchase is
 * recorded as state 4, a failed one is tried again after the repository's next retry delay (at
 * most three times). Built with no argument it is the mixer's undo history (c the undo stack, d the
 * redo stack, b the screen): {@link #a(Object)} records a step, {@link #b()} shows on the screen
 * which of undo and redo can run.
 */
public final class u_2 implements AcknowledgePurchaseResponseListener {
    public Object b;
    public Object c;
    public Object d;
    public final int index;

    public u_2() {
        this.c = new Stack();
        this.d = new Stack();
        this.index = 0;
    }

    public u_2(BillingRepository repository, Purchase purchase, String token, int index) {
        this.d = repository;
        this.b = purchase;
        this.c = token;
        this.index = index;
    }

    @Override
    public void onAcknowledgePurchaseResponse(BillingResult result) {
        BillingRepository repository = (BillingRepository) d;
        Purchase purchase = (Purchase) b;
        String token = (String) c;
        repository.pendingTokens.remove(token);
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            for (String sku : purchase.getProducts()) {
                repository.store.e(4, sku, token);
            }
        } else if (index < BillingRepository.RETRY_DELAYS_MS.length) {
            MultiRoleHolder.getInstance().postToMainThreadDelayed(new PurchaseTask(this, purchase, index),
                    BillingRepository.RETRY_DELAYS_MS[index]);
        }
    }

    /** Mixer history: a new edit step. Redo steps made before it no longer apply. */
    public void a(Object snapshot) {
        ((Stack) d).clear();
        ((Stack) c).push(snapshot);
        b();
    }

    /** Mixer history: undo and redo are enabled while their stacks hold a step. */
    public void b() {
        AudioMixerActivity activity = (AudioMixerActivity) b;
        if (activity == null || activity.undoView == null) {
            return;
        }
        AudioMixerActivity.setViewEnabledWithAlpha(activity.undoView, !((Stack) c).isEmpty());
        AudioMixerActivity.setViewEnabledWithAlpha(activity.redoView, !((Stack) d).isEmpty());
    }
}
