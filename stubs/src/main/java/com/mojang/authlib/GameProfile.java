// Stand-in for the host API type com.mojang.authlib.GameProfile: a player's account id and name.
package com.mojang.authlib;

public class GameProfile {
    private final java.util.UUID id;
    private final String name;

    public GameProfile(java.util.UUID id, String name) {
        if (id == null && (name == null || name.isBlank())) throw new IllegalArgumentException("Name and ID cannot both be blank");
        this.id = id;
        this.name = name;
    }

    public java.util.UUID getId() { return id; }
    public String getName() { return name; }

    @Override
    public boolean equals(Object o) {
        return this == o || (o instanceof GameProfile other && java.util.Objects.equals(id, other.id) && java.util.Objects.equals(name, other.name));
    }

    @Override
    public int hashCode() { return java.util.Objects.hash(id, name); }

    @Override
    public String toString() { return "GameProfile[id=" + id + ", name=" + name + "]"; }
}
