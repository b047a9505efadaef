package com.ixnotec.chat.Responses;

/**
 * The post-chat survey address and its launch data.
 */
public class SurveyUrlResponse extends GetMessageResponse {
    /**
     * Both null until set; the launch data is kept as plain text, not parsed.
     */
    private String surveyUrl;
    private String surveyLaunchData;

    public String getSurveyUrl() {
        return surveyUrl;
    }

    public void setSurveyUrl(String surveyUrl) {
        this.surveyUrl = surveyUrl;
    }

    public String getSurveyLaunchData() {
        return surveyLaunchData;
    }

    public void setSurveyLaunchData(String surveyLaunchData) {
        this.surveyLaunchData = surveyLaunchData;
    }
}
