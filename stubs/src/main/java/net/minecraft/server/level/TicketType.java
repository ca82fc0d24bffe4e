// Stand-in for the host API type net.minecraft.server.level.TicketType: only the members the archivist mod calls.
package net.minecraft.server.level;

/** The kind of a chunk ticket: its name and the type of value it carries. */
public class TicketType<T> {
    /** FORCED: chunks kept loaded by a position */
    public static final net.minecraft.server.level.TicketType<net.minecraft.world.level.ChunkPos> f_9449_ = m_9462_("forced", java.util.Comparator.comparingLong(net.minecraft.world.level.ChunkPos::m_45588_));

    private final String name;

    /**
     * The comparator is ignored in this stub; the game's TicketType keeps it to order tickets of
     * one type.
     */
    private TicketType(String name, java.util.Comparator<T> comparator) {
        this.name = name;
    }

    /** create */
    public static <T> net.minecraft.server.level.TicketType<T> m_9462_(String name, java.util.Comparator<T> comparator) { return new TicketType<>(name, comparator); }


    @Override
    public String toString() { return name; }
}
