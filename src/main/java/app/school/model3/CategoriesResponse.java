/*
 * Parsed reply listing categories, each with its sub-categories nested under "sub_categories".
 * SubCategory also carries a label and checked, selected and enabled flags that callers set after
 * parsing. This lets one list hold both server data and selection state for display.
 */
package app.school.model3;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

public class CategoriesResponse {
    @SerializedName("status")
    private String status;
    @SerializedName("message")
    private String message;

    /**
     * Typed as Object, so Gson fills it with generic maps, lists, strings or numbers rather than
     * typed classes; no getter reads it here.
     */
    @SerializedName("subcats")
    ArrayList<Object> subcategories;

    @SerializedName("categories")
    ArrayList<Category> categories;

    public ArrayList<Category> getCategories() {
        return categories;
    }

    public String getMessage() {
        return message;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Only the description and sub-category list are exposed; categoryId, headingId and schoolId
     * are parsed but have no getter.
     */
    public class Category {
        @SerializedName("category_id")
        private String categoryId;

        @SerializedName("description")
        private String description;

        @SerializedName("heading_id")
        private String headingId;

        @SerializedName("school_id")
        private String schoolId;

        public String getDescription() {
            return description;
        }

        @SerializedName("sub_categories")
        ArrayList<SubCategory> subCategories;

        public ArrayList<SubCategory> getSubCategories() {
            return subCategories;
        }

        public class SubCategory {

            @SerializedName("sub_category_id")
            private String subCategoryId;

            @SerializedName("category_id")
            private String categoryId;

            @SerializedName("description")
            private String description;

            @SerializedName("school_id")
            private String schoolId;

            /**
             * label and the three booleans carry no annotation. Gson still matches them by field
             * name if the JSON has such keys; otherwise they stay null and false until a setter
             * runs.
             */
            private String label;

            private boolean isChecked;
            private boolean isSelected;

            public String getLabel() {
                return label;
            }

            public void setLabel(String label) {
                this.label = label;
            }

            public boolean isEnabled() {
                return isEnabled;
            }

            public void setEnabled(boolean enabled) {
                isEnabled = enabled;
            }

            /**
             * Declared after its accessors; field position affects neither Gson nor the getters.
             */
            private boolean isEnabled;

            public String getDescription() {
                return description;
            }

            public void setSelected(boolean selected) {
                isSelected = selected;
            }

            public boolean isSelected() {
                return isSelected;
            }

            public void setChecked(boolean checked) {
                isChecked = checked;
            }

            public boolean isChecked() {
                return isChecked;
            }

            /**
             * Raw string from "sub_category_id"; the sub-category's categoryId and schoolId have
             * no getter.
             */
            public String getSubCategoryId() {
                return subCategoryId;
            }
        }

    }
}
