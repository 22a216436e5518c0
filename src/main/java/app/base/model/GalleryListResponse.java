/*
 * Maps a gallery-list JSON reply into image items, each with a title, brief, thumbnail path and
 * main image path, plus two tag lists. The peoples list names the users linked to the image, and
 * the faces list adds a position and image size for each tagged user. Every nested type is static
 * and Serializable, so an item can be serialized on its own without the outer response. Person
 * equality depends on the user id alone, which lets collections spot repeat tags, while Face keeps
 * Object identity.
 */
package app.base.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class GalleryListResponse extends BaseResponse {
    /**
     * Null when the reply has no records key; getRecords hands back this same list, not a copy.
     */
    @SerializedName("records")
    ArrayList<GalleryItem> records;

    public ArrayList<GalleryItem> getRecords() {
        return records;
    }

    /**
     * Static, so serializing an item does not drag in GalleryListResponse, which is not
     * Serializable itself.
     */
    public static class GalleryItem implements Serializable {
        @SerializedName("id")
        String id;
        @SerializedName("gallery_id")
        String galleryId;
        @SerializedName("title")
        String title;
        @SerializedName("brief")
        String brief;
        /**
         * Each image has two variants, thumb and main, and each variant has a path field and a
         * gdrive id field; only the paths have getters.
         */
        @SerializedName("bucket")
        String bucket;
        @SerializedName("thumb_gdrive_id")
        String thumbGdriveId;
        @SerializedName("thumb")
        String thumb;
        @SerializedName("main_gdrive_id")
        String mainGdriveId;
        @SerializedName("main")
        String main;
        @SerializedName("size")
        String size;
        @SerializedName("created")
        String created;
        @SerializedName("updated")
        String updated;
        @SerializedName("created_by_name")
        String createdByName;
        @SerializedName("created_by_type")
        String createdByType;
        @SerializedName("created_by_id")
        String createdById;
        @SerializedName("running_year")
        String runningYear;
        @SerializedName("school_id")
        String schoolId;

        /**
         * Null if the JSON omits peoples; an empty array gives an empty list.
         */
        @SerializedName("peoples")
        ArrayList<Person> peoples;

        @SerializedName("faces")
        ArrayList<Face> faces;

        public String getBrief() {
            return brief;
        }

        public String getCreatedByName() {
            return createdByName;
        }

        public ArrayList<Face> getFaces() {
            return faces;
        }

        public String getId() {
            return id;
        }

        public String getMain() {
            return main;
        }

        /**
         * Returns the live list, so adding or removing tags through it changes this item.
         */
        public ArrayList<Person> getPeoples() {
            return peoples;
        }

        public String getThumb() {
            return thumb;
        }

        public String getTitle() {
            return title;
        }

        /**
         * Static, nested and Serializable, so a tagged person can travel with its GalleryItem. The
         * setters let callers build tags locally, not only read them from JSON.
         */
        public static class Person implements Serializable {

            @SerializedName("id")
            String id;
            @SerializedName("image_id")
            String imageId;
            @SerializedName("user_name")
            String userName;
            @SerializedName("user_type")
            String userType;
            @SerializedName("user_gender")
            String userGender;
            @SerializedName("user_id")
            String userId;
            @SerializedName("created")
            String created;
            @SerializedName("school_id")
            String schoolId;

            public String getUserGender() {
                return userGender;
            }

            public void setUserGender(String userGender) {
                this.userGender = userGender;
            }

            public String getUserId() {
                return userId;
            }

            public void setUserId(String userId) {
                this.userId = userId;
            }

            public String getUserName() {
                return userName;
            }

            public void setUserName(String userName) {
                this.userName = userName;
            }

            public String getUserType() {
                return userType;
            }

            public void setUserType(String userType) {
                this.userType = userType;
            }

            /** The same person is the same user, so a student tagged again matches the tag made before. */
            @Override
            public boolean equals(Object other) {
                return other instanceof Person && TextUtils.equals(userId, ((Person) other).userId);
            }

            /**
             * Hashes only userId, to match equals, so two tags for user 12 share a bucket. A null
             * id hashes to 0, and two persons with null ids count as equal because
             * TextUtils.equals treats two nulls as equal.
             */
            @Override
            public int hashCode() {
                return userId == null ? 0 : userId.hashCode();
            }

        }

        /**
         * Has the same user fields as Person, plus a point and an image size kept as strings. With
         * no equals override, two Face objects are equal only when they are the same instance.
         */
        public static class Face implements Serializable{

            @SerializedName("id")
            String id;
            @SerializedName("image_id")
            String imageId;
            @SerializedName("user_name")
            String userName;
            @SerializedName("user_type")
            String userType;
            @SerializedName("user_gender")
            String userGender;
            @SerializedName("user_id")
            String userId;
            @SerializedName("created")
            String created;
            @SerializedName("school_id")
            String schoolId;
            @SerializedName("mouesX")
            String mouseX;
            @SerializedName("mouseY")
            String mouseY;
            /**
             * Position and image size stay as JSON strings, so callers must parse them to numbers,
             * for example with Integer.parseInt or Float.parseFloat, before using them.
             */
            @SerializedName("imgW")
            String imgW;
            @SerializedName("imgH")
            String imgH;

            public String getImgH() {
                return imgH;
            }

            public void setImgH(String imgH) {
                this.imgH = imgH;
            }

            public String getImgW() {
                return imgW;
            }

            public void setImgW(String imgW) {
                this.imgW = imgW;
            }

            public String getMouseX() {
                return mouseX;
            }

            public void setMouseX(String mouseX) {
                this.mouseX = mouseX;
            }

            public String getMouseY() {
                return mouseY;
            }

            public void setMouseY(String mouseY) {
                this.mouseY = mouseY;
            }

            public String getUserGender() {
                return userGender;
            }

            public void setUserGender(String userGender) {
                this.userGender = userGender;
            }

            public String getUserId() {
                return userId;
            }

            public void setUserId(String userId) {
                this.userId = userId;
            }

            public String getUserName() {
                return userName;
            }

            public void setUserName(String userName) {
                this.userName = userName;
            }

            public String getUserType() {
                return userType;
            }

            public void setUserType(String userType) {
                this.userType = userType;
            }

        }
    }
}
