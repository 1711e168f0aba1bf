// Stand-in for Mojang's DataFixerUpper's com.mojang.datafixers.kinds.K1: a plain replacement so the mod builds and runs here, not the real code.
package com.mojang.datafixers.kinds;

public interface K1 {
}
