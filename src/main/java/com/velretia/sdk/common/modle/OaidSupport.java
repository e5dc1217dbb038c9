/*
 * An interface with a single boolean query, isSupport, for implementers to answer.
 */
package com.velretia.sdk.common.modle;

public interface OaidSupport {
    boolean isSupport();
}
