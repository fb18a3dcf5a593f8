// Stand-in for Minecraft, written for this project: how a cell's offset is drawn.
package net.minecraft.world.level.levelgen.structure.placement;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import java.util.Locale;

import net.minecraft.util.RandomSource;

public enum RandomSpreadType {
    LINEAR,
    TRIANGULAR;

    public static final Codec<RandomSpreadType> CODEC = json -> {
        for (RandomSpreadType type : values()) {
            if (json.isJsonPrimitive() && type.name().toLowerCase(Locale.ROOT).equals(json.getAsString())) {
                return DataResult.success(type);
            }
        }
        return DataResult.error(() -> "Unknown spread type: " + json);
    };

    /** A value in [0, limit): even for LINEAR, leaning to the middle for TRIANGULAR. */
    public int evaluate(RandomSource random, int limit) {
        return this == LINEAR ? random.nextInt(limit) : (random.nextInt(limit) + random.nextInt(limit)) / 2;
    }
}
