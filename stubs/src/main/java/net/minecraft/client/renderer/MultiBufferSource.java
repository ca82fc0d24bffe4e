// Stand-in for the host API type net.minecraft.client.renderer.MultiBufferSource: only the members the archivist mod calls.
package net.minecraft.client.renderer;

public interface MultiBufferSource {
    /** getBuffer */
    com.mojang.blaze3d.vertex.VertexConsumer m_6299_(RenderType renderType);

    /** One builder per render type, begun on first use and finished by endBatch. */
    class BufferSource implements MultiBufferSource {
        private final java.util.Map<RenderType, com.mojang.blaze3d.vertex.BufferBuilder> builders = new java.util.LinkedHashMap<>();

        @Override
        public com.mojang.blaze3d.vertex.VertexConsumer m_6299_(RenderType renderType) {
            com.mojang.blaze3d.vertex.BufferBuilder builder = builders.computeIfAbsent(renderType, rt -> new com.mojang.blaze3d.vertex.BufferBuilder(256));
            if (!builder.m_85732_()) builder.m_166779_(renderType.m_173186_(), renderType.m_110508_());
            return builder;
        }

    }
}
