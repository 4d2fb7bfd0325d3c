/*
 * A plain holder of one user card's fields, with getters and setters, in the shape PersonDao saves
 * as one row.
 */
package com.lormedex.calridex.database.model;

/**
 * 本地保存的用户名片。
 */
public class PersonInfo {

    /**
     * PersonDao saves this as 1 or 0, and verified the same way.
     */
    private boolean attention;
    private String headPic;
    private int level;
    private int moderatorLevel;
    private String nickname;
    /**
     * Saved as an INTEGER exactly as given; no values are checked here.
     */
    private int sex;
    /**
     * The primary key of the saved row; saving a second card with the same uid replaces the first.
     */
    private String uid;
    private boolean verified;

    public void setAttention(boolean attention) {
        this.attention = attention;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setModeratorLevel(int moderatorLevel) {
        this.moderatorLevel = moderatorLevel;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public boolean isAttention() {
        return attention;
    }

    public String getHeadPic() {
        return headPic;
    }

    public int getLevel() {
        return level;
    }

    public int getModeratorLevel() {
        return moderatorLevel;
    }

    public String getNickname() {
        return nickname;
    }

    public int getSex() {
        return sex;
    }

    public String getUid() {
        return uid;
    }

    public boolean isVerified() {
        return verified;
    }
}
