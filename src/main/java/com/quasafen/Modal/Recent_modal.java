/*
 * Holds two unrelated sets of display text as Strings. One is a story record with a user image,
 * title, description, upload type, and first and last name. The other is a message record with a
 * name, image, description and creation time. Each field is set and read through its own getter
 * and setter with no checks, and any field not set stays null.
 */
package com.quasafen.Modal;

public class Recent_modal {

    /**
     * The story fields start with a capital letter while their setter parameters start in lower
     * case. Since Java is case-sensitive, the setters assign the fields directly without this.
     */
    private  String Story_UserImage,StoryTitle,StoryDescription,UploadType,Story_firstname,Story_lastname;

    public String getStory_UserImage() {
        return Story_UserImage;
    }

    public void setStory_UserImage(String story_UserImage) {
        Story_UserImage = story_UserImage;
    }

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

    public String getUploadType() {
        return UploadType;
    }

    public void setUploadType(String uploadType) {
        UploadType = uploadType;
    }

    public String getStory_firstname() {
        return Story_firstname;
    }

    public void setStory_firstname(String story_firstname) {
        Story_firstname = story_firstname;
    }

    public String getStory_lastname() {
        return Story_lastname;
    }

    public void setStory_lastname(String story_lastname) {
        Story_lastname = story_lastname;
    }


    /**
     * These four fields have package-private access, so classes in com.quasafen.Modal can
     * read or write them directly without going through the setters.
     */
    String message_name;
    String message_image;
    String message_description;
    String CreatedOn_msg ;

    public String getMessage_name() {
        return message_name;
    }

    public void setMessage_name(String message_name) {
        this.message_name = message_name;
    }

    public String getMessage_image() {
        return message_image;
    }

    public void setMessage_image(String message_image) {
        this.message_image = message_image;
    }

    public String getMessage_description() {
        return message_description;
    }

    public void setMessage_description(String message_description) {
        this.message_description = message_description;
    }

    /**
     * CreatedOn_msg holds the message time as unparsed text, so formatting and ordering are left
     * to callers.
     */
    public String getCreatedOn_msg() {
        return CreatedOn_msg;
    }

    public void setCreatedOn_msg(String createdOn_msg) {
        CreatedOn_msg = createdOn_msg;
    }
}
