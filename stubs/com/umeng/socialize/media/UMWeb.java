/*
 * Stand-in for the closed Umeng share SDK: a web link to share, with its title, text and thumb.
 * Only the platform's app would read them; nothing here does.
 */
package com.umeng.socialize.media;

public class UMWeb {

    public UMWeb(String url) {
    }

    public void setTitle(String title) {
    }

    public void setDescription(String description) {
    }

    public void setThumb(UMImage thumb) {
    }
}
