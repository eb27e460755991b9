/*
 * Carries one user's profile as Gson maps it from JSON: each field name matches a JSON key, and
 * the one key that is a Java keyword is remapped by annotation. Every scalar value, including
 * dates, counts and flags, is kept as a String, so callers parse as needed. SyralorApplication
 * holds one instance in memory through its user-details setter and getter. toString and
 * getFullName build display strings from the fields.
 */
package com.syralor.model;

import com.google.gson.annotations.SerializedName;

public class UserDetailsResponse {
    private String state;
    private String lastname;
    private String city;
    private String emergency_contact_phone;
    private String gender;
    private String user_id;
    /**
     * other_yatra_1 to other_yatra_7 are seven separate fields with their own getters and setters,
     * not an array, so adding an eighth needs a new field, an accessor pair and a toString entry.
     */
    private String other_yatra_1;
    /**
     * relative_reference_id and relative_reference_id2 are two independent string fields, read and
     * written separately.
     */
    private String relative_reference_id;
    private String phone_whatsapp;
    private String other_yatra_2;
    /**
     * yatra_completed and yatra_total arrive as strings, so any arithmetic must parse them first;
     * Integer.parseInt throws on null or non-numeric text.
     */
    private String yatra_completed;
    private String relative_reference_id2;
    private String other_yatra_7;
    private String middlename;
    private String other_yatra_6;
    private String is_active;
    private String emergency_contact_name;
    private String other_yatra_5;
    private String other_yatra_4;
    private String other_yatra_3;
    /**
     * image holds a single string while images holds several; both are stored as given, with no
     * link kept between them.
     */
    private String image;
    private String firstname;
    private String phone_home;
    private String pincode;
    private String samaaj;
    private String blood_group;
    /**
     * native is a reserved word in Java, so the field uses another name, and SerializedName binds
     * it to the JSON key native for both reading and writing.
     */
    @SerializedName("native") private String native_place;
    private String address;
    /**
     * dob is kept as whatever date text the JSON carries; no format is enforced here.
     */
    private String dob;
    /**
     * This is the only array field; Gson fills it from a JSON array and leaves it null when the
     * key is absent.
     */
    private String[] images;
    private String yatra_total;
    private String room;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getLastname() {
        return lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getEmergency_contact_phone() {
        return emergency_contact_phone;
    }

    public void setEmergency_contact_phone(String emergency_contact_phone) {
        this.emergency_contact_phone = emergency_contact_phone;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getOther_yatra_1() {
        return other_yatra_1;
    }

    public void setOther_yatra_1(String other_yatra_1) {
        this.other_yatra_1 = other_yatra_1;
    }

    public String getRelative_reference_id() {
        return relative_reference_id;
    }

    public void setRelative_reference_id(String relative_reference_id) {
        this.relative_reference_id = relative_reference_id;
    }

    public String getPhone_whatsapp() {
        return phone_whatsapp;
    }

    public void setPhone_whatsapp(String phone_whatsapp) {
        this.phone_whatsapp = phone_whatsapp;
    }

    public String getOther_yatra_2() {
        return other_yatra_2;
    }

    public void setOther_yatra_2(String other_yatra_2) {
        this.other_yatra_2 = other_yatra_2;
    }

    public String getYatra_completed() {
        return yatra_completed;
    }

    public void setYatra_completed(String yatra_completed) {
        this.yatra_completed = yatra_completed;
    }

    public String getRelative_reference_id2() {
        return relative_reference_id2;
    }

    public void setRelative_reference_id2(String relative_reference_id2) {
        this.relative_reference_id2 = relative_reference_id2;
    }

    public String getOther_yatra_7() {
        return other_yatra_7;
    }

    public void setOther_yatra_7(String other_yatra_7) {
        this.other_yatra_7 = other_yatra_7;
    }

    public String getMiddlename() {
        return middlename;
    }

    public void setMiddlename(String middlename) {
        this.middlename = middlename;
    }

    public String getOther_yatra_6() {
        return other_yatra_6;
    }

    public void setOther_yatra_6(String other_yatra_6) {
        this.other_yatra_6 = other_yatra_6;
    }

    public String getIs_active() {
        return is_active;
    }

    public void setIs_active(String is_active) {
        this.is_active = is_active;
    }

    public String getEmergency_contact_name() {
        return emergency_contact_name;
    }

    public void setEmergency_contact_name(String emergency_contact_name) {
        this.emergency_contact_name = emergency_contact_name;
    }

    public String getOther_yatra_5() {
        return other_yatra_5;
    }

    public void setOther_yatra_5(String other_yatra_5) {
        this.other_yatra_5 = other_yatra_5;
    }

    public String getOther_yatra_4() {
        return other_yatra_4;
    }

    public void setOther_yatra_4(String other_yatra_4) {
        this.other_yatra_4 = other_yatra_4;
    }

    public String getOther_yatra_3() {
        return other_yatra_3;
    }

    public void setOther_yatra_3(String other_yatra_3) {
        this.other_yatra_3 = other_yatra_3;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getPhone_home() {
        return phone_home;
    }

    public void setPhone_home(String phone_home) {
        this.phone_home = phone_home;
    }

    public String getPincode() {
        return pincode;
    }

    public void setPincode(String pincode) {
        this.pincode = pincode;
    }

    public String getSamaaj() {
        return samaaj;
    }

    public void setSamaaj(String samaaj) {
        this.samaaj = samaaj;
    }

    public String getBlood_group() {
        return blood_group;
    }

    public void setBlood_group(String blood_group) {
        this.blood_group = blood_group;
    }

    public String getNative_place() {
        return native_place;
    }

    /**
     * The name setNative differs from the field name; Gson reads and writes the field directly, so
     * the setter's name does not affect mapping.
     */
    public void setNative(String native_place) {
        this.native_place = native_place;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    /**
     * Returns the stored array itself, so changing its elements changes this object.
     */
    public String[] getImages() {
        return images;
    }

    /**
     * Keeps the caller's array without copying it.
     */
    public void setImages(String[] images) {
        this.images = images;
    }

    public String getYatra_total() {
        return yatra_total;
    }

    public void setYatra_total(String yatra_total) {
        this.yatra_total = yatra_total;
    }

    public String getRoom() {
        return room;
    }

    public void setRoom(String room) {
        this.room = room;
    }

    @Override
    public String toString() {
        // Arrays do not override toString, so images appears as a type-and-hash string rather than
        // its elements; room is printed after dob, out of field order.
        return "UserDetailsResponse [state = "+state+", lastname = "+lastname+", city = "+city+", emergency_contact_phone = "+emergency_contact_phone+", gender = "+gender+", user_id = "+user_id+", other_yatra_1 = "+other_yatra_1+", relative_reference_id = "+relative_reference_id+", phone_whatsapp = "+phone_whatsapp+", other_yatra_2 = "+other_yatra_2+", yatra_completed = "+yatra_completed+", relative_reference_id2 = "+relative_reference_id2+", other_yatra_7 = "+other_yatra_7+", middlename = "+middlename+", other_yatra_6 = "+other_yatra_6+", is_active = "+is_active+", emergency_contact_name = "+emergency_contact_name+", other_yatra_5 = "+other_yatra_5+", other_yatra_4 = "+other_yatra_4+", other_yatra_3 = "+other_yatra_3+", image = "+image+", firstname = "+firstname+", phone_home = "+phone_home+", pincode = "+pincode+", samaaj = "+samaaj+", blood_group = "+blood_group+", native = "+native_place+", address = "+address+", dob = "+dob+" , room "+room+", images = "+images+", yatra_total = "+yatra_total+"]";
    }

    /**
     * Joins the three parts with single spaces, and Java concatenation turns a null part into the
     * text null. For example, firstname A, middlename null and lastname B give "A null B", and an
     * empty middlename leaves two spaces.
     */
    public String getFullName() {
        return firstname+" "+middlename+" "+lastname;
    }
}
