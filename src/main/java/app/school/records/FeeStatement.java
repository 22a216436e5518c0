/*
 * Gson-mapped fee statement: one terms object groups the assigned scholarship, hostel room, route
 * stop and mess record, a list of concession records, four lists of fee terms split by category, a
 * fee configuration and a group record. Each fee term in turn carries its fine rule, its fee
 * heads, a payment collection record and the payment transactions made against it. Every amount,
 * count, flag and id is kept as the String received; no class here parses, sums or checks values,
 * so callers convert and total them. Keys absent from the payload leave the matching field null.
 */
package app.school.records;

import app.base.model.BaseResponse;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

public class FeeStatement extends BaseResponse {

    /**
     * Private, so outside code reaches the statement only through getTerms; null when the response
     * has no terms key.
     */
    @SerializedName("terms")
    private FeeTerms terms;

    public FeeTerms getTerms() {
        return terms;
    }

    /**
     * All nested types are non-static inner classes, so building any of them by hand needs an
     * instance of the enclosing class.
     */
    public class FeeTerms {

        @SerializedName("stu_config")
        String studentConfig;
        /**
         * has_group is held as text; nothing here turns it into a boolean, so callers compare the
         * string itself.
         */
        @SerializedName("has_group")
        String hasGroup;
        @SerializedName("scholarship")
        Scholarship scholarship;
        @SerializedName("hostel_room")
        HostelRoom hostelRoom;
        @SerializedName("route_stop")
        RouteStop routeStop;
        @SerializedName("mess_management")
        MessManagement messManagement;
        /**
         * Concessions sit beside the fee terms rather than inside them; a ConcessionRecord carries
         * only fee_head_id and fee_category_id as references, so matching it to a term or head
         * means comparing ids by hand.
         */
        @SerializedName("concession_records")
        ArrayList<ConcessionRecord> concessionRecords;
        /**
         * The four term lists share the one FeeTerm type, so a change to FeeTerm's keys affects
         * school, hostel, transport and mess terms alike; the term itself records its category
         * only through its fee_type string.
         */
        @SerializedName("school_fee_terms")
        ArrayList<FeeTerm> schoolFeeTerms;
        @SerializedName("hostel_fee_terms")
        ArrayList<FeeTerm> hostelFeeTerms;
        @SerializedName("transport_fee_terms")
        ArrayList<FeeTerm> transportFeeTerms;
        @SerializedName("mess_fee_terms")
        ArrayList<FeeTerm> messFeeTerms;
        /**
         * fee_config and group_rec have no getters in FeeTerms; they can be read only through the
         * package-private fields.
         */
        @SerializedName("fee_config")
        FeeConfig feeConfig;
        @SerializedName("group_rec")
        GroupRecord groupRec;

        /**
         * Each list getter returns the parsed list itself, or null if its key was absent, so
         * callers must check for null before iterating.
         */
        public ArrayList<ConcessionRecord> getConcessionRecords() {
            return concessionRecords;
        }

        public ArrayList<FeeTerm> getHostelFeeTerms() {
            return hostelFeeTerms;
        }

        public ArrayList<FeeTerm> getMessFeeTerms() {
            return messFeeTerms;
        }

        public Scholarship getScholarship() {
            return scholarship;
        }

        public ArrayList<FeeTerm> getSchoolFeeTerms() {
            return schoolFeeTerms;
        }

        public ArrayList<FeeTerm> getTransportFeeTerms() {
            return transportFeeTerms;
        }

        /**
         * The JSON id and name fill scholarshipId and scholarshipName; Gson matches by the
         * annotation, so the Java names can change without changing which keys are read.
         */
        public class Scholarship {
            @SerializedName("id")
            String scholarshipId;
            @SerializedName("name")
            String scholarshipName;
            @SerializedName("description")
            String description;
            /**
             * amt_type and amount are stored side by side; no rule here says how the type changes
             * the meaning of the amount.
             */
            @SerializedName("amt_type")
            String amountType;
            @SerializedName("amount")
            String amount;
            @SerializedName("running_year")
            String runningYear;
            @SerializedName("school_id")
            String schoolId;
            @SerializedName("created")
            String createdAt;
            @SerializedName("updated")
            String updatedAt;

            public String getScholarshipId() {
                return scholarshipId;
            }

            public String getScholarshipName() {
                return scholarshipName;
            }
        }

