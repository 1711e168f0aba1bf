// Stand-in for Mojang's DataFixerUpper's com.mojang.datafixers.kinds.App: a plain replacement so the mod builds and runs here, not the real code.
package com.mojang.datafixers.kinds;

public interface App<F extends K1, A> {
}
