// Stand-in for the host API type net.minecraft.util.ProgressListener: told how far a long task (like saving) has got.
package net.minecraft.util;

public interface ProgressListener {
    /** progressStartNoAbort */
    void m_6309_(net.minecraft.network.chat.Component header);

    /** progressStage */
    void m_6307_(net.minecraft.network.chat.Component stage);

    /** progressStagePercentage */
    void m_6952_(int percent);

    /** stop */
    void m_7730_();
}
