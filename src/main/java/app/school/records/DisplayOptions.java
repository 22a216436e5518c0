package app.school.records;

/**
 * Plain holder for display settings. Unset text defaults to an empty string and unset size to 0.0.
 * Setters store the value as given, with no check for null, negative or NaN.
 */
public class DisplayOptions {

    String title = "";
    String subtitle = "";
    double width = 0.0d;
    double height = 0.0d;

    public String getSubtitle() {
        return subtitle;
    }

    public void setWidth(double width) {
        this.width = width;
    }

    public void setCaption(String caption) {
    }

    public double getWidth() {
        return width;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public double getHeight() {
        return height;
    }

    public void setFooter(String footer) {
    }

    public String getTitle() {
        return title;
    }

    public void setHeader(String header) {
    }

    public void setNote(String note) {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setLabel(String label) {
    }

    public void setSummary(String summary) {
    }
}
