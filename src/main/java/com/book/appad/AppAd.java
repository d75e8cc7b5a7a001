package com.book.appad;

/**
 * A promoted app as the backend lists it.
 */
public class AppAd {
    /**
     * Gson fills these from the backend list and from the stored JSON; there are no setters.
     */
    private String id;
    private String name;
    private String text;
    private String url;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getText() {
        return text;
    }

    public String getUrl() {
        return url;
    }
}
