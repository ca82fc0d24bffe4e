// Stand-in for the host API type net.minecraft.client.User: only the members the archivist mod calls.
package net.minecraft.client;

public class User {
    private final String name;
    private final java.util.UUID uuid;

    public User(String name, java.util.UUID uuid) {
        this.name = name;
        this.uuid = uuid;
    }

    /** getName */
    public String m_92546_() { return name; }

}
