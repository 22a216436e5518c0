/*
 * Models a meal menu response that holds either a list of meal categories under "records" or a
 * single one under "record". Each MealCategory nests its own MealItem list, and Gson fills both
 * levels. After parsing, only an item's name can be changed.
 */
package app.school.model2;

import app.base.model.BaseResponse;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

public class MealListResponse extends BaseResponse {

    @SerializedName("records")
    ArrayList<MealCategory> records;

    @SerializedName("record")
    MealCategory record;

    public ArrayList<MealCategory> getRecords() {
        return records;
    }

    public MealCategory getRecord() {
        return record;
    }

    /**
     * Static nested, unlike most response models here, so categories and items can be created
     * without an enclosing response object.
     */
    public static class MealCategory {

        @SerializedName("id")
        String id;

        @SerializedName("name")
        String name;

        @SerializedName("type")
        String type;

        @SerializedName("school_id")
        String schoolId;

        @SerializedName("items")
        ArrayList<MealItem> items;

        public String getId() {
            return id;
        }

        public ArrayList<MealItem> getItems() {
            return items;
        }

        public String getName() {
            return name;
        }

        public String getType() {
            return type;
        }

        public static class MealItem {

            @SerializedName("id")
            String id;

            @SerializedName("meal_id")
            String mealId;

            @SerializedName("name")
            String name;

            @SerializedName("school_id")
            String schoolId;

            public String getId() {
                return id;
            }

            /**
             * Replaces the name in place; the change stays local and is not sent anywhere by this
             * class.
             */
            public void setName(String name) {
                this.name = name;
            }

            public String getName() {
                return name;
            }
        }
    }
}
