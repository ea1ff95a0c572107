/*
 * Holds one feedback option's title and id as two mutable Strings, each written and read through
 * its own setter and getter with no checks.
 */
package com.quasafen.Modal;

public class Feedback_option {

    private  String Feedback_title,Feedback_id;

    public String getFeedback_title() {
        return Feedback_title;
    }

    public void setFeedback_title(String feedback_title) {
        Feedback_title = feedback_title;
    }

    public String getFeedback_id() {
        return Feedback_id;
    }

    public void setFeedback_id(String feedback_id) {
        Feedback_id = feedback_id;
    }
}
