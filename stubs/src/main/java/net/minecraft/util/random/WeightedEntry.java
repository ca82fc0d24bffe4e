// Stand-in for the host API type net.minecraft.util.random.WeightedEntry: an entry that carries its own weight.
package net.minecraft.util.random;

public interface WeightedEntry {
    /** getWeight */
    net.minecraft.util.random.Weight m_142631_();

    class IntrusiveBase implements WeightedEntry {
        private final net.minecraft.util.random.Weight weight;

        public IntrusiveBase(int weight) { this.weight = net.minecraft.util.random.Weight.m_146282_(weight); }

        public net.minecraft.util.random.Weight m_142631_() { return weight; }
    }
}
