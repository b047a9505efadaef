package com.ixnotec.chat.Responses;

import com.ixnotec.profile.profilepojo.Profile;

/**
 * The visitor profile that a profile request produced.
 */
public class ProfileResponse extends Response {
    private Profile profile;

    public Profile getProfile() {
        return profile;
    }

    public void setProfile(Profile profile) {
        this.profile = profile;
    }

    /**
     * True only when no profile was set; a set profile with empty fields is not empty.
     */
    public boolean isEmpty() {
        return profile == null;
    }
}
