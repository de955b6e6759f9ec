/*
 * A one-method contract, release, taking no arguments and returning nothing.
 */
package com.selrotro.selrotro.features.base;

public interface Releasable {
    void release();
}
