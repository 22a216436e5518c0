package app.school.model2;

import app.base.model.BaseResponse;

import java.util.ArrayList;

/**
 * List of inventory categories. Only the id and name have getters.
 */
public class CategoriesResponse extends BaseResponse {
    @b.c.b.x.c_2("records")
    ArrayList<Category> records;

    public ArrayList<Category> getRecords() {
        return records;
    }

    /**
     * Inner, non-static class, so each category keeps a reference to the enclosing response.
     */
    public class Category {
        @b.c.b.x.c_2("categories_id")
        String categoriesId;
        @b.c.b.x.c_2("categories_name")
        String categoriesName;
        @b.c.b.x.c_2("inventory_category_type_id")
        String inventoryCategoryTypeId;
        @b.c.b.x.c_2("categories_status")
        String categoriesStatus;
        @b.c.b.x.c_2("school_id")
        String schoolId;

        public String getCategoriesId() {
            return categoriesId;
        }

        public String getCategoriesName() {
            return categoriesName;
        }
    }

}