        public class GroupRecord {
            @SerializedName("id")
            String groupId;
            @SerializedName("description")
            String description;
            @SerializedName("name")
            String groupName;
            /**
             * The group refers to a term only by term_id; the term object is not embedded in the
             * group record.
             */
            @SerializedName("term_id")
            String termId;
            @SerializedName("running_year")
            String runningYear;
            @SerializedName("school_id")
            String schoolId;
            @SerializedName("created")
            String createdAt;
            @SerializedName("updated")
            String updatedAt;
        }

        /**
         * Holds only ids tying a student to chosen school, hostel, transport and mess terms, a
         * room, route stop, bus, mess record, scholarship and fee group; the matching objects
         * arrive separately as siblings in FeeTerms, and nothing here checks that the ids agree
         * with them.
         */
        public class FeeConfig {
            @SerializedName("id")
            String feeConfigId;
            @SerializedName("student_id")
            String studentId;
            @SerializedName("school_term_id")
            String schoolTermId;
            @SerializedName("room_id")
            String roomId;
            @SerializedName("hostel_term_id")
            String hostelTermId;
            @SerializedName("route_stop_id")
            String routeStopId;
            @SerializedName("bus_id")
            String busId;
            @SerializedName("transport_term_id")
            String transportTermId;
            @SerializedName("mess_management_id")
            String messManagementId;
            @SerializedName("mess_term_id")
            String messTermId;
            @SerializedName("scholarship_id")
            String scholarshipId;
            @SerializedName("running_year")
            String runningYear;
            @SerializedName("school_id")
            String schoolId;
            @SerializedName("created")
            String createdAt;
            @SerializedName("updated")
            String updatedAt;
            @SerializedName("fee_group_id")
            String feeGroupId;
        }

        /**
         * Its own key is mess_management_id rather than id, unlike Scholarship; the single amount
         * is a string.
         */
        public class MessManagement {
            @SerializedName("mess_management_id")
            String messManagementId;
            @SerializedName("name")
            String name;
            @SerializedName("description")
            String description;
            @SerializedName("amount")
            String amount;
            @SerializedName("school_id")
            String schoolId;
        }

        /**
         * Distance, stop count and fare are all text with no unit given by the model, so any
         * arithmetic needs parsing first.
         */
        public class RouteStop {
            @SerializedName("route_bus_stop_id")
            String routeBusStopId;
            @SerializedName("route_id")
            String routeId;
            @SerializedName("route_from")
            String routeFrom;
            @SerializedName("route_to")
            String routeTo;
            @SerializedName("distance")
            String distance;
            @SerializedName("no_of_stops")
            String noOfStops;
            @SerializedName("route_fare")
            String routeFare;
            @SerializedName("running_year")
            String runningYear;
            @SerializedName("school_id")
            String schoolId;
        }

        public class HostelRoom {
            @SerializedName("hostel_room_id")
            String hostelRoomId;
            @SerializedName("hostel_id")
            String hostelId;
            @SerializedName("hostel_type")
            String hostelType;
            @SerializedName("floor_name")
            String floorName;
            @SerializedName("room_number")
            String roomNumber;
            /**
             * The three bed counts are separate strings; nothing here keeps available plus
             * occupied equal to no_of_beds, so each value is only what the server sent.
             */
            @SerializedName("no_of_beds")
            String noOfBeds;
            @SerializedName("available_beds")
            String availableBeds;
            @SerializedName("occupied_beds")
            String occupiedBeds;
            @SerializedName("room_description")
            String roomDescription;
            @SerializedName("room_fare")
            String roomFare;
            @SerializedName("school_id")
            String schoolId;
        }

