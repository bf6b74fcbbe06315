/*
 * Read-only version reply: the fields have getters but no setters, so values arrive only through
 * deserialization. A field missing from the JSON stays null, and currentMandatoryUpdate then reads
 * false, so false can also mean the field was absent.
 */
package com.dordavik.manager.entity;

/**
 * Newest version as the server answers it (the data of HttpResult), filled by Gson.
 */
public class UpdateVersionEntity {
    private String version;
    private String lessThanMandatoryUpdate;
    private boolean currentMandatoryUpdate;
    private String updateTitle;
    private String updateContent;
    private String url;

    public String getVersion() {
        return version;
    }

    public String getLessThanMandatoryUpdate() {
        return lessThanMandatoryUpdate;
    }

    public boolean getCurrentMandatoryUpdate() {
        return currentMandatoryUpdate;
    }

    public String getUpdateTitle() {
        return updateTitle;
    }

    public String getUpdateContent() {
        return updateContent;
    }

    public String getUrl() {
        return url;
    }
}
