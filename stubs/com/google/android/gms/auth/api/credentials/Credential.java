// Stand-in for Play services Smart Lock (com.google.android.gms:play-services-auth, not served as a jar).
// A saved user id and password with the user's names.
package com.google.android.gms.auth.api.credentials;

import android.os.Parcel;
import android.os.Parcelable;

public class Credential implements Parcelable {
    private final String id;
    private final String name;
    private final String givenName;
    private final String familyName;
    private final String password;

    /**
     * Public here; Play services builds a Credential through Credential.Builder.
     */
    public Credential(String id, String name, String givenName, String familyName, String password) {
        this.id = id;
        this.name = name;
        this.givenName = givenName;
        this.familyName = familyName;
        this.password = password;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getGivenName() {
        return givenName;
    }

    public String getFamilyName() {
        return familyName;
    }

    public String getPassword() {
        return password;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(givenName);
        dest.writeString(familyName);
        dest.writeString(password);
    }

    public static final Creator<Credential> CREATOR = new Creator<Credential>() {
        @Override
        public Credential createFromParcel(Parcel in) {
            return new Credential(in.readString(), in.readString(), in.readString(), in.readString(), in.readString());
        }

        @Override
        public Credential[] newArray(int size) {
            return new Credential[size];
        }
    };
}
