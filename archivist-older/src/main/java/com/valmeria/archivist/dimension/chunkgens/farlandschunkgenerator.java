/*
 * Generates a walled terrain by sampling a 3D density function at each block and writing a solid
 * block wherever it is positive. The noise is a seeded gradient noise (fade, lerp, grad, ph, p3)
 * summed over octaves by fbm. Density combines several fbm fields with fixed seeds, so the filled
 * terrain does not depend on the world seed. The fill step, height query, base column and debug
 * line all call density, and the fill and base column share rawBlock, so changing density changes
 * all of them together. Decoration calls structureplacer.tryPlace five times, then lays a
 * four-deep cover over exposed f_50069_ blocks.
 */
package com.valmeria.archivist.dimension.chunkgens;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.valmeria.archivist.structureplacer;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.biome.BiomeManager;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.blending.Blender;

public class farlandschunkgenerator extends ChunkGenerator {
    /**
     * The only serialized field is the biome source; the generator holds no other state, so every
     * decoded instance fills chunks identically.
     */
    public static final Codec<farlandschunkgenerator> CODEC = RecordCodecBuilder.create(
            instance -> instance.group(
                    BiomeSource.f_47888_.fieldOf("biome_source").forGetter(ChunkGenerator::m_62218_)

            ).apply(instance, farlandschunkgenerator::new));

    private static final int SEA_LEVEL    = 64;
    private static final int WORLD_HEIGHT = 256;
    /**
     * WALL_TOP starts the fade in density: from y 231 upward the density drops by 0.15 per block,
     * reaching minus 3.0 at y 250.
     */
    private static final int WALL_TOP     = 230;
    private static final int MIN_Y        = 0;

    public farlandschunkgenerator(BiomeSource biomeSource) {
        super(biomeSource);
    }

    @Override
    protected Codec<? extends ChunkGenerator> m_6909_() {
        return CODEC;
    }

    // ── Perlin noise ─────────────────────────────────────────────────────────

    private static double fade(double t) {
        // Quintic 6t^5 - 15t^4 + 10t^3 maps 0 to 0, 0.5 to 0.5 and 1 to 1, with zero slope at both
        // ends so interpolated noise has no creases at cell borders.
        return t * t * t * (t * (t * 6 - 15) + 10);
    }

    private static double lerp(double t, double a, double b) {
        return a + t * (b - a);
    }

    /**
     * Only the low 4 bits of the hash matter; they pick two of the offsets and their signs, e.g. h
     * = 5 returns -x + z and h = 12 returns y + x.
     */
    private static double grad(int h, double x, double y, double z) {
        h &= 15;
        double u = h < 8 ? x : y;
        double v = h < 4 ? y : (h == 12 || h == 14 ? x : z);
        return ((h & 1) == 0 ? u : -u) + ((h & 2) == 0 ? v : -v);
    }

    /**
     * Each coordinate gets its own multiply-add, the results are xored with the seed, and
     * xor-shift and multiply rounds spread the bits before the low 8 are kept, giving 0..255.
     * Equal inputs give equal output, so neighbouring cells agree on their shared corners.
     */
    private static int ph(long x, long y, long z, long s) {
        long h = s ^ (x * 1664525L + 1013904223L) ^ (y * 22695477L + 1L)
                ^ (z * 6364136223846793005L + 1442695040888963407L);
        h ^= h >>> 33; h *= -49064778989728563L;
        h ^= h >>> 33; h *= -4265267296055464877L;
        h ^= h >>> 33;
        return (int)(h & 255);
    }

