// Stand-in for the host API type net.minecraft.client.OptionInstance: only the members the archivist mod calls.
package net.minecraft.client;

public final class OptionInstance<T> {
    private final String key;
    private T value;

    /**
     * set stores any value as given; the game's option checks it against the allowed values and
     * runs its change callback.
     */
    public OptionInstance(String key, T initialValue) {
        this.key = key;
        this.value = initialValue;
    }

    /** get */
    public T m_231551_() { return value; }

    /** set */
    public void m_231514_(T value) { this.value = value; }

    String key() { return key; }
}
