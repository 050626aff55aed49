/*
 * Serializable model of one zikr. It holds its text, description, count, private and verified
 * flags, audio settings, star count, Firebase key, local id and date added.
 */
package com.projects.alshell.zikr.models;

import java.io.Serializable;

public class ZikrContainer implements Serializable {

    /**
     * New entries start private and unverified, with id, dateAdded and starredCount at 0 until
     * set.
     */
    private long id = 0;
    private String firebaseKey = "";
    /**
     * count has no initializer, and each constructor sets it.
     */
    private long count;
    private String zikr;
    private String description;
    private long starredCount = 0;
    private boolean isPrivate = true;
    private boolean isVerified = false;
    private long dateAdded = 0;
    private boolean isAudioZikr = false;
    private String audioFilePath = "";


    /**
     * Empty strings and a zero count keep the getters from returning null for a blank entry. The
     * three-argument constructor stores its arguments as given, null included.
     */
    public ZikrContainer(){
        this.count = 0;
        this.zikr = "";
        this.description = "";
    }

    public ZikrContainer(long count, String zikr, String description){
        this.count = count;
        this.zikr = zikr;
        this.description = description;
    }

    public void setId(long id){
        this.id = id;
    }

    public long getId(){
        return id;
    }

    public void setDateAdded(long date){
        this.dateAdded = date;
    }

    public long getDateAdded(){
        return dateAdded;
    }

    public long getCount(){
        return this.count;
    }

    /**
     * Returns the text stored by setZikr or the constructor.
     */
    public String getZikrToRecite(){
        return this.zikr;
    }

    public String getDescription(){
        return description;
    }

    public void setStarredCount(long starred_count){
        this.starredCount = starred_count;
    }

    public boolean isPrivate(){
        return this.isPrivate;
    }

    public boolean isVerified(){
        return this.isVerified;
    }

    public long getStarredCount(){
        return starredCount;
    }

    public void setAudioZikr(boolean isAudioZikr){
        this.isAudioZikr = isAudioZikr;
    }

    public boolean isAudioZikr(){
        return this.isAudioZikr;
    }

    public void setAudioFilePath(String path){
        this.audioFilePath = path;
    }

    public String getAudioFilePath(){
        return this.audioFilePath;
    }

    public void setVerified(boolean verified){
        this.isVerified = verified;
    }

    public void setFirebaseKey(String firebaseKey){
        this.firebaseKey = firebaseKey;
    }

    public String getFirebaseKey(){
        return this.firebaseKey;
    }

    public void setPrivate(boolean isPrivate){
        this.isPrivate = isPrivate;
    }

    public void setZikr(String zikr){
        this.zikr = zikr;
    }

    public void setDescription(String desc){
        this.description = desc;
    }

    public void setCount(long count){
        this.count = count;
    }

    /**
     * Only count, text and description appear here, and id, keys and flags are left out.
     */
    @Override
    public String toString() {
        return "Zikr Count : " + count +", Name : " + zikr + ", DESC : " + description;
    }

}
