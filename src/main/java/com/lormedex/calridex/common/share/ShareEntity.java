package com.lormedex.calridex.common.share;

/**
 * What a share sends: a web link with its title, text and picture.
 */
public class ShareEntity {

    public String title;
    public String content;
    public String url;
    public String imageUrl;
}
