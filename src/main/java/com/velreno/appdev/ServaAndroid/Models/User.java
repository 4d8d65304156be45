/*
 * Holds a user's identity, made of uid, email, username and full real name, and an optional list
 * of friends' usernames, all freely readable and replaceable through getters and setters.
 */
package com.velreno.appdev.ServaAndroid.Models;

import java.util.List;

public class User {

    private String uid;
    private String email;
    private String username;
    private String fullRealName;

    private List<String> friendUserNameList;

    /**
     * Leaves friendUserNameList null, so getFriendUserNameList returns null until the setter runs.
     */
    public User(String uid, String email, String username, String fullRealName) {
        this.uid = uid;
        this.email = email;
        this.username = username;
        this.fullRealName = fullRealName;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show through this user.
     */
    public User(String uid, String email, String username, String fullRealName, List<String> friendUserNameList) {
        this.uid = uid;
        this.email = email;
        this.username = username;
        this.fullRealName = fullRealName;
        this.friendUserNameList = friendUserNameList;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Returns the stored list reference, not a copy; null when built by the four-argument
     * constructor and never set.
     */
    public List<String> getFriendUserNameList() {
        return friendUserNameList;
    }

    public void setFriendUserNameList(List<String> friendUserNameList) {
        this.friendUserNameList = friendUserNameList;
    }

    public String getFullRealName() {
        return fullRealName;
    }

    public void setFullRealName(String fullRealName) {
        this.fullRealName = fullRealName;
    }
}
