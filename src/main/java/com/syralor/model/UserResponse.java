/*
 * Carries one member row as Gson fills it from the members answer. The JSON key native maps onto
 * native_place because native is a reserved word in Java, and getFullName joins the three name
 * parts.
 */
package com.syralor.model;

import com.google.gson.annotations.SerializedName;

/**
 * One row of the members list. Every field is a String, including the yatra sum.
 */
public class UserResponse {
    private String user_id;
    private String firstname;
    private String middlename;
    private String lastname;
    private String image;
    /**
     * Without this annotation Gson would look for a key named native_place and leave the field
     * null.
     */
    @SerializedName("native") private String native_place;
    private String samaaj;
    private String is_active;
    private String sum_fast_text;

    public String getUser_id() {
        return user_id;
    }

    public String getImage() {
        return image;
    }

    public String getNative_place() {
        return native_place;
    }

    public String getSamaaj() {
        return samaaj;
    }

    public String getIs_active() {
        return is_active;
    }

    public String getSum_fast_text() {
        return sum_fast_text;
    }

    /**
     * The parts are separated by single spaces, and a null part comes out as the word null, as
     * Java string concatenation does.
     */
    public String getFullName() {
        return firstname+" "+middlename+" "+lastname;
    }
}
