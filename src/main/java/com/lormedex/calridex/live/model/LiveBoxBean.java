/*
 * Holds one box in the room, its id and picture. Equality and hashing use boxId alone, so lists
 * and sets treat two copies of the same box as one.
 */
package com.lormedex.calridex.live.model;

import com.google.gson.annotations.SerializedName;

/**
 * 直播间里的一个宝箱。
 */
public class LiveBoxBean {

    @SerializedName("boxId")
    public String boxId;

    @SerializedName("pic")
    public String pic;

    @Override
    public boolean equals(Object o) {
        // pic plays no part, so a box whose picture changed still matches the same id.
        return o instanceof LiveBoxBean && boxId != null && boxId.equals(((LiveBoxBean) o).boxId);
    }

    @Override
    public int hashCode() {
        // A null id hashes to 0; equal ids give equal hashes, as equals requires.
        return boxId == null ? 0 : boxId.hashCode();
    }
}
