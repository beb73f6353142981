/*
 * Replacement for the outside sharing library: the apps that a picture can be sent to.
 */
package com.android.sharing;

public enum ShareOption {
    WhatsApp("com.whatsapp"),
    Twitter("com.twitter.android"),
    Instagram("com.instagram.android"),
    /** Any app, picked in a chooser. */
    Others(null);

    final String packageName;

    ShareOption(String packageName) {
        this.packageName = packageName;
    }
}
