/*
 * Collects an album's photos in two parallel lists filled together by addItem, plus setters for
 * its display data. Identity rests on name alone, so equals and hashCode ignore tag, cover,
 * timestamp and photos.
 */
package com.netease.loftercam.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * An album: name is the MediaStore bucket id (or "ALL"), tag the name shown, cover the path of the
 * photo shown for it, timestamp when its first photo was added, and its photos in the order added.
 * Two groups are equal when their names are equal, so a list can find an album by a probe.
 */
public class PhotoGroup {

    private String name;
    private String tag;
    private String cover;
    private long timestamp;
    /**
     * ids and labels grow together, so index i in both lists is the same photo.
     */
    private final List<Integer> ids = new ArrayList<>();
    private final List<Object> labels = new ArrayList<>();

    public void setName(String name) {
        this.name = name;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /** Adds a photo by its MediaStore id and file path. */
    public void addItem(int id, String path) {
        ids.add(id);
        labels.add(path);
    }

    /** The photo paths in the order added. */
    public List<Object> getLabels() {
        // Returns the live list, not a copy; changes made by the caller alter the group.
        return labels;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PhotoGroup)) {
            return false;
        }
        String other = ((PhotoGroup) o).name;
        // Two groups with null names are equal; a fresh PhotoGroup named "ALL" equals the filled
        // "ALL" album, so indexOf finds it.
        return name == null ? other == null : name.equals(other);
    }

    @Override
    public int hashCode() {
        return name == null ? 0 : name.hashCode();
    }
}
