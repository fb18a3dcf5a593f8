/*
 * Builds the server config spec once, when the class loads: the Server section defines its values
 * on the shared builder, and only then is SPEC built from it.
 */
package com.mivolia.expeditioncore.config;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Server config of Expedition Core, registered by {@link com.mivolia.expeditioncore.ExpeditionCore}.
 */
public final class ExpeditionConfig {
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    public static final Server SERVER = new Server(BUILDER);
    /**
     * This must stay after SERVER, since static fields start in order and build() has to run after
     * Server has added creativeBypass to the builder.
     */
    public static final ModConfigSpec SPEC = BUILDER.build();

    private ExpeditionConfig() {}

    public static final class Server {
        public final ModConfigSpec.BooleanValue creativeBypass;

        private Server(ModConfigSpec.Builder builder) {
            // Defaults to true, so creative players pass the locks unless a server sets this to
            // false, as the protection tests expect.
            creativeBypass = builder
                .comment("Whether creative-mode players may break and place blocks inside locked structures.")
                .define("creativeBypass", true);
        }
    }
}
