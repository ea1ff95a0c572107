/*
 * Holds feedback data for display as plain String fields in four separate groups. The first is a
 * base feedback summary, and the second is an improvements_ summary with the same five kinds of
 * value. The third is a postive_list record of twelve values, and the fourth is an improvment_list
 * record with the same twelve. Each field has one getter and one setter that store and return it
 * unchanged, with no validation, parsing or shared state between groups. Nothing ties the groups
 * together, so one instance can carry one, several or all of them, and any field never set reads
 * as null.
 */
package com.quasafen.Modal;

public class Postive_modal {

    /**
     * This first group holds the summary values. feedcount is a String, so a caller that needs a
     * number must parse it and handle null or non-numeric text itself.
     */
    private  String feedbackTitle,feedbackLogo,feedbackType,feedcount,FeedbackId;

    public String getFeedbackId() {
        return FeedbackId;
    }

    /**
     * The parameter feedbackId differs from the field FeedbackId only by case, and Java
     * identifiers are case-sensitive, so the plain assignment writes the field without needing
     * this.
     */
    public void setFeedbackId(String feedbackId) {
        FeedbackId = feedbackId;
    }

    /**
     * The improvements_ accessors appear above their field declaration. Java allows a field to be
     * declared anywhere in the class body, so these methods compile and use the field declared
     * further down.
     */
    public String getImprovements_feedbackTitle() {
        return improvements_feedbackTitle;
    }

    public void setImprovements_feedbackTitle(String improvements_feedbackTitle) {
        this.improvements_feedbackTitle = improvements_feedbackTitle;
    }

    public String getImprovements_feedbackLogo() {
        return improvements_feedbackLogo;
    }

    public void setImprovements_feedbackLogo(String improvements_feedbackLogo) {
        this.improvements_feedbackLogo = improvements_feedbackLogo;
    }

    public String getImprovements_feedbackType() {
        return improvements_feedbackType;
    }

    public void setImprovements_feedbackType(String improvements_feedbackType) {
        this.improvements_feedbackType = improvements_feedbackType;
    }

    public String getImprovements_feedcount() {
        return improvements_feedcount;
    }

    public void setImprovements_feedcount(String improvements_feedcount) {
        this.improvements_feedcount = improvements_feedcount;
    }

    /**
     * Unlike getFeedbackId in the first group, this accessor ends in feedbackid with a lower-case
     * i. The two summary groups therefore do not share one naming pattern, and callers must use
     * each name exactly as spelled.
     */
    public String getImprovements_feedbackid() {
        return improvements_feedbackid;
    }

    public void setImprovements_feedbackid(String improvements_feedbackid) {
        this.improvements_feedbackid = improvements_feedbackid;
    }

    /**
     * This second group holds the same five kinds of value as the first summary. Because they sit
     * in separate fields, both summaries can be held on one object without overwriting each other.
     */
    private  String improvements_feedbackTitle,improvements_feedbackLogo,improvements_feedbackType,improvements_feedcount,improvements_feedbackid;

    public String getFeedbackTitle() {
        return feedbackTitle;
    }

    public void setFeedbackTitle(String feedbackTitle) {
        this.feedbackTitle = feedbackTitle;
    }

    public String getFeedbackLogo() {
        return feedbackLogo;
    }

    public void setFeedbackLogo(String feedbackLogo) {
        this.feedbackLogo = feedbackLogo;
    }

    public String getFeedbackType() {
        return feedbackType;
    }

    public void setFeedbackType(String feedbackType) {
        this.feedbackType = feedbackType;
    }

    /**
     * Returns the count exactly as it was set, still as text; no default such as zero is supplied
     * when it was never set.
     */
    public String getFeedcount() {
        return feedcount;
    }

    public void setFeedcount(String feedcount) {
        this.feedcount = feedcount;
    }

    /**
     * This third group holds twelve values for one postive_list entry: several ids, a description,
     * creation time text, a deleted flag, a title, a logo, a type and a teacher name. All are
     * Strings, and none is parsed.
     */
    private String postive_listsfeedId;
    private String postive_listfeedbackId;
    private String postive_liststudentId;
    private String postive_listteacherId;
    private String postive_listfeedbackBy;
    private String postive_listfeedDescription;
    private String postive_listcreatedOn;
    /**
     * The deleted flag is text rather than a boolean, so the class neither interprets it nor
     * filters on it, and any check is left to the caller.
     */
    private String postive_listisDeleted;
    private String postive_listfeedbackTitle;
    private String postive_listfeedbackLogo;
    private String postive_listfeedbackType;
    private String postive_listteacherName;

    /**
     * The id field is spelled postive_listsfeedId, with lists rather than list, and its getter and
     * setter carry the same spelling, so callers must match it exactly.
     */
    public String getPostive_listsfeedId() {
        return postive_listsfeedId;
    }

    public void setPostive_listsfeedId(String postive_listsfeedId) {
        this.postive_listsfeedId = postive_listsfeedId;
    }

    public String getPostive_listfeedbackId() {
        return postive_listfeedbackId;
    }

    public void setPostive_listfeedbackId(String postive_listfeedbackId) {
        this.postive_listfeedbackId = postive_listfeedbackId;
    }

    public String getPostive_liststudentId() {
        return postive_liststudentId;
    }

    public void setPostive_liststudentId(String postive_liststudentId) {
        this.postive_liststudentId = postive_liststudentId;
    }

    public String getPostive_listteacherId() {
        return postive_listteacherId;
    }

    public void setPostive_listteacherId(String postive_listteacherId) {
        this.postive_listteacherId = postive_listteacherId;
    }

    public String getPostive_listfeedbackBy() {
        return postive_listfeedbackBy;
    }

