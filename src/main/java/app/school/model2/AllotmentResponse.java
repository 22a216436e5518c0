package app.school.model2;

import app.base.model.BaseResponse;

import java.util.ArrayList;

/**
 * List of product allotments to an employee or a student.
 */
public class AllotmentResponse extends BaseResponse {
    @b.c.b.x.c_2("records")
    ArrayList<Allotment> records;

    public ArrayList<Allotment> getRecords() {
        return records;
    }

    /**
     * Inner, non-static class. Quantity and time stay strings, so any arithmetic or ordering needs
     * explicit parsing.
     */
    public class Allotment {
        @b.c.b.x.c_2("id")
        String id;
        @b.c.b.x.c_2("store_id")
        String storeId;
        @b.c.b.x.c_2("product_id")
        String productId;
        @b.c.b.x.c_2("allotment_no")
        String allotmentNo;
        @b.c.b.x.c_2("alloted_type")
        String allotedType;
        @b.c.b.x.c_2("alloted_rel_id")
        String allotedRelId;
        @b.c.b.x.c_2("quantity")
        String quantity;
        @b.c.b.x.c_2("allot_time")
        String allotTime;
        @b.c.b.x.c_2("year")
        String year;
        @b.c.b.x.c_2("school_id")
        String schoolId;
        @b.c.b.x.c_2("item_id")
        String itemId;
        @b.c.b.x.c_2("unique_code")
        String uniqueCode;
        @b.c.b.x.c_2("product_name")
        String productName;
        @b.c.b.x.c_2("employee_name")
        String employeeName;
        @b.c.b.x.c_2("student_name")
        String studentName;
        @b.c.b.x.c_2("class_name")
        String className;

        public String getAllotTime() {
            return allotTime;
        }

        /**
         * The getter name differs from the field allotedType and the server key alloted_type.
         * Searches should use all three spellings.
         */
        public String getAlotedType() {
            return allotedType;
        }

        public String getAllotmentNo() {
            return allotmentNo;
        }

        public String getEmployeeName() {
            return employeeName;
        }

        public String getItemId() {
            return itemId;
        }

        public String getProductName() {
            return productName;
        }

        public String getUniqueCode() {
            return uniqueCode;
        }
    }
}
