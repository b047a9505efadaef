package com.valvilio.tech.mobile.analytics;

/**
 * Takes event payloads and delivers them to the backend on the schedule of its strategy.
 */
public interface EventDelivery {
    void send(String payload);

    /**
     * Delivery waits the strategy's batching delay before posting.
     */
    void scheduleDelivery(SchedulingStrategy strategy);

    void cancelScheduledDelivery();

    void setSchedulingStrategy(SchedulingStrategy strategy);

    SchedulingStrategy getSchedulingStrategy();
}
