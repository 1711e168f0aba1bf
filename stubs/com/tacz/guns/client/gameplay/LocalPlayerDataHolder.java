// Stand-in for TaCZ's com.tacz.guns.client.gameplay.LocalPlayerDataHolder: a plain replacement so the mod builds and runs here, not the real code.
package com.tacz.guns.client.gameplay;

/** The local player's client-side gun state; the timestamp is the wall clock (milliseconds) of the last shot. */
public class LocalPlayerDataHolder {
    public long clientShootTimestamp = -1L;
}
