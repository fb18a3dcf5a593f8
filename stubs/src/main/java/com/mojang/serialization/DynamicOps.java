// Stand-in for DataFixerUpper, written for this project: the format a codec reads.
package com.mojang.serialization;

public interface DynamicOps<T> {
}
