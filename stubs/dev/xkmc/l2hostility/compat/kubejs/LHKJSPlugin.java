// Stand-in for L2Hostility's LHKJSPlugin: a plain replacement so the mod builds and runs here, not the real code.
package dev.xkmc.l2hostility.compat.kubejs;

import java.util.Collection;

import dev.xkmc.l2damagetracker.compat.CustomAttackListener;
import dev.xkmc.l2damagetracker.contents.attack.AttackEventHandler;
import dev.xkmc.l2damagetracker.contents.attack.AttackListener;

/** The KubeJS plugin: on a script reload it drops the listeners the scripts registered. */
public class LHKJSPlugin {
    public void clearCaches() {
        Collection<AttackListener> listeners = AttackEventHandler.getListeners();
        for (AttackListener listener : listeners) {
            if (listener instanceof CustomAttackListener) listeners.remove(listener);
        }
    }
}
