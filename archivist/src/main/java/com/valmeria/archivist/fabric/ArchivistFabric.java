/*
 * Holds an onInitialize hook whose empty body does nothing.
 */
package com.valmeria.archivist.fabric;

public class ArchivistFabric {
    public void onInitialize() {
    }
}
