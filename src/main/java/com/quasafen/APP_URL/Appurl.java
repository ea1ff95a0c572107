/*
 * Holds the server addresses as public static strings for other classes to read when they build
 * requests. SINGUP, LOGIN and FORGOT are bare path segments meant to follow BASEURL. Every other
 * field is a complete address. None of the fields are final, so an assignment anywhere changes the
 * value for every later reader.
 */
package com.quasafen.APP_URL;

public class Appurl {
    public static String BASEURL = "http://kids-portal.example/app/account/";
    public static String SINGUP = "create";
    public static String LOGIN = "signin";
    public static String FORGOT = "forgot";
    /**
     * Unlike its neighbours this address ends in a slash, so it can take a further path segment
     * appended to it.
     */
    public static String ClassStudents = "http://kids-portal.example/app/Teacher/ClassStudents/";
    public static String Getfeedbacks = "http://kids-portal.example/app/Teacher/getfeedbacks";
    public static String Student_event = "http://kids-portal.example/app/Teacher/getevents";
    public static String Unique_code = "http://kids-portal.example/app/Account/uniquecode_data";
    public static String Update_detail = "http://kids-portal.example/app/Teacher/updatedetail";
    public static String Reset_password = "http://kids-portal.example/app/Teacher/changepassword";
    public static String Givefeedback = "http://kids-portal.example/app/Teacher/givefeedback";
    public static String EVNEET_STORY = "http://kids-portal.example/app/Teacher/getEventStory";
    public static String Add_Story = "http://kids-portal.example/app/Teacher/addstory";
    public static String Feedback_option = "http://kids-portal.example/app/Teacher/feedbackoptions";
    public static String Student_Feedback = "http://kids-portal.example/app/Student/getfeedbacks";
    public static String Student_Feedback_list = "http://kids-portal.example/app/Student/getfeedback_list";
    public static String Student_Notification = "http://kids-portal.example/app/Account/getnotification";
    public static String MEssage =  "http://kids-portal.example/app/Teacher/StudentContactList";
    public static String Signout =  "http://kids-portal.example/app/Account/logout";
    public static String GET_MESSAGE =  "http://kids-portal.example/app/Teacher/getchatlist";
    public static String Send_message =  "http://kids-portal.example/app/Teacher/sendmessage";
    public static String Recent_activity =  "http://kids-portal.example/app/Account/recentactivities";
    public static String Check_account =  "http://kids-portal.example/app/Account/ValidateUser";
    public static String Delete_chat =  "http://kids-portal.example/app/Teacher/clearchat";
}
