/*
 * Holds three consent flags, for notifications, ads and ads at night, each fixed in the
 * constructor.
 */
package com.pridalio.android.gamebase.base.push;

/**
 * The user's push agreements.
 */
public class PushConfiguration {

    public final boolean isNotificationAgreement;
    public final boolean isAdAgreement;
    public final boolean isNightAdAgreement;

    /**
     * The flags are not checked against each other, so night ads may be true while ads is false.
     */
    public PushConfiguration(boolean isNotificationAgreement, boolean isAdAgreement, boolean isNightAdAgreement) {
        this.isNotificationAgreement = isNotificationAgreement;
        this.isAdAgreement = isAdAgreement;
        this.isNightAdAgreement = isNightAdAgreement;
    }
}
