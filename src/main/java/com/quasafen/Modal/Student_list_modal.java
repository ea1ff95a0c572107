/*
 * Plain holder for a contact's image, name, type and id; UserType can be set but has no getter.
 */
package com.quasafen.Modal;

/**
 * One contact of the message tabs and the search list.
 */
public class Student_list_modal {

    private String UserImage,Name,UserType,Id;

    public String getUserImage() {
        return UserImage;
    }

    public void setUserImage(String userImage) {
        UserImage = userImage;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setUserType(String userType) {
        UserType = userType;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }
}
