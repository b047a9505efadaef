package jp.co.valvilio.sdtd.user.member;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import jp.co.valvilio.sdtd.user.R;
import jp.co.valvilio.sdtd.user.account.AccountInfo;

/**
 * Contains information about the names of the user.
 */
public class NameInfo implements Parcelable {
    //region FIELDS
    private final String firstName;
    private final String lastName;
    //endregion

    //region METHODS
    /**
     * Creates a new instance of {@link NameInfo}.
     *
     * @param firstName The user's first name.
     * @param lastName  The user's last name.
     */
    public NameInfo(String firstName, String lastName) {
        this.firstName = firstName;
        this.lastName = lastName;
    }

    /**
     * Gets the user's first name.
     *
     * @return The user's first name.
     */
    public String getFirstName() {
        return firstName;
    }

    /**
     * Gets the user's last name.
     *
     * @return The user's last name.
     */
    public String getLastName() {
        return lastName;
    }

    /**
     * Gets the user's display name.
     *
     * @param context  A Context object.
     * @param fallback The value returned when the user's first name is empty.
     * @return The user's name.
     */
    public String getDisplayName(Context context, String fallback) {
        // An empty or null first name always gives the fallback, even when a last name is present.
        if (TextUtils.isEmpty(firstName)) {
            return fallback;
        } else {
            // Without a last name the first name is returned as it is, without the formatted
            // resource.
            if (TextUtils.isEmpty(lastName)) {
                return firstName;
            } else {
                // The order of the two names comes from the user__displayname resource; trim
                // removes spacing the format adds around names.
                return context.getResources().getString(
                    R.string.user__displayname,
                    firstName, lastName
                ).trim();
            }
        }
    }

    /**
     * Create an instance of {@link NameInfo} from an AccountInfo object.
     *
     * @return A name info object.
     */
    public static NameInfo fromAccountInfo(AccountInfo accountInfo) {
        // A null accountInfo gives a NameInfo whose names are both null.
        String firstName = accountInfo == null
            ? null
            : accountInfo.getValue("_firstName", null);
        String lastName = accountInfo == null
            ? null
            : accountInfo.getValue("_lastName", null);

        return new NameInfo(firstName, lastName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor.
        dest.writeString(firstName);
        dest.writeString(lastName);
    }

    public static final Creator<NameInfo> CREATOR = new Creator<NameInfo>() {
        @Override
        public NameInfo createFromParcel(Parcel in) {
            return new NameInfo(in);
        }

        @Override
        public NameInfo[] newArray(int size) {
            return new NameInfo[size];
        }
    };

    /**
     * Reads fields in the order writeToParcel writes them: first name, then last name.
     */
    private NameInfo(Parcel in) {
        firstName = in.readString();
        lastName = in.readString();
    }
    //endregion
}
