package com.miralio.models.events;

/**
 * Posted on the EventBus when the user changes the profile; a null part is unchanged.
 */
public class ProfileUpdateEvent {
    private final String profileImageURL;
    private final String userName;

    /**
     * Either argument may be null, meaning that part is unchanged; when both are null, nothing
     * changes.
     */
    public ProfileUpdateEvent(String profileImageURL, String userName) {
        this.profileImageURL = profileImageURL;
        this.userName = userName;
    }

    public String getProfileImageURL() {
        return profileImageURL;
    }

    public String getUserName() {
        return userName;
    }
}