        /**
         * One billable term with its charges, adjustments and payment state; the same type fills
         * all four category lists in FeeTerms.
         */
        public class FeeTerm {
            @SerializedName("id")
            String feeTermId;
            @SerializedName("charge_setup_id")
            String chargeSetupId;
            @SerializedName("name")
            String name;
            @SerializedName("start_date")
            String startDate;
            @SerializedName("end_date")
            String endDate;
            @SerializedName("fine_id")
            String fineId;
            @SerializedName("amount")
            String amount;
            @SerializedName("order")
            String order;
            @SerializedName("created")
            String createdAt;
            @SerializedName("updated")
            String updatedAt;
            /**
             * Two id-like keys are mapped: id fills feeTermId, which getId returns, and
             * fee_term_id fills feeTermKey, which has no getter; nothing requires the two to hold
             * the same value, so use the one the consuming code expects.
             */
            @SerializedName("fee_term_id")
            String feeTermKey;
            /**
             * is_paid and the amount fields below are strings from the payload; the model never
             * derives net_due or actual_amt from amount, tax, concession, scholarship and fine, so
             * any displayed total is exactly what was sent.
             */
            @SerializedName("is_paid")
            String isPaid;
            @SerializedName("net_due")
            String netDue;
            @SerializedName("fee_type")
            String feeType;
            @SerializedName("tax_total")
            String taxTotal;
            @SerializedName("concession_amt")
            String concessionAmt;
            @SerializedName("scholarship_amt")
            String scholarshipAmt;
            @SerializedName("fine_amt")
            String fineAmt;
            @SerializedName("actual_amt")
            String actualAmt;
            /**
             * Null when the payload has no fine_rec for the term; getFineRec passes that null
             * straight through.
             */
            @SerializedName("fine_rec")
            FineRecord fineRec;
            /**
             * Heads are the separate charge lines within the term; no check makes their amounts
             * add up to the term amount.
             */
            @SerializedName("heads")
            ArrayList<FeeHead> heads;
            @SerializedName("pay_collection_record")
            PayCollectionRecord payCollectionRecord;
            @SerializedName("pay_transactions")
            ArrayList<PayTransaction> payTransactions;

            public String getActualAmt() {
                return actualAmt;
            }

            public String getAmount() {
                return amount;
            }

            public String getConcessionAmt() {
                return concessionAmt;
            }

            public String getFeeType() {
                return feeType;
            }

            public String getFineAmt() {
                return fineAmt;
            }

            public FineRecord getFineRec() {
                return fineRec;
            }

            public ArrayList<FeeHead> getHeads() {
                return heads;
            }

            /**
             * Returns the value of the id key, not fee_term_id.
             */
            public String getId() {
                return feeTermId;
            }

            public String getIsPaid() {
                return isPaid;
            }

            public String getName() {
                return name;
            }

            public String getNetDue() {
                return netDue;
            }

            public PayCollectionRecord getPayCollectionRecord() {
                return payCollectionRecord;
            }

            public ArrayList<PayTransaction> getPayTransactions() {
                return payTransactions;
            }

            public String getScholarshipAmt() {
                return scholarshipAmt;
            }

            public String getTaxTotal() {
                return taxTotal;
            }

            /**
             * One payment against the term; a term may list several, each with its own receipt
             * number, method and date.
             */
            public class PayTransaction {
                @SerializedName("id")
                String paymentId;
                @SerializedName("pay_collection_record_id")
                String payCollectionRecordId;
                @SerializedName("combine_no")
                String combineNo;
                @SerializedName("receipt_no")
                String receiptNo;
                @SerializedName("pay_method")
                String payMethod;
                @SerializedName("pay_method_ref_id")
                String payMethodRefId;
                @SerializedName("ref_no")
                String refNo;
                /**
                 * previous_amount, paid_amount and due_amount are kept as received; no balance
                 * arithmetic runs here.
                 */
                @SerializedName("paid_amount")
                String paidAmount;
                @SerializedName("pay_date")
                String payDate;
                @SerializedName("previous_amount")
                String previousAmount;
                @SerializedName("due_amount")
                String dueAmount;
                @SerializedName("note")
                String note;
                @SerializedName("user_type")
                String userType;
                @SerializedName("user_id")
                String userId;
                @SerializedName("running_year")
                String runningYear;
                @SerializedName("school_id")
                String schoolId;
                @SerializedName("created")
                String createdAt;
                /**
                 * Declared with element type Object, so Gson fills it with generic values: JSON
                 * objects become maps keyed by string, numbers become Double and arrays become
                 * lists; code reading the items must cast to match.
                 */
                @SerializedName("pay_items")
                ArrayList<Object> payItems;

                public String getPaidAmount() {
                    return paidAmount;
                }

                public String getPayDate() {
                    return payDate;
                }

                public String getPayMethod() {
                    return payMethod;
                }

                public String getReceiptNo() {
                    return receiptNo;
                }
            }

