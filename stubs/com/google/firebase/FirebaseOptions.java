// Stand-in for com.google.firebase.FirebaseOptions (Firebase, an AAR not served as a jar): the
// app's ids, built with a Builder.
package com.google.firebase;

public final class FirebaseOptions {
    private final String applicationId;
    private final String apiKey;
    private final String projectId;
    private final String gcmSenderId;

    private FirebaseOptions(Builder builder) {
        this.applicationId = builder.applicationId;
        this.apiKey = builder.apiKey;
        this.projectId = builder.projectId;
        this.gcmSenderId = builder.gcmSenderId;
    }

    public String getApplicationId() { return applicationId; }

    public String getApiKey() { return apiKey; }

    public String getProjectId() { return projectId; }

    public String getGcmSenderId() { return gcmSenderId; }

    public static final class Builder {
        private String applicationId;
        private String apiKey;
        private String projectId;
        private String gcmSenderId;

        public Builder() {}

        public Builder setApplicationId(String applicationId) { this.applicationId = applicationId; return this; }

        public Builder setApiKey(String apiKey) { this.apiKey = apiKey; return this; }

        public Builder setProjectId(String projectId) { this.projectId = projectId; return this; }

        public Builder setGcmSenderId(String gcmSenderId) { this.gcmSenderId = gcmSenderId; return this; }

        public FirebaseOptions build() {
            if (applicationId == null || applicationId.isEmpty()) {
                throw new IllegalStateException("ApplicationId must be set.");
            }
            return new FirebaseOptions(this);
        }
    }
}
