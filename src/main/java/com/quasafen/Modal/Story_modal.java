/*
 * Plain holder for one event's fields plus one feedback option id and title. Several fields have
 * setters only, so through this class they can be stored but not read back.
 */
package com.quasafen.Modal;

/**
 * One event of the events grid (Story_fragment, Story_event_adapter); Add_skill also fills the
 * feedback option pair.
 */
public class Story_modal {

    /**
     * EventDescription, TeacherId, AdminId and CreatedBy have setters and no getters. CreatedOn is
     * kept as the text it was given, with no date parsing here.
     */
    private String EventId,EventTitle,EventDescription,EventImage,TeacherId,AdminId,CreatedOn,CreatedBy;
    /**
     * The feedback pair is write-only here: both fields have setters and no getters.
     */
    private String FeedbackId_list_id,FeedbackTitle_list;

    public String getEventId() {
        return EventId;
    }

    public void setEventId(String eventId) {
        EventId = eventId;
    }

    public String getEventTitle() {
        return EventTitle;
    }

    public void setEventTitle(String eventTitle) {
        EventTitle = eventTitle;
    }

    public void setEventDescription(String eventDescription) {
        EventDescription = eventDescription;
    }

    public String getEventImage() {
        return EventImage;
    }

    public void setEventImage(String eventImage) {
        EventImage = eventImage;
    }

    public void setTeacherId(String teacherId) {
        TeacherId = teacherId;
    }

    public void setAdminId(String adminId) {
        AdminId = adminId;
    }

    public String getCreatedOn() {
        return CreatedOn;
    }

    public void setCreatedOn(String createdOn) {
        CreatedOn = createdOn;
    }

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }

    public void setFeedbackId_list_id(String feedbackId_list_id) {
        FeedbackId_list_id = feedbackId_list_id;
    }

    public void setFeedbackTitle_list(String feedbackTitle_list) {
        FeedbackTitle_list = feedbackTitle_list;
    }
}
