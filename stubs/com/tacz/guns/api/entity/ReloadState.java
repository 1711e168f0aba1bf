// Stand-in for TaCZ's com.tacz.guns.api.entity.ReloadState: a plain replacement so the mod builds and runs here, not the real code.
package com.tacz.guns.api.entity;

/** Where a shooter's reload stands this tick: its kind and the milliseconds it has left. */
public class ReloadState {
    public static final long NOT_RELOADING_COUNTDOWN = -1L;

    private StateType stateType;
    private long countDown;

    public ReloadState(StateType stateType, long countDown) {
        this.stateType = stateType;
        this.countDown = countDown;
    }

    public StateType getStateType() {
        return stateType;
    }


    public long getCountDown() {
        return countDown;
    }

    public void setCountDown(long countDown) {
        this.countDown = countDown;
    }

    /**
     * Lacks TaCZ's empty and tactical finishing states.
     */
    public enum StateType {
        NOT_RELOADING,
        EMPTY_RELOAD_FEEDING,
        TACTICAL_RELOAD_FEEDING;

        public boolean isReloading() {
            return this != NOT_RELOADING;
        }
    }
}
