package com.lorrevo.classes;

import android.location.Location;

import java.util.Date;

/**
 * Optional targeting that the providers send with every request. Both stay null until the app sets
 * them.
 */
public class MpAdRequestParameters {
    public static Location location;
    public static Date birthDate;
}
