/*
 * Holds a fee total, the amount paid and a remarks string as package-visible mutable fields, read
 * and written through plain getters and setters.
 */
package app.school.records;

public class FeeSummary {

    double total;
    double paid;
    /**
     * Starts as an empty string rather than null, so getRemarks returns "" until setRemarks is
     * called.
     */
    String remarks = "";

    public double getTotal() {
        return total;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public void setTotalLabel(String label) {
    }

    public double getPaid() {
        return paid;
    }

    public void setPaidLabel(String label) {
    }

    public void setPaid(double paid) {
        this.paid = paid;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarksLabel(String label) {
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setCaption(String caption) {
    }
}