            /**
             * Collection summary for the term: totals for school fee, scholarship, two concession
             * fields, fine and tax, then net amount and net due, all strings with no computation
             * between them in this class.
             */
            public class PayCollectionRecord {
                @SerializedName("id")
                String id;
                @SerializedName("student_status")
                String studentStatus;
                @SerializedName("student_id")
                String studentId;
                @SerializedName("class_id")
                String classId;
                @SerializedName("fee_type")
                String feeType;
                @SerializedName("fee_id")
                String feeId;
                @SerializedName("school_fee_total")
                String schoolFeeTotal;
                @SerializedName("scholarship_total")
                String scholarshipTotal;
                @SerializedName("concession_total")
                String concessionTotal;
                @SerializedName("another_concession_total")
                String anotherConcessionTotal;
                @SerializedName("fine_total")
                String fineTotal;
                /**
                 * tax_apply_rule and tax_percentage come as text alongside tax_total; nothing here
                 * applies the percentage or the rule.
                 */
                @SerializedName("tax_apply_rule")
                String taxApplyRule;
                @SerializedName("tax_percentage")
                String taxPercentage;
                @SerializedName("tax_total")
                String taxTotal;
                @SerializedName("net_amount")
                String netAmount;
                @SerializedName("net_due")
                String netDue;
                @SerializedName("is_paid")
                String isPaid;
                @SerializedName("running_year")
                String runningYear;
                @SerializedName("school_id")
                String schoolId;
                @SerializedName("created")
                String createdAt;
                @SerializedName("updated")
                String updatedAt;

                public String getFineTotal() {
                    return fineTotal;
                }

                public String getNetAmount() {
                    return netAmount;
                }

                public String getNetDue() {
                    return netDue;
                }

                public String getScholarshipTotal() {
                    return scholarshipTotal;
                }

                public String getSchoolFeeTotal() {
                    return schoolFeeTotal;
                }
            }

            /**
             * Fine rule attached to a term; value_type and value are held unparsed, and
             * grace_period has no unit stated in the model.
             */
            public class FineRecord {
                @SerializedName("id")
                String id;
                @SerializedName("name")
                String name;
                @SerializedName("grace_period")
                String gracePeriod;
                @SerializedName("value_type")
                String valueType;
                @SerializedName("value")
                String value;
                @SerializedName("description")
                String description;
                @SerializedName("running_year")
                String runningYear;
                @SerializedName("school_id")
                String schoolId;
                @SerializedName("created")
                String createdAt;
                @SerializedName("updated")
                String updatedAt;

                public String getId() {
                    return id;
                }

                public String getName() {
                    return name;
                }
            }

            /**
             * id and head_id are separate keys; only head_id has a getter, so getHeadId is the way
             * to identify which head a line belongs to.
             */
            public class FeeHead {
                @SerializedName("id")
                String id;
                @SerializedName("charge_setup_id")
                String chargeSetupId;
                @SerializedName("setup_term_id")
                String setupTermId;
                @SerializedName("head_id")
                String headId;
                @SerializedName("name")
                String name;
                /**
                 * head_tax has no getter; it can be read only through the package-private field.
                 */
                @SerializedName("head_tax")
                String headTax;
                @SerializedName("amount")
                String amount;
                @SerializedName("order")
                String order;
                @SerializedName("created")
                String createdAt;
                @SerializedName("updated")
                String updatedAt;

                public String getAmount() {
                    return amount;
                }

                public String getHeadId() {
                    return headId;
                }

                public String getName() {
                    return name;
                }
            }
        }

        /**
         * Concession rule listed at FeeTerms level; type, amt_type and amount are plain strings,
         * and no logic in this class combines them.
         */
        public class ConcessionRecord {
            @SerializedName("id")
            String id;
            @SerializedName("type")
            String type;
            @SerializedName("name")
            String name;
            @SerializedName("description")
            String description;
            /**
             * discount_on sits with fee_head_id and fee_category_id as possible targets; all three
             * are stored without checking which one is set.
             */
            @SerializedName("discount_on")
            String discountOn;
            @SerializedName("fee_head_id")
            String feeHeadId;
            @SerializedName("fee_category_id")
            String feeCategoryId;
            @SerializedName("amt_type")
            String amtType;
            @SerializedName("amount")
            String amount;
            @SerializedName("running_year")
            String runningYear;
            @SerializedName("school_id")
            String schoolId;
            @SerializedName("created")
            String createdAt;
            @SerializedName("updated")
            String updatedAt;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }
    }
}
