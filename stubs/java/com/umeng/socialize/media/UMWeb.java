/* Stand-in for com.umeng.socialize.media.UMWeb (Umeng share SDK): a web link to share. Nothing can be shared here,
 * so only the link and title are kept, to name the share in its error. */
package com.umeng.socialize.media;

public class UMWeb {
    private final String url;
    private String title;

    public UMWeb(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
    }

    public void setThumb(UMImage thumb) {
    }

    @Override
    public String toString() {
        return title + " (" + url + ")";
    }
}
