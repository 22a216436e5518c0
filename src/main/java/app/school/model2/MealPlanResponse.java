/*
 * Models a weekly meal plan as a list of days under the key days, each day holding a number, a
 * name and one record of meals. A record gives a meal id, a meal name and a list of item entries
 * for each of four slots: morning, noon, evening and night. Callers walk from the days to a day's
 * record, then to a slot's item list, and read each item's name. The nested classes are inner, not
 * static, and go three levels deep.
 */
package app.school.model2;

import app.base.model.BaseResponse;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

public class MealPlanResponse extends BaseResponse {

    @SerializedName(value = "days")
    ArrayList<MealDay> days;

    public ArrayList<MealDay> getDays() {
        return days;
    }

    public class MealDay {
        @SerializedName("day_no")
        String dayNo;
        @SerializedName("name")
        String name;
        /**
         * The blank line below does not detach the annotation; it still maps this key to record,
         * which stays null if the day's JSON has no record.
         */
        @SerializedName("record")

        MealRecord record;

        public String getDayNo() {
            return dayNo;
        }

        public MealRecord getRecord() {
            return record;
        }

        public String getName() {
            return name;
        }

        /**
         * Meal ids such as morningMeal, along with the room and day fields, are stored without
         * getters; the readable side is the names and item lists.
         */
        public class MealRecord {
            @SerializedName(value = "id")
            String id;
            @SerializedName(value = "room_id")
            String roomId;
            @SerializedName(value = "day")
            String day;
            @SerializedName(value = "morning_meal")
            String morningMeal;
            @SerializedName(value = "noon_meal")
            String noonMeal;
            @SerializedName(value = "evening_meal")
            String eveningMeal;
            @SerializedName(value = "night_meal")
            String nightMeal;
            @SerializedName(value = "school_id")
            String schoolId;
            @SerializedName(value = "morning_meal_name")
            String morningMealName;
            @SerializedName(value = "noon_meal_name")
            String noonMealName;
            @SerializedName(value = "evening_meal_name")
            String eveningMealName;
            @SerializedName(value = "night_meal_name")
            String nightMealName;

            /**
             * Each slot's items come as an array of objects, not strings, so showing them means
             * calling getName on every MealItem. A slot whose array is missing stays null.
             */
            @SerializedName(value = "morning_meal_item_names")
            ArrayList<MealItem> morningMealItemNames;
            @SerializedName(value = "noon_meal_item_names")
            ArrayList<MealItem> noonMealItemNames;
            @SerializedName(value = "evening_meal_item_names")
            ArrayList<MealItem> eveningMealItemNames;
            @SerializedName(value = "night_meal_item_names")
            ArrayList<MealItem> nightMealItemNames;


            public ArrayList<MealItem> getEveningMealItemNames() {
                return eveningMealItemNames;
            }

            public String getEveningMealName() {
                return eveningMealName;
            }

            public String getId() {
                return id;

            }

            public ArrayList<MealItem> getMorningMealItemNames() {
                return morningMealItemNames;
            }

            public String getMorningMealName() {
                return morningMealName;
            }

            public ArrayList<MealItem> getNightMealItemNames() {
                return nightMealItemNames;
            }

            public String getNightMealName() {
                return nightMealName;
            }

            public ArrayList<MealItem> getNoonMealItemNames() {
                return noonMealItemNames;
            }

            public String getNoonMealName() {
                return noonMealName;
            }

            /**
             * One dish within a slot. Only its name is exposed, while its id, meal id and school
             * id stay internal.
             */
            public class MealItem {
                @SerializedName(value = "id")
                String id;
                @SerializedName(value = "meal_id")
                String mealId;
                @SerializedName(value = "name")
                String name;
                @SerializedName(value = "school_id")
                String schoolId;

                public String getName() {
                    return name;
                }
            }
        }
    }
}
