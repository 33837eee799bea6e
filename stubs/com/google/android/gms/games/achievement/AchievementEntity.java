// Stand-in for Play services' com.google.android.gms.games.achievement.AchievementEntity (not
// served): the constructor, fields and getters that
// games.achievement.parcel.AchievementEntityCreator reads and writes, nothing more.
package com.google.android.gms.games.achievement;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import games.achievement.parcel.AchievementEntityCreator;

import com.google.android.gms.games.PlayerEntity;

/**
 * Unlike Play services' AchievementEntity, this class implements only Parcelable and not the
 * Achievement interface, so it cannot be passed where an Achievement is expected; parceling goes
 * through the app's AchievementEntityCreator instead of Play services' own creator.
 */
public class AchievementEntity implements Parcelable {
    public static final Parcelable.Creator<AchievementEntity> CREATOR = new AchievementEntityCreator();

    private final String externalId;
    private final int type;
    private final String name;
    private final String description;
    private final Uri unlockedImageUri;
    private final String unlockedImageUrl;
    private final Uri revealedImageUri;
    private final String revealedImageUrl;
    private final int totalSteps;
    private final String formattedTotalSteps;
    private final PlayerEntity owner;
    private final int state;
    private final int currentSteps;
    private final String formattedCurrentSteps;
    private final long xpValue;
    private final long lastUpdatedTime;
    private final int versionCode;

    public AchievementEntity(int versionCode, String externalId, int type, String name, String description,
            Uri unlockedImageUri, String unlockedImageUrl, Uri revealedImageUri, String revealedImageUrl,
            int totalSteps, String formattedTotalSteps, PlayerEntity owner, int state, int currentSteps,
            String formattedCurrentSteps, long xpValue, long lastUpdatedTime) {
        this.externalId = externalId;
        this.type = type;
        this.name = name;
        this.description = description;
        this.unlockedImageUri = unlockedImageUri;
        this.unlockedImageUrl = unlockedImageUrl;
        this.revealedImageUri = revealedImageUri;
        this.revealedImageUrl = revealedImageUrl;
        this.totalSteps = totalSteps;
        this.formattedTotalSteps = formattedTotalSteps;
        this.owner = owner;
        this.state = state;
        this.currentSteps = currentSteps;
        this.formattedCurrentSteps = formattedCurrentSteps;
        this.xpValue = xpValue;
        this.lastUpdatedTime = lastUpdatedTime;
        this.versionCode = versionCode;
    }

    public String N() {
        return externalId;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public Uri R() {
        return unlockedImageUri;
    }

    public String E0() {
        return unlockedImageUrl;
    }

    public Uri W() {
        return revealedImageUri;
    }

    public String S0() {
        return revealedImageUrl;
    }

    public int g0() {
        return totalSteps;
    }

    public String b0() {
        return formattedTotalSteps;
    }

    public PlayerEntity h() {
        return owner;
    }

    public int getState() {
        return state;
    }

    public int m0() {
        return currentSteps;
    }

    public String H0() {
        return formattedCurrentSteps;
    }

    public long f() {
        return xpValue;
    }

    public long l0() {
        return lastUpdatedTime;
    }

    public int a() {
        return versionCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        AchievementEntityCreator.writeEntity(this, out, flags);
    }
}
