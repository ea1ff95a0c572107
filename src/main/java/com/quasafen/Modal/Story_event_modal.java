/*
 * Plain holder for one story's text, media and uploader fields, each with a getter and a setter
 * and no checks on the values.
 */
package com.quasafen.Modal;

/**
 * One story of an event (Full_story_detail, Full_event_detail_adapter). StoryImage is the image or
 * the video URL, as UploadType says.
 */
public class Story_event_modal {

    /**
     * All six fields are null until set, because nothing here assigns defaults, so readers should
     * expect null for any field the builder did not fill.
     */
    private String StoryTitle,StoryDescription,StoryImage,CreatedUserImage,Thumbnail,UploadType;

    public String getStoryTitle() {
        return StoryTitle;
    }

    public void setStoryTitle(String storyTitle) {
        StoryTitle = storyTitle;
    }

    public String getStoryDescription() {
        return StoryDescription;
    }

    public void setStoryDescription(String storyDescription) {
        StoryDescription = storyDescription;
    }

    public String getStoryImage() {
        return StoryImage;
    }

    public void setStoryImage(String storyImage) {
        StoryImage = storyImage;
    }

    public String getCreatedUserImage() {
        return CreatedUserImage;
    }

    public void setCreatedUserImage(String createdUserImage) {
        CreatedUserImage = createdUserImage;
    }

    public String getThumbnail() {
        return Thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        Thumbnail = thumbnail;
    }

    public String getUploadType() {
        return UploadType;
    }

    public void setUploadType(String uploadType) {
        UploadType = uploadType;
    }
}
