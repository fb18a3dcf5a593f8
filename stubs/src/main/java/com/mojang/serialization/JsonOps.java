// Stand-in for DataFixerUpper, written for this project: Gson JSON, the one format the stand-in codecs read.
package com.mojang.serialization;

import com.google.gson.JsonElement;

public final class JsonOps implements DynamicOps<JsonElement> {
    public static final JsonOps INSTANCE = new JsonOps();

    private JsonOps() {}
}
