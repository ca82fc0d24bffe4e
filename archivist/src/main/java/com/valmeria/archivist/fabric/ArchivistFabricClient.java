/*
 * Holds an onInitializeClient hook whose empty body does nothing.
 */
package com.valmeria.archivist.fabric;

public class ArchivistFabricClient {

	public void onInitializeClient() {

	}
}