    private static double p3(double x, double y, double z, long s) {
        // Floor rather than a cast, so negatives fall into the cell below: x = -0.25 gives ix = -1
        // and fx = 0.75.
        long ix = (long) Math.floor(x);
        long iy = (long) Math.floor(y);
        long iz = (long) Math.floor(z);
        double fx = x - Math.floor(x);
        double fy = y - Math.floor(y);
        double fz = z - Math.floor(z);
        double ux = fade(fx);
        double uy = fade(fy);
        double uz = fade(fz);
        // Each of the eight corner gradients is dotted with the offset from that corner, then
        // blended along x, y and z using the faded fractions. At an integer point all fractions
        // are 0, so the result is the origin corner's gradient at offset 0, which is 0.
        return lerp(uz,
                lerp(uy,
                        lerp(ux, grad(ph(ix,   iy,   iz,   s), fx,     fy,     fz),
                                grad(ph(ix+1, iy,   iz,   s), fx-1.0,  fy,     fz)),
                        lerp(ux, grad(ph(ix,   iy+1, iz,   s), fx,     fy-1.0,  fz),
                                grad(ph(ix+1, iy+1, iz,   s), fx-1.0,  fy-1.0,  fz))),
                lerp(uy,
                        lerp(ux, grad(ph(ix,   iy,   iz+1, s), fx,    fy,     fz-1.0),
                                grad(ph(ix+1, iy,   iz+1, s), fx-1.0, fy,     fz-1.0)),
                        lerp(ux, grad(ph(ix,   iy+1, iz+1, s), fx,    fy-1.0,  fz-1.0),
                                grad(ph(ix+1, iy+1, iz+1, s), fx-1.0, fy-1.0,  fz-1.0))));
    }

    /**
     * Each octave runs at lac times the previous frequency and gain times the previous amplitude,
     * with the seed shifted by 99991 per octave so each octave draws different hashes. Dividing by
     * the summed amplitudes m makes the result a weighted average of single-octave samples; with
     * oct = 5 and gain = 0.55, m is about 2.11. With oct = 0, both v and m stay 0 and the result
     * is NaN.
     */
    private static double fbm(double x, double y, double z, long s, int oct, double lac, double gain) {
        double v = 0, a = 1, f = 1, m = 0;
        for (int i = 0; i < oct; i++) {
            v += p3(x * f, y * f, z * f, s + i * 99991L) * a;
            m += a; a *= gain; f *= lac;
        }
        return v / m;
    }

    // ── Density function ─────────────────────────────────────────────────────

    private double density(int x, int y, int z) {
        // Solid floor
        if (y <= 4) return 10.0;

        // Empty above y 250
        if (y > 250) return -5.0;

        // Wall shape: two noise axes combined
        double wX = fbm(x * 0.003, 0, z * 0.003, 0xDEADBEEFL, 5, 2.2, 0.55);
        // Passing y = 0 to both wall fields makes the wall shape depend only on x and z, the same
        // at every height; the second sample swaps x and z and uses another seed before the two
        // are averaged.
        double wZ = fbm(z * 0.003, 0, x * 0.003, 0xBEEFDEADL, 5, 2.2, 0.55);
        double wallField = (wX + wZ) * 0.5;

        // Block cracking — small perturbation of the wall face
        double blockCrack = fbm(x * 0.04, y * 0.04, z * 0.04, 0xABCDEF12L, 2, 2.0, 0.4) * 0.15;

        // Open pockets cut into the wall
        double voidN   = fbm(x * 0.015, y * 0.010, z * 0.015, 0xCAFEBABEL, 3, 2.0, 0.5);
        // Only the part of voidN above 0.25 cuts, scaled by 4: voidN = 0.4 subtracts 0.6, while
        // 0.25 or less subtracts nothing.
        double voidCut = voidN > 0.25 ? (voidN - 0.25) * 4.0 : 0.0;

        // Surface chaos — overhangs, ledges, irregular face texture
        double chaos = fbm(x * 0.008, y * 0.012, z * 0.008, 0x13572468L, 4, 2.0, 0.5) * 0.4;

        // The sign of this total alone decides solidity in rawBlock and in the height scan; y 5 to
        // 64 then get +2.5, and y above 230 get the fade below.
        double density = wallField + blockCrack - voidCut + chaos;

        // Mostly solid up to sea level
        if (y <= SEA_LEVEL) density += 2.5;

        // Wall fades to nothing at the height cap
        if (y > WALL_TOP) {
            // Example: y = 240 gives fade 0.5 and subtracts 1.5; y above 250 never gets here
            // because of the early return.
            double fade = (y - WALL_TOP) / 20.0;
            density -= fade * 3.0;
        }

        return density;
    }

