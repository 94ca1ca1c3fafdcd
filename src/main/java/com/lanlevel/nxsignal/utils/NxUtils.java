package com.lanlevel.nxsignal.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class NxUtils {

    /**
     * The meta-data of the application's manifest, or an empty Bundle when it has none, so callers
     * can read it directly.
     */
    public static Bundle getMetadata(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                return info.metaData;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // no package info: no meta-data either
        }
        return new Bundle();
    }

    public static boolean isNullOrEmptyString(String string) {
        return string == null || string.isEmpty();
    }

    // A name-based UUID, so one app id always gives the same partner id
    public static String createPartnerIdForAppId(String appId) {
        return UUID.nameUUIDFromBytes(appId.getBytes(StandardCharsets.UTF_8)).toString();
    }

    public static String generateUUID() {
        return UUID.randomUUID().toString();
    }
}
