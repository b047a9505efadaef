package com.ixnotec.Listener;

import com.ixnotec.chat.Responses.RecommendationResponse;

/**
 * Receives the result of a business-rule recommendation.
 */
public interface RecommendationListener {
    void onRecommendation(RecommendationResponse response);
}
