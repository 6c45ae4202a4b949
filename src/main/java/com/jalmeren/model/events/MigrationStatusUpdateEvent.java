/*
 * Event carrying a single MigrationStates value, set once in the constructor and exposed as a
 * final public field.
 */
package com.jalmeren.model.events;

import com.jalmeren.features.migration.MigrationStates;

public class MigrationStatusUpdateEvent {


    //
    // Public Instance Members
    //
    public final MigrationStates state;

    //
    // Constructors
    //

    public MigrationStatusUpdateEvent (MigrationStates state) {
        this.state = state;
    }

}
