/*
 * Immutable carrier for one native event: two integer arguments, the slot it concerns and an
 * optional payload object.
 */
package com.prisario.videoconvert.player;

public final class PlayerMessage {
    public final int arg1;
    public final int arg2;
    public final Object payload;
    public final int slot;

    public PlayerMessage(int arg1, int arg2, int slot, Object payload) {
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.payload = payload;
        this.slot = slot;
    }
}
