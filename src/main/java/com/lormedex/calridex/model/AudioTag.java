/*
 * A Gson-mapped tag with an id and a name, plus a transient selected flag that Gson skips, so it
 * is neither read from nor written to JSON. equals and hashCode use only the id, so two tags with
 * the same id but different names or selection count as one in sets and in contains().
 */
package com.lormedex.calridex.model;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * A tag of an audio (game) live, from the pre-live config. Two tags are equal when their ids are.
 * selected is local state.
 */
public class AudioTag {

    @SerializedName("id")
    private String id;

    @SerializedName("name")
    private String name;

    private transient boolean selected;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public boolean equals(Object o) {
        // Objects.equals makes two tags that both have a null id equal.
        return o instanceof AudioTag && Objects.equals(id, ((AudioTag) o).id);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(id);
    }
}
