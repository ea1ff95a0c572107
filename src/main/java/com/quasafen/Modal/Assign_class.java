/*
 * Holds a student's name, image and id, which are filled through setters, plus class id, name and
 * logo, which can only be read.
 */
package com.quasafen.Modal;

/**
 * One student of the class grid (FirstFragment, Student_list); the class getters serve Adapter_class.
 */
public class Assign_class {

    private String StudentName,UserImage,UserId;
    /**
     * These three fields have no setters in this class.
     */
    private String ClassId,ClassName,ClassLogo;

    public String getStudentName() {
        return StudentName;
    }

    public void setStudentName(String studentName) {
        StudentName = studentName;
    }

    public String getUserImage() {
        return UserImage;
    }

    public void setUserImage(String userImage) {
        UserImage = userImage;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public String getClassId() {
        return ClassId;
    }

    public String getClassName() {
        return ClassName;
    }

    public String getClassLogo() {
        return ClassLogo;
    }
}
