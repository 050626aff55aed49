/*
 * Holds a zikr as the string made by Utility.serializeZikr, together with the Firebase key copied
 * from the given ZikrContainer. Both fields default to empty strings when the no-argument
 * constructor is used.
 */
package com.projects.alshell.zikr.models;

import com.projects.alshell.zikr.Utility;

import java.io.Serializable;

public class FirebaseZikrType implements Serializable {

    private String firebaseKey = "";
    private String encryptedZikr = "";

    public FirebaseZikrType(){}

    public FirebaseZikrType(ZikrContainer zikr){
        this.encryptedZikr  = Utility.serializeZikr(zikr);
        this.setFirebaseKey(zikr.getFirebaseKey());
    }

    public String getFirebaseKey(){
        return firebaseKey;
    }

    public void setFirebaseKey(String firebaseKey){
        this.firebaseKey = firebaseKey;
    }

    public void setEncryptedZikr(String encryptedZikr) {
        this.encryptedZikr = encryptedZikr;
    }

    public String getEncryptedZikr() {
        return encryptedZikr;
    }
}
