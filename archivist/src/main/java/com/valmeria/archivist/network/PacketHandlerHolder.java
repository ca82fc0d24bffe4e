/*
 * Holds one static, settable consumer of ArchivistSyncPacket, which is null until assigned.
 */
package com.valmeria.archivist.network;

import java.util.function.Consumer;

public class PacketHandlerHolder {
    public static Consumer<ArchivistSyncPacket> clientHandler = null;
}
