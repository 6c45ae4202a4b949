/*
 * Lets a screen report whether weighing in is allowed and start it.
 */
package com.jalmeren.features.weighin;

public interface WeighInEntryView {
    boolean canWeighIn();

    void weighIn();

}