    public void setPostive_listfeedbackBy(String postive_listfeedbackBy) {
        this.postive_listfeedbackBy = postive_listfeedbackBy;
    }

    public String getPostive_listfeedDescription() {
        return postive_listfeedDescription;
    }

    public void setPostive_listfeedDescription(String postive_listfeedDescription) {
        this.postive_listfeedDescription = postive_listfeedDescription;
    }

    /**
     * The creation time is stored and returned as unparsed text, so any date formatting or
     * ordering happens outside this class.
     */
    public String getPostive_listcreatedOn() {
        return postive_listcreatedOn;
    }

    public void setPostive_listcreatedOn(String postive_listcreatedOn) {
        this.postive_listcreatedOn = postive_listcreatedOn;
    }

    public String getPostive_listisDeleted() {
        return postive_listisDeleted;
    }

    public void setPostive_listisDeleted(String postive_listisDeleted) {
        this.postive_listisDeleted = postive_listisDeleted;
    }

    public String getPostive_listfeedbackTitle() {
        return postive_listfeedbackTitle;
    }

    public void setPostive_listfeedbackTitle(String postive_listfeedbackTitle) {
        this.postive_listfeedbackTitle = postive_listfeedbackTitle;
    }

    public String getPostive_listfeedbackLogo() {
        return postive_listfeedbackLogo;
    }

    public void setPostive_listfeedbackLogo(String postive_listfeedbackLogo) {
        this.postive_listfeedbackLogo = postive_listfeedbackLogo;
    }

    public String getPostive_listfeedbackType() {
        return postive_listfeedbackType;
    }

    public void setPostive_listfeedbackType(String postive_listfeedbackType) {
        this.postive_listfeedbackType = postive_listfeedbackType;
    }

    public String getPostive_listteacherName() {
        return postive_listteacherName;
    }

    public void setPostive_listteacherName(String postive_listteacherName) {
        this.postive_listteacherName = postive_listteacherName;
    }


    /**
     * This fourth group holds the same twelve kinds of value as the postive_list group, under the
     * improvment_list prefix. One object can therefore hold a positive entry and an improvement
     * entry side by side.
     */
    private String improvment_listsfeedId;
    private String improvment_listfeedbackId;
    private String improvment_liststudentId;
    private String improvment_listteacherId;
    private String improvment_listfeedbackBy;
    private String improvment_listfeedDescription;
    private String improvment_listcreatedOn;
    private String improvment_listisDeleted;
    private String improvment_listfeedbackTitle;
    private String improvment_listfeedbackLogo;
    private String improvment_listfeedbackType;
    private String improvment_listteacherName;

    /**
     * This follows the same spelling pattern as the third group: the id field is
     * improvment_listsfeedId with lists, while every other field in this group uses list.
     */
    public String getImprovment_listsfeedId() {
        return improvment_listsfeedId;
    }

    public void setImprovment_listsfeedId(String improvment_listsfeedId) {
        this.improvment_listsfeedId = improvment_listsfeedId;
    }

    public String getImprovment_listfeedbackId() {
        return improvment_listfeedbackId;
    }

    public void setImprovment_listfeedbackId(String improvment_listfeedbackId) {
        this.improvment_listfeedbackId = improvment_listfeedbackId;
    }

    public String getImprovment_liststudentId() {
        return improvment_liststudentId;
    }

    public void setImprovment_liststudentId(String improvment_liststudentId) {
        this.improvment_liststudentId = improvment_liststudentId;
    }

    public String getImprovment_listteacherId() {
        return improvment_listteacherId;
    }

    public void setImprovment_listteacherId(String improvment_listteacherId) {
        this.improvment_listteacherId = improvment_listteacherId;
    }

    public String getImprovment_listfeedbackBy() {
        return improvment_listfeedbackBy;
    }

    public void setImprovment_listfeedbackBy(String improvment_listfeedbackBy) {
        this.improvment_listfeedbackBy = improvment_listfeedbackBy;
    }

    public String getImprovment_listfeedDescription() {
        return improvment_listfeedDescription;
    }

    public void setImprovment_listfeedDescription(String improvment_listfeedDescription) {
        this.improvment_listfeedDescription = improvment_listfeedDescription;
    }

    public String getImprovment_listcreatedOn() {
        return improvment_listcreatedOn;
    }

    public void setImprovment_listcreatedOn(String improvment_listcreatedOn) {
        this.improvment_listcreatedOn = improvment_listcreatedOn;
    }

    public String getImprovment_listisDeleted() {
        return improvment_listisDeleted;
    }

    public void setImprovment_listisDeleted(String improvment_listisDeleted) {
        this.improvment_listisDeleted = improvment_listisDeleted;
    }

    public String getImprovment_listfeedbackTitle() {
        return improvment_listfeedbackTitle;
    }

    public void setImprovment_listfeedbackTitle(String improvment_listfeedbackTitle) {
        this.improvment_listfeedbackTitle = improvment_listfeedbackTitle;
    }

    public String getImprovment_listfeedbackLogo() {
        return improvment_listfeedbackLogo;
    }

    public void setImprovment_listfeedbackLogo(String improvment_listfeedbackLogo) {
        this.improvment_listfeedbackLogo = improvment_listfeedbackLogo;
    }

    public String getImprovment_listfeedbackType() {
        return improvment_listfeedbackType;
    }

    public void setImprovment_listfeedbackType(String improvment_listfeedbackType) {
        this.improvment_listfeedbackType = improvment_listfeedbackType;
    }

    public String getImprovment_listteacherName() {
        return improvment_listteacherName;
    }

    /**
     * Like every setter here, this only overwrites its own field; passing null clears it, and no
     * other group is touched.
     */
    public void setImprovment_listteacherName(String improvment_listteacherName) {
        this.improvment_listteacherName = improvment_listteacherName;
    }
}
