/*
 * Lets ProfileViewModel hand a newly loaded profile to its screen.
 */
package com.jalmeren.features.profile;

import com.jalmeren.model.Profile;

public interface ProfileView {
    void showProfile(Profile profile);
}