    // ── terrain fill ─────────────────────────────────────────────────────────

    @Override
    public CompletableFuture<ChunkAccess> m_213974_(
            Executor executor, Blender blender, RandomState random,
            StructureManager structureManager, ChunkAccess chunk) {
        // Runs on the supplied executor and completes with the same chunk object after writing
        // into it.
        return CompletableFuture.supplyAsync(() -> {
            // The chunk coordinate times 16 is the world x of the chunk's first column; chunk -1
            // starts at x -16.
            int cx = chunk.m_7697_().f_45578_ * 16;
            int cz = chunk.m_7697_().f_45579_ * 16;

            for (int lx = 0; lx < 16; lx++) {
                for (int lz = 0; lz < 16; lz++) {
                    int wx = cx + lx;
                    int wz = cz + lz;

                    // y 0 is written here directly, so the y loop starts at 1 and rawBlock's own y
                    // == 0 case only matters for the base column.
                    chunk.m_6978_(new BlockPos(lx, 0, lz), Blocks.f_50752_.m_49966_(), false);

                    for (int y = 1; y < WORLD_HEIGHT; y++) {
                        BlockState state = rawBlock(wx, y, wz);
                        // A null state leaves whatever the chunk already held at that position.
                        if (state != null) chunk.m_6978_(new BlockPos(lx, y, lz), state, false);
                    }
                }
            }
            return chunk;
        }, executor);
    }

    /**
     * Checked in order: y 0 first, then positive density gives oreBlock's hashed choice, then
     * empty space below SEA_LEVEL takes f_49990_, and empty space at or above it is null.
     */
    private BlockState rawBlock(int x, int y, int z) {
        if (y == 0) return Blocks.f_50752_.m_49966_();
        if (density(x, y, z) > 0.0) return oreBlock(x, y, z);
        if (y < SEA_LEVEL) return Blocks.f_49990_.m_49966_();
        return null;
    }

    private BlockState oreBlock(int x, int y, int z) {
        // The hash uses position only, with no world seed, so each block position always gets the
        // same choice; the low 16 bits give r in 0..65535.
        long h = (x * 1664525L) ^ (y * 22695477L) ^ (z * 6364136223846793005L) ^ 0xDEADF00DL;
        h ^= h >>> 33; h *= -49064778989728563L;
        h ^= h >>> 33;
        int r = (int)(h & 0xFFFF);
        // Thresholds are out of 65536. For y 1 to 64, r below 460 (about 0.7%) gives f_49996_ and
        // 460 to 654 (about 0.3%) gives f_49997_. For y 65 to 128, r below 655 (about 1%) gives
        // f_49997_. Everything else is f_50069_.
        if (y >=  1 && y <=  64 && r < 460) return Blocks.f_49996_.m_49966_();
        if (y >=  1 && y <= 128 && r < 655) return Blocks.f_49997_.m_49966_();
        return Blocks.f_50069_.m_49966_();
    }

    // ── structures ───────────────────────────────────────────────────────────

