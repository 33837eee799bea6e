package app.ads;

/**
 * Gender given in an ad request; anything other than male or female is UNKNOWN.
 */
public enum Gender {
    UNKNOWN,
    MALE,
    FEMALE
}
