/*
 * Opens a web address in a Chrome Custom Tab built with default settings, using the given context
 * to start it.
 */
package com.solvaza.solvaza.CustomTab;

import android.content.Context;
import android.net.Uri;
import android.support.customtabs.CustomTabsIntent;

public class CustomTabHelper {

    public static void launchUrl(Context context, String url){

        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        CustomTabsIntent customTabsIntent = builder.build();
        customTabsIntent.launchUrl(context, Uri.parse(url));

    }
}
