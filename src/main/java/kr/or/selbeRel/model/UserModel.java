/*
 * Chat user record for Firebase Realtime Database: the public getters and setters plus the empty
 * constructor let the library map it to and from stored data, while id is kept only locally.
 */
package kr.or.selbeRel.model;

import com.google.firebase.database.Exclude;

public class UserModel {

    private String senderName;
    private String photo_profile;
    private String senderId;
    private String id;


    public UserModel() {
    }

    public UserModel(String senderName, String photo_profile, String senderId, String id) {

        this.senderName = senderName;
        this.photo_profile = photo_profile;
        this.id = id;
        this.senderId = senderId;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getPhoto_profile() {
        return photo_profile;
    }

    public void setPhoto_profile(String photo_profile) {
        this.photo_profile = photo_profile;
    }

    public String getSenderId() {return senderId;}

    public void setSenderId(String senderId) {this.senderId = senderId;}

    @Exclude
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