    @Override
    public void m_214194_(WorldGenRegion region, StructureManager structureManager,
                          RandomState random, ChunkAccess chunk) {
        // These placements run before the surface pass below, so the pass scans the chunk as they
        // left it.
        structureplacer.tryPlace(region, chunk, "archivist:xor_chest", 200, false);
        structureplacer.tryPlace(region, chunk, "archivist:nether_chest", 200, false);
        structureplacer.tryPlace(region, chunk, "archivist:neverforgetyou_chest", 200, false);
        structureplacer.tryPlace(region, chunk, "archivist:mansion_chest", 200, false);
        structureplacer.tryPlace(region, chunk, "archivist:xor_portal", 150, true);

        // Stone below air or water gets one grass block with three dirt blocks beneath it
        for (int lx = 0; lx < 16; lx++) {
            for (int lz = 0; lz < 16; lz++) {
                boolean hitAir = false;
                int dirtCount = 0;
                // Scans each column from the top down. hitAir arms the cover once an air or
                // f_49990_ block is seen, and dirtCount counts the f_50069_ blocks replaced since
                // then.
                for (int y = 255; y >= 1; y--) {
                    net.minecraft.core.BlockPos pos = new net.minecraft.core.BlockPos(lx, y, lz);
                    net.minecraft.world.level.block.state.BlockState st = chunk.m_8055_(pos);
                    // Any air or f_49990_ block restarts the count, so a cave floor or the ground
                    // under f_49990_ gets its own cover.
                    if (st.m_60795_() || st.m_60713_(Blocks.f_49990_)) {
                        hitAir = true;
                        dirtCount = 0;
                    } else if (st.m_60713_(Blocks.f_50069_) && hitAir) {
                        // Example: air at y 100 over f_50069_ from y 99 down: y 99 becomes
                        // f_50440_, y 98 to 96 become f_50493_, and at y 95 hitAir clears. A block
                        // that is neither f_50069_ nor matched by the first test leaves the count
                        // unchanged.
                        if (dirtCount == 0) {
                            chunk.m_6978_(pos, Blocks.f_50440_.m_49966_(), false); // grass top
                        } else if (dirtCount < 4) {
                            chunk.m_6978_(pos, Blocks.f_50493_.m_49966_(), false); // dirt
                        } else {
                            // y 95 itself is not replaced, and lower f_50069_ stays untouched
                            // until another air or f_49990_ block re-arms hitAir.
                            hitAir = false; // back to stone
                            dirtCount = 0;
                            continue;
                        }
                        dirtCount++;
                    }
                }
            }
        }
    }

    @Override
    public void m_213679_(WorldGenRegion region, long seed, RandomState random,
                                BiomeManager biomeManager, StructureManager structureManager,
                                ChunkAccess chunk, GenerationStep.Carving step) {
    }

    @Override public void m_6929_(WorldGenRegion region) {}

    // ── surface height ────────────────────────────────────────────────────────

    @Override
    public int m_214096_(int x, int z, Heightmap.Types type,
                          LevelHeightAccessor level, RandomState random) {
        // Uses density only, so the f_49990_ fill below SEA_LEVEL does not raise the result.
        // Returns one above the highest solid y, e.g. 5 when the first positive density from the
        // top is at y 4. If the level minimum is 4 or lower, the scan stops by y 4 at the latest,
        // since density there is 10.
        for (int y = WORLD_HEIGHT - 1; y >= level.m_141937_(); y--) {
            if (density(x, y, z) > 0.0) return y + 1;
        }
        // Reached only when no y from 255 down to the level minimum has positive density, which
        // needs a level minimum above 4.
        return level.m_141937_();
    }

    // ── NoiseColumn ──────────────────────────────────────────────────────────

    @Override
    public NoiseColumn m_214184_(int x, int z, LevelHeightAccessor level, RandomState random) {
        // One state per level y from the minimum upward; nulls from rawBlock become f_50016_ so
        // the array has no gaps.
        BlockState[] states = new BlockState[level.m_141928_()];
        for (int i = 0; i < states.length; i++) {
            int y = level.m_141937_() + i;
            states[i] = rawBlock(x, y, z);
            if (states[i] == null) states[i] = Blocks.f_50016_.m_49966_();
        }
        return new NoiseColumn(level.m_141937_(), states);
    }

    // ── debug ────────────────────────────────────────────────────────────────

    @Override
    public void m_213600_(List<String> lines, RandomState random, BlockPos pos) {
        // Shows the raw density at the position; positive values are the ones the fill makes
        // solid.
        lines.add(String.format("FarLands density=%.3f",
                density(pos.m_123341_(), pos.m_123342_(), pos.m_123343_())));
    }

    // ── world dimensions ─────────────────────────────────────────────────────

    @Override public int m_6337_()  { return SEA_LEVEL; }
    /**
     * MIN_Y and WORLD_HEIGHT span y 0 to 255, the same range the fill writes.
     */
    @Override public int m_142062_() { return MIN_Y; }
    @Override public int m_6331_()  { return WORLD_HEIGHT; }
}
