/*
 * Gathers static helpers shared across the app: fixed label lists for the drawer, home images and
 * blood-group picker, date conversion between a display pattern and a submit pattern, and photo
 * handling. A picked photo goes through decodeImage to a size-capped Bitmap, getImageOrientation
 * reads its rotation from EXIF data, and getImageBase64 turns a Bitmap into JPEG text.
 * getUserGalleryImages turns image names into ImageModel entries using URLFactory. There is no
 * state besides the static arrays, which the getters hand out without copying.
 */
package com.syralor.util;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.util.Base64;
import android.util.Log;

import com.syralor.R;
import com.syralor.net.URLFactory;
import com.syralor.view.ImageModel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class AppUtils {

    public static final String HOME = "HOME";
    public static final String USERS = "USERS";
    public static final String WHY = "WHY 99 YATRA?";
    public static final String GURUMAA = "GURUMAA";
    public static final String GALLERY = "GALLERY";
    public static final String VIDEOS = "VIDEOS";
    public static final String EVENTS = "EVENTS";
    public static final String RULES_AND_REGULATIONS = "RULES AND REGULATIONS";
    public static final String CONTACT_US = "CONTACT US";

    public static final String SELECTED_USER = "SELECTED_USER";
    public static final String USER_GALLERY = "USER_GALLERY";
    public static final String REGISTER = "REGISTER";
    public static final String LOGIN = "LOGIN";

    /** Longest side, in pixels, that a picked photo is decoded at. */
    public static final int MAX_IMAGE_SIDE = 1024;

    /**
     * Drawer order; getDrawerItems wraps this array in a fixed-size list view, so a set on that
     * list changes it for every later caller.
     */
    private static String[] drawerItemArray = {HOME, USERS, WHY, GURUMAA, GALLERY, VIDEOS, EVENTS, RULES_AND_REGULATIONS, CONTACT_US, REGISTER};

    private static int[] homeImageList = {R.drawable.home1, R.drawable.home2, R.drawable.home3,
            R.drawable.home4, R.drawable.home5, R.drawable.home6, R.drawable.home7};

    /**
     * Index 0 is a placeholder label rather than a blood group, and getIndexForBloodGroup falls
     * back to it.
     */
    private static String[] bloodgroups = {"Blood Group","A-", "A+", "B-", "B+", "AB-", "AB+", "O-", "O+"};

    public static List<String> getDrawerItems(){
        return Arrays.asList(drawerItemArray);
    }

    /**
     * Returns the shared array itself, so a caller's changes show up in every later call.
     */
    public static int[] getHomeImages(){
        return homeImageList;
    }

    /**
     * Only the length is checked, so a string of spaces counts as non-empty.
     */
    public static boolean isEmpty(String strToCheck) {
        return (strToCheck.length()==0);
    }

    public static List<String> getBloodGroups(){
        return Arrays.asList(bloodgroups);
    }

    /**
     * Matches case-insensitively and returns the first hit; an unknown value such as "C+" yields
     * 0, the placeholder entry.
     */
    public static int getIndexForBloodGroup(String userBloodgroup){
        int index = 0;
        for(int i=0; i<bloodgroups.length; i++){
            if(userBloodgroup.equalsIgnoreCase(bloodgroups[i])) {
                index = i;
                break;
            }
        }

        return index;
    }

    /**
     * Maps the EXIF orientation tag to degrees; only the three plain rotations are recognised, so
     * a normal, flipped or missing tag, or any failure to read the file, gives 0.
     */
    public static int getImageOrientation(String path){
        int rotate = 0;
        try {

            File imageFile = new File(path);
            ExifInterface exif = new ExifInterface(
                    imageFile.getAbsolutePath());
            int orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
            }

            Log.i("RotateImage", "Exif orientation: " + orientation);
            Log.i("RotateImage", "Rotate value: " + rotate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rotate;
    }

    /**
     * Parses with the first pattern and re-emits with the second, so the fields keep their values
     * but swap order; getFormatedDateForSubmit does the reverse.
     */
    public static String getFormatedDateForDisplay(String inputDate){
        String outputDate = inputDate;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-mm-dd");
        SimpleDateFormat sdf1 = new SimpleDateFormat("dd-mm-yyyy");
        try {
            Date goalDate =  sdf.parse(inputDate);
            outputDate = sdf1.format(goalDate);
        } catch (Exception e) {
            // unparsable input is returned unchanged
        }

        return outputDate;
    }

    /**
     * Inverse of getFormatedDateForDisplay, turning the day-first text back into the year-first
     * form.
     */
    public static String getFormatedDateForSubmit(String inputDate){
        String outputDate = inputDate;
        SimpleDateFormat sdf = new SimpleDateFormat("dd-mm-yyyy");
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-mm-dd");
        try {
            Date goalDate =  sdf.parse(inputDate);
            outputDate = sdf1.format(goalDate);
        } catch (Exception e) {
            // unparsable input is returned unchanged
        }

        return outputDate;
    }

    public static String getImageBase64(Bitmap bitmap){

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // Quality 80 keeps the payload smaller at some cost in detail; Base64.DEFAULT below also
        // inserts line breaks into the text.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, byteArrayOutputStream);
        byte[] byteArrayImage = byteArrayOutputStream.toByteArray();

        String encodedImage = Base64.encodeToString(byteArrayImage, Base64.DEFAULT);
        return encodedImage;
    }

    /**
     * Decodes a picked photo, halved until no side is longer than MAX_IMAGE_SIDE, so that a full
     * camera photo is neither held nor encoded whole. The streams it opens are closed. Returns null
     * when the photo cannot be read.
     */
    public static Bitmap decodeImage(ContentResolver resolver, Uri uri) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions, so no pixels are allocated.
        options.inJustDecodeBounds = true;
        try {
            try (InputStream stream = resolver.openInputStream(uri)) {
                BitmapFactory.decodeStream(stream, null, options);
            }
            options.inSampleSize = 1;
            // Doubling keeps the sample size a power of two; for a 4000x3000 photo it goes 1 to 2
            // to 4 and stops because 4000 is not above 4096, giving about 1000x750.
            while (Math.max(options.outWidth, options.outHeight) > MAX_IMAGE_SIDE * options.inSampleSize) {
                options.inSampleSize *= 2;
            }
            // The bounds pass consumed the first stream, so a fresh one is opened for the real
            // decode.
            options.inJustDecodeBounds = false;
            try (InputStream stream = resolver.openInputStream(uri)) {
                return BitmapFactory.decodeStream(stream, null, options);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Null or empty input gives an empty list, never null; each name becomes a string-typed model
     * holding the URL that URLFactory builds for it.
     */
    public static ArrayList<ImageModel> getUserGalleryImages(String[] imgList){
        ArrayList<ImageModel> galleryImageList = new ArrayList<>();
        if(imgList!=null && imgList.length > 0){
            for (String image : imgList){
                ImageModel galleryImg = new ImageModel();
                galleryImg.setModelType(ImageModel.MODEL_TYPE.TYPE_STRING);
                galleryImg.setImageUrl(URLFactory.getImageURL(image));
                galleryImageList.add(galleryImg);
            }
        }

        return galleryImageList;
    }

}
