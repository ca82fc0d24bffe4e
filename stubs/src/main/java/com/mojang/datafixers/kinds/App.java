// Stand-in for the host API type com.mojang.datafixers.kinds.App: only the members the archivist mod calls.
package com.mojang.datafixers.kinds;

/** A value of type A inside the type constructor witnessed by F. */
public interface App<F, A> {
}
