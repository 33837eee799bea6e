package app.ads.mediation;

import android.location.Location;

import app.ads.Gender;

import java.util.Date;
import java.util.Set;

/**
 * What an ad request tells about its user: birthday, gender, keywords, test mode and location.
 */
public final class UserInfo {

    public final Date birthday;
    public final Gender gender;
    public final Set<String> keywords;
    public final boolean isTesting;
    public final Location location;

    public UserInfo(Date birthday, Gender gender, Set<String> keywords, boolean isTesting, Location location) {
        this.birthday = birthday;
        this.gender = gender;
        this.keywords = keywords;
        this.isTesting = isTesting;
        this.location = location;
    }
}
