// Stand-in for DataFixerUpper, written for this project: a value of kind F holding an A.
package com.mojang.datafixers.kinds;

public interface App<F, A> {
}
