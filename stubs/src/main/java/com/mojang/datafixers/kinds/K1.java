// Stand-in for the host API type com.mojang.datafixers.kinds.K1: the marker of a one-argument type constructor witness.
package com.mojang.datafixers.kinds;

public interface K1 {
}
