/*
 * Carries one notification's data as eleven String fields, each exposed through a plain getter and
 * setter that store and return the value unchanged. No constructor sets anything, so every field
 * reads null until its setter runs, and callers fill the object field by field.
 */
package com.quasafen.Modal;

public class Notification_modal {
   private String nId;
    private String nTitle;
     private String nType;
     private String nTypeId;
     private String nBy;
     private String nFromId;
     private String nToId;
     private String nFor;
     /**
      * isDeleted is a String rather than a boolean, so any check on it is a string comparison made
      * by the caller; this class never reads or interprets it.
      */
     private String isDeleted;
     private String byUserName;
     private String byUserImage;

    /**
     * The accessors capitalize the whole n prefix, so the field nId is reached through getNId and
     * setNId, and the other n-prefixed fields follow the same pattern.
     */
    public String getNId() {
        return nId;
    }

    public void setNId(String nId) {
        this.nId = nId;
    }

    public String getNTitle() {
        return nTitle;
    }

    public void setNTitle(String nTitle) {
        this.nTitle = nTitle;
    }

    public String getNType() {
        return nType;
    }

    public void setNType(String nType) {
        this.nType = nType;
    }

    public String getNTypeId() {
        return nTypeId;
    }

    public void setNTypeId(String nTypeId) {
        this.nTypeId = nTypeId;
    }

    public String getNBy() {
        return nBy;
    }

    public void setNBy(String nBy) {
        this.nBy = nBy;
    }

    public String getNFromId() {
        return nFromId;
    }

    public void setNFromId(String nFromId) {
        this.nFromId = nFromId;
    }

    public String getNToId() {
        return nToId;
    }

    public void setNToId(String nToId) {
        this.nToId = nToId;
    }

    public String getNFor() {
        return nFor;
    }

    public void setNFor(String nFor) {
        this.nFor = nFor;
    }

    public String getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(String isDeleted) {
        this.isDeleted = isDeleted;
    }

    public String getByUserName() {
        return byUserName;
    }

    public void setByUserName(String byUserName) {
        this.byUserName = byUserName;
    }

    public String getByUserImage() {
        return byUserImage;
    }

    public void setByUserImage(String byUserImage) {
        this.byUserImage = byUserImage;
    }
}
